/*
 * Stand-in for the host framework's LimitDenotator: a tuple of denotators, one of each factor form,
 * changed in place by setFactor.
 */
package org.rubato.math.yoneda;

import java.util.ArrayList;
import java.util.List;

import org.rubato.base.RubatoException;

public class LimitDenotator extends Denotator {

	private final List<Denotator> factors;


	public LimitDenotator(NameDenotator name, LimitForm form, List<Denotator> factors) throws RubatoException {
		super(name, form);
		if (factors.size() != form.getFormCount()) {
			throw new RubatoException("Form " + form + " has " + form.getFormCount() + " factors, not " + factors.size());
		}
		this.factors = new ArrayList<Denotator>(factors);
		for (int i = 0; i < factors.size(); i++) {
			this.checkFactor(i, factors.get(i));
		}
	}

	private void checkFactor(int i, Denotator factor) throws RubatoException {
		if (factor.getForm() != this.getForm().getForm(i)) {
			throw new RubatoException("Factor " + i + " of " + this.getForm() + " must have form " + this.getForm().getForm(i) + ", not " + factor.getForm());
		}
	}

	public Denotator getFactor(int i) {
		return this.factors.get(i);
	}

	public void setFactor(int i, Denotator factor) throws RubatoException {
		this.checkFactor(i, factor);
		this.factors.set(i, factor);
	}

	public int getFactorCount() {
		return this.factors.size();
	}

	public List<Denotator> getFactors() {
		return this.factors;
	}

	@Override
	public Denotator copy() {
		try {
			return new LimitDenotator(this.getName(), (LimitForm) this.getForm(), copy(this.factors));
		}
		catch (RubatoException e) {
			throw new IllegalStateException(e);
		}
	}

	@Override
	protected Object getValue() {
		return this.factors;
	}
}
