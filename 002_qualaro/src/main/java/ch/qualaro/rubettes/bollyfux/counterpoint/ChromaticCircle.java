/*
 * Models the pitch classes of an equal temperament as the residues 0 to t-1 of Z_t and builds the
 * affine symmetries x -> a*x + b in which a is a unit. make caches one circle per size. The
 * constructor fills the pitch class list in ascending order, then the symmetry list, then a table
 * of multiplicative inverses; getZero, getOne and makePitchClass later index into that ordered
 * list. The distance, sign and unfold methods turn a pair of classes into a signed shortest step
 * around the circle, and the group getters filter the symmetry list by linear factor. Torus
 * isometries are computed once and cached, while circle isometries are recomputed on every call.
 */
package ch.qualaro.rubettes.bollyfux.counterpoint;

import ch.qualaro.algebra.NumberTheory;
import ch.qualaro.set.FiniteSet;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.rubato.math.module.DomainException;
import org.rubato.math.module.ZnElement;

public class ChromaticCircle {

	public static final int maximalChromaticGamutSize = 24;

	/**
	 * Shared cache keyed by size; make fills it on the first request, so each later call with the
	 * same size returns the same instance.
	 */
	static Map<Integer, ChromaticCircle> chromaticCircleRepository = new HashMap<Integer, ChromaticCircle>();

	public static ChromaticCircle make( int size ) {
		ChromaticCircle chromaticCircle = ChromaticCircle.chromaticCircleRepository.get( size );
		if ( chromaticCircle == null ) {
			chromaticCircle = new ChromaticCircle( size );
			ChromaticCircle.chromaticCircleRepository.put( size, chromaticCircle );
		}
		return chromaticCircle;
	}

	private FiniteSet< ZnElement > pitchClassList = null;

	private List< CircleSymmetry > symmetryList = null;
	private List< CircleSymmetry > torusIsometryList = null;

	private Map< ZnElement, ZnElement > inverseMap = null;

	private IntervalTorus intervalTorus = null;

	private ChromaticCircle( int temperament ) {
		if ( temperament < 0 ) {
			throw new IllegalArgumentException( "Temperament must be positive, not " + temperament + "." );
		}
		this.pitchClassList = new FiniteSet< ZnElement >();
		// Residues are added in ascending order, so a list index equals its residue value;
		// getZero, getOne, makePitchClass and getPitchClass depend on this.
		for ( int element = 0; element < temperament; ++element ) {
			this.pitchClassList.add( new ZnElement( element, temperament ) );
		}
		this.symmetryList = new ArrayList< CircleSymmetry >();
		// Units form the outer loop and translations the inner one, so all translations for factor
		// 1 come first; with t = 12 the units 1, 5, 7 and 11 give 4 * 12 = 48 symmetries.
		for ( ZnElement linearFactor : this.getUnitList() ) {
			for ( ZnElement translation : this.pitchClassList ) {
				this.symmetryList.add( new CircleSymmetry( this, linearFactor.getValue(), translation.getValue() ) );
			}
		}
		this.symmetryList = Collections.unmodifiableList( this.symmetryList );
		// Searches all pairs and enters a class only when some product with it equals one, so
		// non-units get no entry; in Z_12, 5 maps to 5 because 25 mod 12 is 1.
		this.inverseMap = new HashMap< ZnElement, ZnElement >();
		for ( ZnElement factor0 : this.getPitchClassList() ) {
			for ( ZnElement factor1 : this.getPitchClassList() ) {
				try {
					if ( factor0.product( factor1 ).isOne() ) {
						this.inverseMap.put( factor0, factor1 );
					}
				} catch ( DomainException e ) {
					e.printStackTrace();
				}
			}
		}
	}

	public FiniteSet< ZnElement > getPitchClassList() {
		return this.pitchClassList;
	}

	/**
	 * Keeps only the pure translations, whose factor is one, giving t symmetries in a new list on
	 * each call.
	 */
	public List< CircleSymmetry > getCyclicGroup() {
		List< CircleSymmetry > cyclicGroup = new ArrayList< CircleSymmetry >();
		for ( CircleSymmetry symmetry : this.symmetryList ) {
			if ( symmetry.getLinearFactor().isOne() ) {
				cyclicGroup.add( symmetry );
			}
		}
		return cyclicGroup;
	}

