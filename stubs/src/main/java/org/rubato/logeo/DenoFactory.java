/*
 * Stand-in for the host framework's DenoFactory: builds denotators.
 */
package org.rubato.logeo;

import java.util.List;

import org.rubato.base.RubatoException;
import org.rubato.math.module.ZElement;
import org.rubato.math.module.ZnElement;
import org.rubato.math.yoneda.Denotator;
import org.rubato.math.yoneda.Form;
import org.rubato.math.yoneda.LimitDenotator;
import org.rubato.math.yoneda.LimitForm;
import org.rubato.math.yoneda.SimpleDenotator;
import org.rubato.math.yoneda.SimpleForm;

public class DenoFactory {

	/**
	 * A denotator of a Z_modulus form.
	 */
	public static SimpleDenotator makeDenotator(Form form, int value, int modulus) {
		return new SimpleDenotator(null, (SimpleForm) form, new ZnElement(value, modulus));
	}

	/**
	 * A denotator of a Z form.
	 */
	public static SimpleDenotator makeDenotator(Form form, int value) {
		return new SimpleDenotator(null, (SimpleForm) form, new ZElement(value));
	}

	/**
	 * A denotator of a limit form, or null if the factors do not fit the form.
	 */
	public static Denotator makeDenotator(Form form, List<Denotator> factors) {
		try {
			return new LimitDenotator(null, (LimitForm) form, factors);
		}
		catch (RubatoException e) {
			return null;
		}
	}
}
