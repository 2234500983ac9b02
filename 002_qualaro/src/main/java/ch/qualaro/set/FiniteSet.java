package ch.qualaro.set;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * An ordered finite set: each element is stored once, at the index it was added at. It is the
 * universal set of its subsets and the domain of permutations.
 */
public class FiniteSet<E> extends ArrayList<E> {

	private static final long serialVersionUID = 1L;

	/**
	 * Maps each element to its list index. contains and indexOf read it in constant time, and only
	 * add(E) keeps it in step with the list.
	 */
	private final Map<E, Integer> indexMap = new HashMap<E, Integer>();

	public FiniteSet() {
		super();
	}

	/**
	 * Adding an element already present does nothing.
	 */
	@Override
	public boolean add(E element) {
		if (indexMap.containsKey(element))
			return false;
		indexMap.put(element, size());
		return super.add(element);
	}

	@Override
	public boolean contains(Object element) {
		return indexMap.containsKey(element);
	}

	@Override
	public int indexOf(Object element) {
		Integer index = indexMap.get(element);
		return index == null ? -1 : index;
	}
}
