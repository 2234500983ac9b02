/*
 * Represents a sum of Monomial terms in an insertion-ordered set, where add merges like terms so
 * that each power pattern appears at most once and no zero term is kept. Products multiply every
 * pair of terms and feed each result through add, which lets like terms combine or cancel.
 * multiply replaces the held set with that of a freshly built product. Monomial defines no equals
 * or hashCode, so the set, and with it equals and hashCode here, compare terms by instance.
 */
package ch.qualaro.algebra;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public class Polynomial {

	private Set<Monomial> monomialSet = null;

	public Polynomial() {
		super();		
		this.monomialSet = new LinkedHashSet<Monomial>();
	}

	/**
	 * A coefficient of 0 leaves the set empty, since add drops zero terms.
	 */
	public Polynomial(int coefficient) {
		this();

		Monomial monomial = new Monomial(coefficient);

		add(monomial);
	}

	public Polynomial(String indeterminate) {
		this();

		Monomial monomial = new Monomial(indeterminate);

		add(monomial);
	}

	public Polynomial(int coefficient, String indeterminate, int power) {
		this();

		Monomial monomial = new Monomial(coefficient, indeterminate, power);

		add(monomial);
	}

	/**
	 * Returns the live set, not a copy.
	 */
	public Set<Monomial> getMonomialSet() {
		return monomialSet;
	}

	/**
	 * Each term becomes its own one-term polynomial; the HashSet uses the hashCode of those
	 * polynomials.
	 */
	public Set<Polynomial> getTermSet() {
		Set<Polynomial> termSet = new HashSet<Polynomial>();

		Polynomial polynomial;
		for (Monomial monomial : getMonomialSet()) {
			polynomial = new Polynomial();
			polynomial.add(monomial);
			termSet.add(polynomial);
		}

		return termSet;
	}

	/**
	 * Zero terms are dropped. A like term is replaced by a new term with the summed coefficient,
	 * or removed when that sum is zero, for example x plus -x; no instance held is changed.
	 */
	protected void add(Monomial monomial) {

		if (monomial.getCoefficient() != 0) {

			Monomial targetMonomial = null;

			for (Monomial m : monomialSet) {
				if (monomial.hasSameIndeterminates(m)) {
					targetMonomial = m;
					break;
				}
			}

			if (targetMonomial != null) {
				monomialSet.remove(targetMonomial);
				// Multiplying by the constant 1 makes a fresh term with the same powers, so the
				// stored instance, which clone and add can share between polynomials, keeps its
				// coefficient.
				Monomial sum = targetMonomial.product(new Monomial(1));
				sum.setCoefficient(targetMonomial.getCoefficient() + monomial.getCoefficient());
				if (sum.getCoefficient() != 0) {
					monomialSet.add(sum);
				}
			}

			else {
				// Stores the argument instance itself.
				monomialSet.add(monomial);
			}
		}
	}

	public void add(Polynomial polynomial) {
		for (Monomial monomial : polynomial.getMonomialSet()) {
			add(monomial);
		}
	}

	public void multiply(Monomial monomial) {
		// The product is built from the old set before the field is replaced.
		monomialSet = product(monomial).getMonomialSet();
	}

	public void multiply(Polynomial polynomial) {
		monomialSet = product(polynomial).getMonomialSet();
	}

	protected Polynomial product(Monomial monomial) {

		Polynomial product = new Polynomial();

		for (Monomial m : getMonomialSet()) {
			product.add(monomial.product(m));
		}

		return product;
	}

	/**
	 * Sums this times each argument term: (x + 1)(x - 1) gives x^2 + x, then adding -x and -1
	 * cancels the x terms and leaves x^2 - 1.
	 */
	public Polynomial product(Polynomial polynomial) {

		Polynomial product = new Polynomial();

		for (Monomial monomial : polynomial.getMonomialSet()) {
			product.add(product(monomial));
		}

		return product;
	}

	public boolean isConstant() {
		// An empty polynomial, the zero polynomial, counts as constant.
		boolean isConstant = true;

		for (Monomial monomial : getMonomialSet()) {
			if (!monomial.isConstant()) {
				isConstant = false;
				break;
			}
		}

		return isConstant;
	}

	public Polynomial power(int n) {

		// Starts at 1 and multiplies n times, so n of 0 or less returns 1; (x + 1).power(2) gives
		// x^2 + 2x + 1.
		Polynomial power = new Polynomial(1);

		for (int k = 1; k <= n; k++) {
			power.multiply(this);
		}

		return power;
	}

	@Override
	protected Object clone() throws CloneNotSupportedException {
		// Builds a new set without calling super.clone; the Monomial instances are shared with
		// this polynomial.
		Polynomial clone = new Polynomial();

		for (Monomial m : getMonomialSet()) {
			clone.add(m);
		}

		return clone;
	}

	public Set<String> getIndeterminateSet() {
		Set<String> polynomialIndeterminateSet = new HashSet<String>();

		Set<String> monomialIndeterminateSet;
		for (Monomial monomial : getMonomialSet()) {
			monomialIndeterminateSet = monomial.getIndeterminateSet();

			if (!monomialIndeterminateSet.isEmpty()) {
				polynomialIndeterminateSet.addAll(monomialIndeterminateSet);
			}
		}

		return polynomialIndeterminateSet;
	}

	@Override
	public boolean equals(Object object) {
		boolean isEqual = false;

		if (object != null) {
			if (object == this) {
				isEqual = true;
			} else if (object instanceof Polynomial) {
				Polynomial polynomial = (Polynomial) object;

				isEqual = getMonomialSet().equals(polynomial.getMonomialSet());
			}
		}

		return isEqual;
	}

	@Override
	public int hashCode() {
		return getMonomialSet().hashCode();
	}

	@Override
	public String toString() {
		String string = "";

		if (!getMonomialSet().isEmpty()) {
			List<Monomial> orderdMonomialList = new ArrayList<Monomial>(getMonomialSet());
			// Sorted by Monomial.compareTo, lowest degree first, so x^2 - 1 prints as "-1 +
			// x^{2}".
			Collections.sort(orderdMonomialList);

			for (Monomial monomial : orderdMonomialList) {

				string += ((string.length() > 0) ? " + " : "") + monomial.toString();
			}
		} else {
			string = "0";
		}

		return string;
	}

}
