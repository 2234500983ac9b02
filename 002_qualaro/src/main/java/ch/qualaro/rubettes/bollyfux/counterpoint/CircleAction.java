/*
 * Lets a group of circle symmetries act on the pitch classes of one circle, and sorts the subsets
 * of a given size into orbits under that action. The constructor hands the pitch class list and
 * the symmetries, widened to abstract permutations, to the generic finite group action.
 * getPitchClassSetClass maps one set by every group element. getPitchClassSetClassList walks all
 * subsets, builds each orbit once and returns the orbits ordered by their least member.
 */
package ch.qualaro.rubettes.bollyfux.counterpoint;

import ch.qualaro.rubettes.bollyfux.combinatorial.Combinations;
import ch.qualaro.set.AbstractPermutation;
import ch.qualaro.set.FiniteGroupAction;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.rubato.math.module.ZnElement;

public class CircleAction extends FiniteGroupAction< ZnElement > {

	private ChromaticCircle chromaticCircle = null;

	public CircleAction( ChromaticCircle chromaticCircle, Collection< CircleSymmetry > circleSymmetryGroup ) {
		super( chromaticCircle.getPitchClassList(), CircleAction.getAbstractPermutationGroup( circleSymmetryGroup ) );
		this.chromaticCircle = chromaticCircle;
	}

	@SuppressWarnings( "unchecked" )
	private static Collection< AbstractPermutation< ZnElement >> getAbstractPermutationGroup(
			Collection< CircleSymmetry > circleSymmetryGroup ) {
		// Copies the symmetries into a new list whose element type is the superclass's permutation
		// type; each element stays a CircleSymmetry, which getPitchClassSetClass relies on when it
		// casts back.
		Collection< AbstractPermutation< ZnElement >> permutationGroup = 
				new ArrayList< AbstractPermutation< ZnElement >>( circleSymmetryGroup.size() );
		for ( CircleSymmetry circleSymmetry : circleSymmetryGroup ) {
			permutationGroup.add( circleSymmetry );
		}
		return permutationGroup;
	}

	public Set< PitchClassSet > getPitchClassSetClass( PitchClassSet pitchClassSet ) {
		List< PitchClassSet > equivalentPitchClassSetList = new ArrayList< PitchClassSet >( this.getAbstractPermutationGroup().size() );
		for ( AbstractPermutation< ZnElement > permutation : this.getAbstractPermutationGroup() ) {
			equivalentPitchClassSetList.add( ( (CircleSymmetry)permutation ).map( pitchClassSet ) );
		}
		// Images shared by several group elements collapse in the set, so the orbit holds each
		// distinct image once.
		Set< PitchClassSet > subsetClass = new HashSet< PitchClassSet >( equivalentPitchClassSetList );
		return subsetClass;
	}

	public List< List< PitchClassSet >> getPitchClassSetClassList( int subsetSize ) {

		int universalSetSize = super.getFiniteSet().size();
		Combinations combinationList = new Combinations( universalSetSize, subsetSize );
		int combinationCount = combinationList.getSize();
		Map< PitchClassSet, Integer > subsetClassMap = new HashMap< PitchClassSet, Integer >( combinationCount );
		int subsetClassIndex = 0;
		List< List< PitchClassSet >> pitchClassSetClassList = new ArrayList< List< PitchClassSet >>();
		Map< PitchClassSet, List< PitchClassSet >> orderClassMap = new HashMap< PitchClassSet, List< PitchClassSet >>();
		while ( combinationList.hasMoreElements() ) {
			List< Integer > combination = combinationList.nextElement();
			PitchClassSet pitchClassSet = new PitchClassSet( this.chromaticCircle, combination );
			// A set already placed in an earlier orbit is skipped, so each orbit is built only
			// once, however many of its members the enumeration reaches.
			if ( !subsetClassMap.containsKey( pitchClassSet ) ) {
				Set< PitchClassSet > pitchClassSetClass = this.getPitchClassSetClass( pitchClassSet );
				++subsetClassIndex;
				for ( PitchClassSet equivalentDichotomy : pitchClassSetClass ) {
					subsetClassMap.put( equivalentDichotomy, subsetClassIndex );
				}
				List< PitchClassSet > orderedPitchClassSetClass = new ArrayList< PitchClassSet >( pitchClassSetClass );
				// After sorting, the first element is the orbit's least member, which serves as
				// its representative and as its key for the final ordering.
				Collections.sort( orderedPitchClassSetClass );
				orderClassMap.put( orderedPitchClassSetClass.get( 0 ), orderedPitchClassSetClass );
			}
		}
		// for each (order,class) pair, extract the corresponding class from the
		// above defined orderClassMap;
		// This results in the desired list of classes of PitchClassSets,
		// where the list of classes is ordered (but not necessarily a total
		// order).
		List< PitchClassSet > classOrderList = new ArrayList< PitchClassSet >( orderClassMap.keySet() );
		Collections.sort( classOrderList );
		for ( PitchClassSet pitchClassSet : classOrderList ) {
			pitchClassSetClassList.add( orderClassMap.get( pitchClassSet ) );
		}
		// return the resulting ordered list of classes of dichotomies
		return pitchClassSetClassList;
	}
}
