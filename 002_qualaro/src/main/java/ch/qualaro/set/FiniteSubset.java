package ch.qualaro.set;

import java.util.AbstractSet;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * A subset of one finite universal set. Subsets are ordered by their ascending index lists,
 * compared lexicographically.
 */
public class FiniteSubset<E> extends AbstractSet<E> implements Comparable<FiniteSubset<E>> {

	private FiniteSet<E> universalSet = null;
	/**
	 * Membership lives here, while order comes from the universal set's indices.
	 */
	protected Set<E> elementSet = null;

	/**
	 * The empty subset of the empty set.
	 */
	public FiniteSubset() {
		this(new FiniteSet<E>());
	}

	public FiniteSubset(FiniteSet<E> universalSet) {
		this.universalSet = universalSet;
		this.elementSet = new HashSet<E>();
	}

	/**
	 * The subset of the elements at these indices of the universal set.
	 */
	public FiniteSubset(FiniteSet<E> universalSet, Collection<Integer> indexCollection) {
		// Each index must lie within the universal set, or get throws IndexOutOfBoundsException. A
		// repeated index adds its element once.
		this(universalSet);
		for (Integer index : indexCollection)
			add(universalSet.get(index));
	}

	public FiniteSet<E> getUniversalSet() {
		return universalSet;
	}

	/**
	 * Only elements of the universal set can be added.
	 */
	@Override
	public boolean add(E element) {
		if (!universalSet.contains(element))
			throw new IllegalArgumentException(element + " is not an element of the universal set.");
		return elementSet.add(element);
	}

	@Override
	public boolean remove(Object element) {
		return elementSet.remove(element);
	}

	@Override
	public boolean contains(Object element) {
		return elementSet.contains(element);
	}

	/**
	 * Iterates in the order of the universal set; the iterator removes nothing.
	 */
	@Override
	public Iterator<E> iterator() {
		// Iterates over a copy, so changing the subset while iterating does not disturb it. The
		// iterator's remove throws UnsupportedOperationException.
		List<E> elementList = new ArrayList<E>();
		for (Integer index : getIndexList())
			elementList.add(universalSet.get(index));
		return Collections.unmodifiableList(elementList).iterator();
	}

	@Override
	public int size() {
		return elementSet.size();
	}

	/**
	 * The indices of the members in the universal set, ascending.
	 */
	public List<Integer> getIndexList() {
		List<Integer> indexList = new ArrayList<Integer>(elementSet.size());
		for (E element : elementSet)
			indexList.add(universalSet.indexOf(element));
		// Sorting makes the order independent of the hash set's.
		Collections.sort(indexList);
		return indexList;
	}

	/**
	 * One entry per element of the universal set, in its order: true for a member.
	 */
	public List<Boolean> getIndicatorList() {
		List<Boolean> indicatorList = new ArrayList<Boolean>(universalSet.size());
		for (E element : universalSet)
			indicatorList.add(elementSet.contains(element));
		return indicatorList;
	}

	public FiniteSubset<E> getIntersection(FiniteSubset<E> subset) {
		// The result keeps this subset's universal set, whatever the other subset's is.
		FiniteSubset<E> intersection = new FiniteSubset<E>(universalSet);
		for (E element : elementSet)
			if (subset.contains(element))
				intersection.add(element);
		return intersection;
	}

	public FiniteSubset<E> getUnion(FiniteSubset<E> subset) {
		FiniteSubset<E> union = new FiniteSubset<E>(universalSet);
		// Copies the element sets directly, without the membership check in add.
		union.elementSet.addAll(elementSet);
		union.elementSet.addAll(subset.elementSet);
		return union;
	}

	@Override
	public int compareTo(FiniteSubset<E> subset) {
		// Example: {0, 2} comes before {1} since 0 < 1, and {0} comes before {0, 2} as a shorter
		// prefix.
		List<Integer> indexList = getIndexList();
		List<Integer> otherIndexList = subset.getIndexList();
		for (int i = 0; i < indexList.size() && i < otherIndexList.size(); i++)
			if (!indexList.get(i).equals(otherIndexList.get(i)))
				return indexList.get(i) < otherIndexList.get(i) ? -1 : 1;
		return Integer.compare(indexList.size(), otherIndexList.size());
	}
}
