/*
 * Models a torus as a product of chromatic circles, with one circle per prime-power factor of a
 * gamut, and measures distances on it. One constructor takes the circle sizes directly; the other
 * derives them from a map of primes to exponents and then delegates to the first. The circle list
 * does not change after construction. A coordinate on the full circle is split into one Zn element
 * per factor circle, and the distance is the sum of the per-circle distances.
 */
package ch.qualaro.rubettes.bollyfux.counterpoint;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.rubato.math.module.ZnElement;

public class IntervalTorus {

	private List<ChromaticCircle> chromaticCircleList = null;

	/**
	 * Each prime p with exponent e becomes the size p^e; for example, {2:2, 3:1} gives 4 and 3.
	 * Math.pow works in doubles, so the result is rounded before the int cast. The order of sizes
	 * follows the map's key iteration.
	 */
	private static List<Integer> getFactorChromaticCircleSizeList(Map<Integer,Integer> factorisation){
		List<Integer> factorChromaticCircleSizeList = new ArrayList<Integer>( factorisation.size() );
		for (Integer primeFactor : factorisation.keySet()){
			factorChromaticCircleSizeList.add(
					(int)Math.round( 
							Math.pow( primeFactor.intValue(), factorisation.get( primeFactor ).intValue() )
							)
					);
		}
		return factorChromaticCircleSizeList;
	}

	public IntervalTorus(Map<Integer,Integer> factorisation){
		this( getFactorChromaticCircleSizeList( factorisation ) );
	}

	public IntervalTorus(List<Integer> factorChromaticCircleSizeList){
		chromaticCircleList = new ArrayList<ChromaticCircle>( factorChromaticCircleSizeList.size() );
		for (int chromaticCircleSize : factorChromaticCircleSizeList){
			chromaticCircleList.add( ChromaticCircle.make( chromaticCircleSize ) );
		}
	}

	public String toString(){
		String s = "";
		for (ChromaticCircle circle : chromaticCircleList){
			// The separator goes only between circles, so a single circle prints alone and an
			// empty list prints "".
			s += (s.length() > 0 ? " \\CartProd " : "") + circle.toString();
		}
		return s;
	}


	public List<ZnElement> getTorusCoordinate(ZnElement chromaticCircleCoordinate) {
		List<ZnElement> torusCoordinate = new ArrayList<ZnElement>( chromaticCircleList.size() );
		for (ChromaticCircle circle : chromaticCircleList){
			// The same integer value is read in Z_size of each factor circle. For example, 7 from
			// Z12 with factors 4 and 3 becomes the classes of 7 mod 4 and 7 mod 3. The modulus of
			// the input is not used.
			torusCoordinate.add( new ZnElement( chromaticCircleCoordinate.getValue(), circle.size() ) );
		}
		return torusCoordinate;
	}


	public int getDistance(ZnElement chromaticCircleCoordinate0, ZnElement chromaticCircleCoordinate1){
		int distance = 0;
		List<ZnElement> torusCoordinate0 = getTorusCoordinate( chromaticCircleCoordinate0 );
		List<ZnElement> torusCoordinate1 = getTorusCoordinate( chromaticCircleCoordinate1 );

		int n = chromaticCircleList.size();
		for (int i = 0; i < n; i++){
			// Both coordinate lists have one entry per circle in list order, so index i pairs the
			// matching factors.
			distance += chromaticCircleList.get( i ).getDistance( torusCoordinate0.get( i ), torusCoordinate1.get( i ) );
		}
		return distance;
	}


	public int getDimension(){
		int d = chromaticCircleList.size();
		return d;
	}


}
