/*
 * Stand-in for the host framework's LimitForm: tuples of denotators of its factor forms.
 */
package org.rubato.math.yoneda;

import java.util.ArrayList;
import java.util.List;

import org.rubato.base.RubatoException;

public class LimitForm extends Form {

	public LimitForm(String name, List<Form> forms) {
		super(name, LIMIT, forms);
	}

	@Override
	public Denotator createDefaultDenotator() {
		List<Denotator> factors = new ArrayList<Denotator>();
		for (Form form : this.forms) {
			factors.add(form.createDefaultDenotator());
		}
		try {
			return new LimitDenotator(null, this, factors);
		}
		catch (RubatoException e) {
			throw new IllegalStateException(e);
		}
	}
}
