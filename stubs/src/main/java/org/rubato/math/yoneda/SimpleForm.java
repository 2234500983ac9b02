/*
 * Stand-in for the host framework's SimpleForm: denotators that hold one module element.
 */
package org.rubato.math.yoneda;

import java.util.Collections;

import org.rubato.math.module.ModuleElement;

public class SimpleForm extends Form {

	private final ModuleElement zero;


	/**
	 * The zero element gives the module of this form and the value of its default denotator.
	 */
	public SimpleForm(String name, ModuleElement zero) {
		super(name, SIMPLE, Collections.<Form>emptyList());
		this.zero = zero;
	}

	@Override
	public Denotator createDefaultDenotator() {
		return new SimpleDenotator(null, this, this.zero);
	}
}
