/*
 * Stand-in for the host framework's ColimitForm: a denotator of one of its factor forms, with the
 * factor's index.
 */
package org.rubato.math.yoneda;

import java.util.List;

import org.rubato.base.RubatoException;

public class ColimitForm extends Form {

	public ColimitForm(String name, List<Form> forms) {
		super(name, COLIMIT, forms);
	}

	@Override
	public Denotator createDefaultDenotator() {
		try {
			return new ColimitDenotator(null, this, 0, this.getForm(0).createDefaultDenotator());
		}
		catch (RubatoException e) {
			throw new IllegalStateException(e);
		}
	}
}