	public List< CircleSymmetry > getDihedralGroup() {
		List< CircleSymmetry > dihedralGroup = new ArrayList< CircleSymmetry >();
		int temperament = this.size();
		for ( CircleSymmetry symmetry : this.symmetryList ) {
			// Factor t-1 acts as -1, so this adds the reflections x -> b - x to the translations;
			// when t-1 equals 1 the two tests pick the same symmetry, which is still added once.
			if ( symmetry.getLinearFactor().isOne() || symmetry.getLinearFactor().getValue() == ( temperament - 1 ) ) {
				dihedralGroup.add( symmetry );
			}
		}
		return dihedralGroup;
	}

	public List< CircleSymmetry > getAffineGroup() {
		return this.symmetryList;
	}

	/**
	 * Returns the multiplicative unit group of Z_t as a sorted list.
	 */
	public List< ZnElement > getUnitList() {
		List< ZnElement > unitList = new ArrayList< ZnElement >();
		int temperament = this.size();
		for ( ZnElement residueClass : this.getPitchClassList() ) {
			int residue = residueClass.getValue();
			// A residue is a unit of Z_t exactly when it is coprime to t; for t = 12 this keeps 1,
			// 5, 7 and 11, in ascending order because the pitch class list is ordered.
			if ( NumberTheory.getGreatestCommonDivisor( residue, temperament ) == 1 ) {
				unitList.add( residueClass );
			}
		}
		return unitList;
	}

	public List< CircleSymmetry > getSymmetryList() {
		return this.symmetryList;
	}

	public int size() {
		int temperament = this.pitchClassList.size();
		return temperament;
	}

	@Override
	public String toString() {
		String string = "Z_{" + this.size() + "}";
		return string;
	}

	public ZnElement getZero() {
		return this.pitchClassList.get( 0 );
	}

	public ZnElement getOne() {
		return this.pitchClassList.get( 1 );
	}

	public ZnElement makePitchClass( int value ) {
		// Java's remainder keeps the sign of the dividend, so -1 % 12 is -1, and the next step
		// lifts it to 11.
		value = value % this.size();
		if ( value < 0 ) {
			value = value + this.size();
		}
		ZnElement pitchClass = this.getPitchClassList().get( value );
		return pitchClass;
	}

	public int getDistance( int c0, int c1 ) {
		return this.getDistance( this.makePitchClass( c0 ), this.makePitchClass( c1 ) );
	}

	public int getDistance( ZnElement pitchClass0, ZnElement pitchClass1 ) {
		int distance = 0;
		try {
			// Both directed differences are taken mod t, and the smaller one is the step count
			// along the shorter arc: for t = 12, classes 2 and 11 give 2-11 = 3 and 11-2 = 9, so
			// the distance is 3.
			distance = Math.min( pitchClass0.difference( pitchClass1 ).getValue(), pitchClass1.difference( pitchClass0 ).getValue() );
		} catch ( DomainException e ) {
			e.printStackTrace();
		}
		return distance;
	}

	public int getDistance( ZnElement pitchClass ) {
		return this.getDistance( pitchClass, this.getZero() );
	}

	public int getSign( int c0, int c1 ) {
		return this.getSign( this.makePitchClass( c0 ), this.makePitchClass( c1 ) );
	}

	public int getSign( ZnElement pitchClass0, ZnElement pitchClass1 ) {
		int sign = 0;
		try {
			sign = pitchClass1.difference( pitchClass0 ).getValue();
		} catch ( DomainException e ) {
			e.printStackTrace();
		}
		int temperament = this.size();
		// A difference in the range 1 to t/2 means the second class lies upward by at most half a
		// circle; exactly t/2 counts as upward. A difference of 0 gives -1, which does not change
		// unfold because the distance is then 0. For t = 12, going from 2 to 11 gives 9, so the
		// sign is -1.
		if ( sign > 0 && sign <= temperament / 2 ) {
			sign = 1;
		} else {
			sign = -1;
		} // if .. else ..
		return sign;
	}

	public int unfold( int c0, int c1 ) {
		// Signed shortest step: with t = 12, going from 2 to 11 unfolds to -1 * 3 = -3, and going
		// from 0 to 6 unfolds to +6 because a half-circle step counts as upward.
		int value = this.getSign( c0, c1 ) * this.getDistance( c0, c1 );
		return value;
	}

	public int unfold( ZnElement residueClass0, ZnElement residueClass1 ) {
		int value = this.getSign( residueClass0, residueClass1 ) * this.getDistance( residueClass0, residueClass1 );
		return value;
	}

