/*
 * Stand-in for the host framework's ColimitDenotator: a denotator of one factor form of its colimit
 * form, with that factor's index.
 */
package org.rubato.math.yoneda;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.rubato.base.RubatoException;

public class ColimitDenotator extends Denotator {

	private final int index;
	private final Denotator factor;


	public ColimitDenotator(NameDenotator name, ColimitForm form, int index, Denotator factor) throws RubatoException {
		super(name, form);
		if (index < 0 || index >= form.getFormCount() || factor.getForm() != form.getForm(index)) {
			throw new RubatoException("No factor " + index + " of form " + factor.getForm() + " in " + form);
		}
		this.index = index;
		this.factor = factor;
	}

	public List<Denotator> getFactors() {
		return Collections.singletonList(this.factor);
	}

	@Override
	public Denotator copy() {
		try {
			return new ColimitDenotator(this.getName(), (ColimitForm) this.getForm(), this.index, this.factor.copy());
		}
		catch (RubatoException e) {
			throw new IllegalStateException(e);
		}
	}

	@Override
	public String toString() {
		return this.factor.toString();
	}

	@Override
	protected Object getValue() {
		return Arrays.asList(this.index, this.factor);
	}
}
