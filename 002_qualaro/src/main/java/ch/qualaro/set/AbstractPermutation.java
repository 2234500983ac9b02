package ch.qualaro.set;

/**
 * A bijection of a finite set onto itself.
 */
public abstract class AbstractPermutation<E> {

	private FiniteSet<E> domain = null;

	public AbstractPermutation(FiniteSet<E> domain) {
		this.domain = domain;
	}

	public FiniteSet<E> getDomain() {
		return domain;
	}

	public abstract E map(E element);

	/**
	 * The image of a subset, as a new subset of the same universal set.
	 */
	public FiniteSubset<E> map(FiniteSubset<E> subset) {
		// The image keeps the subset's universal set, so every image must belong to it, or add
		// throws IllegalArgumentException.
		FiniteSubset<E> imageSubset = new FiniteSubset<E>(subset.getUniversalSet());
		for (E element : subset)
			imageSubset.add(map(element));
		return imageSubset;
	}
}
