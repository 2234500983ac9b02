/*
 * Stand-in for the host framework's PowerForm: sets of denotators of its base form.
 */
package org.rubato.math.yoneda;

import java.util.Collections;

import org.rubato.base.RubatoException;

public class PowerForm extends Form {

	public PowerForm(String name, Form baseForm) {
		super(name, POWER, Collections.singletonList(baseForm));
	}

	@Override
	public Denotator createDefaultDenotator() {
		try {
			return new PowerDenotator(null, this, Collections.<Denotator>emptyList());
		}
		catch (RubatoException e) {
			throw new IllegalStateException(e);
		}
	}
}
