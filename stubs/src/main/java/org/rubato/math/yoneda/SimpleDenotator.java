/*
 * Stand-in for the host framework's SimpleDenotator: a denotator that holds one module element.
 */
package org.rubato.math.yoneda;

import org.rubato.math.module.ModuleElement;
import org.rubato.math.module.ZElement;
import org.rubato.math.module.ZnElement;

public class SimpleDenotator extends Denotator {

	private final ModuleElement element;


	public SimpleDenotator(NameDenotator name, SimpleForm form, ModuleElement element) {
		super(name, form);
		this.element = element;
	}

	public ModuleElement getElement() {
		return this.element;
	}

	/**
	 * The value of an element of Z or Z_n.
	 */
	public int getInteger() {
		if (this.element instanceof ZnElement) {
			return ((ZnElement) this.element).getValue();
		}
		return ((ZElement) this.element).getValue();
	}

	@Override
	public Denotator copy() {
		return new SimpleDenotator(this.getName(), (SimpleForm) this.getForm(), this.element);
	}

	@Override
	protected Object getValue() {
		return this.element;
	}

	@Override
	public String toString() {
		return this.element.toString();
	}
}