	public int getIntegerDifference( ZnElement residueClass0, ZnElement residueClass1 ) {
		int value = this.getSign( residueClass0, residueClass1 ) * this.getDistance( residueClass0, residueClass1 );
		return value;
	}

	public int getIntegerDifference( ZnElement residueClass ) {
		// Measures the class against zero: for t = 12, class 10 has sign -1 and distance 2, which
		// gives -2.
		int value = this.getSign( residueClass ) * this.getDistance( residueClass );
		return value;
	}

	public int getSign( ZnElement residueClass ) {
		return this.getSign( this.getZero(), residueClass );
	}

	public IntervalTorus getIntervalTorus() {
		if ( this.intervalTorus == null ) {
			// Built once from the prime factorisation of the size and reused by every torus
			// isometry test.
			this.intervalTorus = new IntervalTorus( NumberTheory.getFactorisation( this.size() ) );
		} // if ..
		return this.intervalTorus;
	}

	private boolean isTorusIsometry( CircleSymmetry symmetry ) {
		ZnElement linearFactor = symmetry.getLinearFactor();
		// Only the linear factor is tested, never the translation: the torus distance from the
		// factor to zero must equal the torus dimension.
		boolean isTorusIsometry = this.getIntervalTorus().getDistance( linearFactor, this.getZero() ) == this.getIntervalTorus().getDimension();
		return isTorusIsometry;
	}

	public boolean isChromaticCircleIsometry( CircleSymmetry circleSymmetry ) {
		boolean isIsometry = true;
		// Compares the distance of every ordered pair before and after mapping and stops at the
		// first mismatch, so a full pass checks t * t pairs.
		for ( ZnElement pitchClass0 : this.getPitchClassList() ) {
			for ( ZnElement pitchClass1 : this.getPitchClassList() ) {
				int distance = this.getDistance( pitchClass0, pitchClass1 );
				int mappedDistance = this.getDistance( circleSymmetry.map( pitchClass0 ), circleSymmetry.map( pitchClass1 ) );
				if ( mappedDistance != distance ) {
					isIsometry = false;
					break;
				}
			}
			if ( isIsometry == false ) {
				break;
			}
		}
		return isIsometry;
	}

	public List< CircleSymmetry > getTorusIsometryList() {
		// Filled on the first call; later calls return the same list.
		if ( this.torusIsometryList == null ) {
			this.torusIsometryList = new ArrayList< CircleSymmetry >();
			for ( CircleSymmetry symmetry : this.getSymmetryList() ) {
				if ( this.isTorusIsometry( symmetry ) ) {
					this.torusIsometryList.add( symmetry );
				}
			}
		}
		return this.torusIsometryList;
	}

	public List< CircleSymmetry > getChromaticCircleIsometryList() {
		List< CircleSymmetry > chromaticCircleIsometryList = new ArrayList< CircleSymmetry >();
		for ( CircleSymmetry symmetry : this.getSymmetryList() ) {
			if ( this.isChromaticCircleIsometry( symmetry ) ) {
				chromaticCircleIsometryList.add( symmetry );
			}
		}
		return chromaticCircleIsometryList;
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		// Depends on size alone, matching equals, so any two circles of equal size hash alike.
		int result = prime * this.size() + 1;
		return result;
	}

	@Override
	public boolean equals( Object object ) {
		if ( this == object ) {
			return true;
		}
		if ( object == null ) {
			return false;
		}
		if ( !( object instanceof ChromaticCircle ) ) {
			return false;
		}
		ChromaticCircle other = (ChromaticCircle)object;
		if ( other.size() != this.size() ) {
			return false;
		}
		return true;
	}

	public ZnElement getInverse( int value ) {
		ZnElement element = this.makePitchClass( value );
		ZnElement inverse = this.getInverse( element );
		return inverse;
	}

	public ZnElement getInverse( ZnElement pitchClass ) {
		// Returns null for any class that has no multiplicative inverse, such as a residue that
		// shares a factor with t.
		ZnElement inverse = this.inverseMap.get( pitchClass );
		return inverse;
	}

	public ZnElement getPitchClass( int index ) {
		ZnElement pitchClass = null;
		int gamutSize = this.pitchClassList.size();
		// Unlike makePitchClass, an empty circle yields null here instead of reaching a remainder
		// by zero.
		if ( gamutSize > 0 ) {
			index = index % gamutSize;
			if ( index < 0 ) {
				index += gamutSize;
			} 
			pitchClass = this.pitchClassList.get( index );
		} // if .. 
		return pitchClass;
	}
	
}
