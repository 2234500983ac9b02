/*
 * Stand-in for the host framework's PowerDenotator: a set of denotators of its base form, kept in
 * the order they were given.
 */
package org.rubato.math.yoneda;

import java.util.ArrayList;
import java.util.List;

import org.rubato.base.RubatoException;

public class PowerDenotator extends Denotator {

	private final List<Denotator> factors = new ArrayList<Denotator>();


	public PowerDenotator(NameDenotator name, PowerForm form, List<Denotator> factors) throws RubatoException {
		super(name, form);
		for (Denotator factor : factors) {
			if (factor.getForm() != form.getForm(0)) {
				throw new RubatoException("Elements of " + form + " must have form " + form.getForm(0) + ", not " + factor.getForm());
			}
			if (!this.factors.contains(factor)) {
				this.factors.add(factor);
			}
		}
	}

	public int getFactorCount() {
		return this.factors.size();
	}

	public List<Denotator> getFactors() {
		return this.factors;
	}

	public PowerDenotator union(PowerDenotator other) throws RubatoException {
		List<Denotator> all = new ArrayList<Denotator>(this.factors);
		all.addAll(other.factors);
		return new PowerDenotator(this.getName(), (PowerForm) this.getForm(), all);
	}

	@Override
	public Denotator copy() {
		try {
			return new PowerDenotator(this.getName(), (PowerForm) this.getForm(), copy(this.factors));
		}
		catch (RubatoException e) {
			throw new IllegalStateException(e);
		}
	}

	@Override
	public String toString() {
		String values = this.factors.toString();
		return this.getForm().getNameString() + "{" + values.substring(1, values.length() - 1) + "}";
	}

	@Override
	protected Object getValue() {
		return this.factors;
	}
}
