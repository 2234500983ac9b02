package ch.qualaro.set;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * A group of permutations acting on a finite set, and through it on its subsets.
 */
public class FiniteGroupAction<E> {

	private FiniteSet<E> finiteSet = null;
	private Collection<AbstractPermutation<E>> abstractPermutationGroup = null;

	public FiniteGroupAction(FiniteSet<E> finiteSet, Collection<AbstractPermutation<E>> abstractPermutationGroup) {
		this.finiteSet = finiteSet;
		this.abstractPermutationGroup = abstractPermutationGroup;
	}

	public FiniteSet<E> getFiniteSet() {
		return finiteSet;
	}

	public Collection<AbstractPermutation<E>> getAbstractPermutationGroup() {
		return abstractPermutationGroup;
	}

	/**
	 * Entry k, for k = 0 to the size of the set, is the number of orbits of the k-element
	 * subsets. By Burnside's lemma it is the mean over the group of the k-subsets each
	 * permutation fixes, which is the coefficient of t^k in the product over its cycles of
	 * (1 + t^length).
	 */
	public List<Integer> getClassCountList() {
		// Example: on {a, b}, the identity fixes 1, 2, 1 subsets of sizes 0 to 2, and the swap
		// fixes 1, 0, 1. The sums 2, 2, 2 over two permutations give one orbit each.
		int n = finiteSet.size();
		long[] fixedSubsetCounts = new long[n + 1];
		for (AbstractPermutation<E> permutation : abstractPermutationGroup) {
			// cycleProduct starts as the polynomial 1 and gains a factor (1 + t^length) for each
			// cycle.
			long[] cycleProduct = new long[n + 1];
			cycleProduct[0] = 1;
			boolean[] visited = new boolean[n];
			for (int start = 0; start < n; start++) {
				int length = 0;
				// Walks the cycle through start; a start already visited yields length 0. Each
				// image must lie in the set, since an index of -1 would throw.
				for (int i = start; !visited[i]; i = finiteSet.indexOf(permutation.map(finiteSet.get(i)))) {
					visited[i] = true;
					length++;
				}
				if (length > 0)
					for (int k = n; k >= length; k--)
						cycleProduct[k] += cycleProduct[k - length];
			}
			for (int k = 0; k <= n; k++)
				fixedSubsetCounts[k] += cycleProduct[k];
		}
		List<Integer> classCountList = new ArrayList<Integer>(n + 1);
		for (int k = 0; k <= n; k++)
			classCountList.add((int) (fixedSubsetCounts[k] / abstractPermutationGroup.size()));
		return classCountList;
	}

	/**
	 * The permutations that map the subset onto a set disjoint from it.
	 */
	public List<AbstractPermutation<E>> getAutocomplementaryFunctionList(FiniteSubset<E> subset) {
		List<AbstractPermutation<E>> autocomplementaryFunctionList = new ArrayList<AbstractPermutation<E>>();
		// The empty subset maps onto itself and meets it emptily, so every permutation qualifies
		// for it.
		for (AbstractPermutation<E> permutation : abstractPermutationGroup)
			if (permutation.map(subset).getIntersection(subset).isEmpty())
				autocomplementaryFunctionList.add(permutation);
		return autocomplementaryFunctionList;
	}

	/**
	 * A subset is strong when exactly one permutation maps it onto a set disjoint from it.
	 */
	public boolean isStrong(FiniteSubset<E> subset) {
		return getAutocomplementaryFunctionList(subset).size() == 1;
	}

	/**
	 * The permutations that map the subset onto itself.
	 */
	public List<AbstractPermutation<E>> getInternalSymmetryList(FiniteSubset<E> subset) {
		List<AbstractPermutation<E>> internalSymmetryList = new ArrayList<AbstractPermutation<E>>();
		for (AbstractPermutation<E> permutation : abstractPermutationGroup)
			if (permutation.map(subset).equals(subset))
				internalSymmetryList.add(permutation);
		return internalSymmetryList;
	}
}
