/*
 * Stand-in for the host framework's ColimitForm: a denotator of one of its factor forms, with the
 * factor's index.
 */
package org.rubato.math.yoneda;

import java.util.List;

public class ColimitForm extends Form {

	public ColimitForm(String name, List<Form> forms) {
		super(name, COLIMIT, forms);
	}
}
