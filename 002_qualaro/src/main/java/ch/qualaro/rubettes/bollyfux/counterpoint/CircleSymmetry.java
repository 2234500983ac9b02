/*
 * Represents the affine map x -> translation + linearFactor * x on the pitch classes of one
 * circle, as a permutation over that circle's list. The constructor rejects factors that have no
 * inverse. The map methods send single classes or whole pitch class sets through the map, and
 * equality is decided by factor and translation only.
 */
package ch.qualaro.rubettes.bollyfux.counterpoint;

import ch.qualaro.set.AbstractPermutation;

import org.rubato.math.module.DomainException;
import org.rubato.math.module.ZnElement;

public class CircleSymmetry extends AbstractPermutation< ZnElement > {

	ZnElement linearFactor = null;
	ZnElement translation = null;

	private ChromaticCircle chromaticCircle = null;

	public CircleSymmetry( ChromaticCircle chromaticCircle, int linearFactor, int translate ) {
		super( chromaticCircle.getPitchClassList() );
		this.chromaticCircle = chromaticCircle;
		int order = this.getDomain().size();
		// the linear factor must be invertible in Z_order
		ZnElement factorInverse = new ZnElement( linearFactor, order );
		// A null inverse is taken to mean that the factor is not a unit, as with 4 in Z_12.
		factorInverse = (ZnElement)factorInverse.inverse();
		if ( factorInverse == null ) {
			throw new IllegalArgumentException( "Linear factor " + linearFactor + " is not a unit of Z_{" + order + "}." );
		}
		this.linearFactor = new ZnElement( linearFactor, order );
		this.translation = new ZnElement( translate, order );
	}

	public ZnElement getLinearFactor() {
		return this.linearFactor;
	}

	public ZnElement getTranslation() {
		return this.translation;
	}

	@Override
	public ZnElement map( ZnElement pitchClass ) {
		ZnElement mappedElement = null;
		try {
			// Multiplies first, then translates: with factor 5 and translation 2 in Z_12, class 3
			// maps to 2 + 15 = 17, which is 5.
			mappedElement = this.translation.sum( this.linearFactor.product( pitchClass ) );
		} catch ( DomainException domainException ) {
			// A DomainException from the arithmetic is rethrown wrapped in an unchecked
			// IllegalArgumentException.
			throw new IllegalArgumentException( domainException );
		}
		return mappedElement;
	}

	public PitchClassSet map( PitchClassSet pitchClassSet ) {
		// Builds a fresh set on the same circle and leaves the input set untouched.
		PitchClassSet mappedPitchClassSet = new PitchClassSet( this.chromaticCircle );
		for ( ZnElement pitchClass : pitchClassSet ) {
			mappedPitchClassSet.add( this.map( pitchClass ) );
		}
		return mappedPitchClassSet;
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		// Uses the same two fields as equals, so equal symmetries hash alike; the circle is part
		// of neither.
		result = prime * result + ( ( this.linearFactor == null ) ? 0 : this.linearFactor.hashCode() );
		result = prime * result + ( ( this.translation == null ) ? 0 : this.translation.hashCode() );
		return result;
	}

	@Override
	public boolean equals( Object object ) {
		if ( object == this ) {
			return true;
		}
		if ( object instanceof CircleSymmetry ) {
			CircleSymmetry mapping = (CircleSymmetry)object;
			if ( !mapping.getLinearFactor().equals( this.getLinearFactor() ) || !mapping.getTranslation().equals( this.getTranslation() ) ) {
				return false;
			}
			return true;
		}
		return false;
	}

	@Override
	public String toString() {
		// For factor 5 and translation 2, this prints e^{2}5.
		String string = "e^{" + this.getTranslation().getValue() + "}" + this.getLinearFactor().getValue();
		return string;
	}
}
