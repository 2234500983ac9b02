/*
 * Represents an integer-coefficient term as a coefficient times named indeterminates raised to
 * integer powers, kept in a map from name to power. Constructors start from a constant and then
 * set powers. product builds a new term by summing powers name by name, and getDegree sums all
 * stored powers. compareTo and toString give Polynomial its display order and its text.
 */
package ch.qualaro.algebra;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class Monomial implements Comparable<Monomial> {

	private int coefficient = 0;

	private Map<String, Integer> indeterminateMap = null;

	public Monomial(int coefficient) {
		this.indeterminateMap = new HashMap<String, Integer>();
		this.coefficient = coefficient;
	}

	public Monomial(String indeterminate) {
		this(1);
		setPower(indeterminate, 1);
	}

	public Monomial(int coefficient, String indeterminate, int power) {
		this(coefficient);
		setPower(indeterminate, power);
	}

	public int getCoefficient() {
		return coefficient;
	}

	public void setCoefficient(int coefficient) {
		this.coefficient = coefficient;
	}

	/**
	 * Key sets are compared first, so a name stored with power 0 still counts: x^0 does not match
	 * the constant 1.
	 */
	public boolean hasSameIndeterminates(Monomial monomial) {
		boolean hasSameIndeterminates = getIndeterminateSet().equals(monomial.getIndeterminateSet());
		if (hasSameIndeterminates) {

			Iterator<String> iterator = getIndeterminateSet().iterator();
			String indeterminate;
			while (iterator.hasNext()) {
				indeterminate = iterator.next();

				if (getPower(indeterminate) != monomial.getPower(indeterminate)) {
					hasSameIndeterminates = false;
					break;
				}
			}
		}
		return hasSameIndeterminates;
	}

	/**
	 * Starts from the product of the coefficients with no names, then adds each factor's powers
	 * onto what is already there, so shared names sum: 2x^2 times 3xy gives 6x^3y; neither operand
	 * is changed.
	 */
	public Monomial product(Monomial monomial) {
		Monomial product = new Monomial(getCoefficient() * monomial.getCoefficient());

		int power;
		for (String indeterminate : getIndeterminateSet()) {
			power = product.getPower(indeterminate);
			product.setPower(indeterminate, power + getPower(indeterminate));
		}

		for (String indeterminate : monomial.getIndeterminateSet()) {
			power = product.getPower(indeterminate);
			product.setPower(indeterminate, power + monomial.getPower(indeterminate));
		}

		return product;
	}

	/**
	 * Because the degree sums signed powers, powers that cancel, such as x^1 y^-1, also count as
	 * constant.
	 */
	public boolean isConstant() {
		boolean isConstant;

		isConstant = getDegree() == 0;

		return isConstant;
	}

	/**
	 * Returns the map's live key view, so later setPower calls show up in it.
	 */
	public Set<String> getIndeterminateSet() {
		return indeterminateMap.keySet();
	}

	@Override
	public int compareTo(Monomial monomial) {

		// Subtracting ints orders by degree, then by coefficient: 3x^2 against 5y^2 gives 0 and
		// then 3 - 5 = -2, so 3x^2 sorts first; terms with equal degree and coefficient compare as
		// 0.
		int comparison = getDegree() - monomial.getDegree();

		if (comparison == 0) {

			ArrayList<String> thisIndeterminateList = new ArrayList<String>(getIndeterminateSet());
			Collections.sort(thisIndeterminateList);

			ArrayList<String> otherIndeterminateList = new ArrayList<String>(monomial.getIndeterminateSet());
			Collections.sort(otherIndeterminateList);
		}

		// Equal degree: order by coefficient
		if (comparison == 0) {
			comparison = getCoefficient() - monomial.getCoefficient();
		}

		return comparison;
	}

	public int getPower(String indeterminate) {
		int power = 0;
		if (indeterminateMap.containsKey(indeterminate)) {
			power = indeterminateMap.get(indeterminate);
		}
		return power;
	}

	public void setPower(String indeterminate, int power) {
		indeterminateMap.put(indeterminate, power);
	}

	/**
	 * An empty map yields degree 0, as for a plain constant.
	 */
	public int getDegree() {
		int degree = 0;

		if (!indeterminateMap.keySet().isEmpty()) {
			for (int power : indeterminateMap.values()) {
				degree += power;
			}
		}

		return degree;
	}

	@Override
	public String toString() {
		String string = "";

		// A zero coefficient prints "0" whatever powers are stored; -1 is printed in full, as in
		// "-1x".
		if (coefficient != 0) {

			// Unterdrueckt Koeffizient "1", ausser im Fall eines konstanten Monoms:
			string += (getDegree() != 0 && coefficient == 1) ? "" : coefficient;

			// Names are sorted and joined with no separator, so 2 with x^3 and y prints "2x^{3}y".
			List<String> indeterminateList = new ArrayList<String>(indeterminateMap.keySet());
			Collections.sort(indeterminateList);

			int power;
			for (String indeterminate : indeterminateList) {
				power = getPower(indeterminate);
				// Only a power of 1 is left out.
				string += indeterminate + ((power != 1) ? "^{" + power + "}" : "");
			}

		} else {
			string = "0";
		}

		return string;
	}

}
