/*
 * Stand-in for the host framework's Denotator: a value of a form. Denotators are compared by
 * value; a denotator shows its form's name and its values.
 */
package org.rubato.math.yoneda;

public abstract class Denotator {

	private final NameDenotator name;
	private final Form form;


	protected Denotator(NameDenotator name, Form form) {
		this.name = name;
		this.form = form;
	}

	public NameDenotator getName() {
		return this.name;
	}

	public Form getForm() {
		return this.form;
	}

	public boolean hasForm(Form form) {
		return this.form == form;
	}

	/**
	 * A deep copy: changing the copy leaves this denotator as it is.
	 */
	public abstract Denotator copy();

	protected abstract Object getValue();

	@Override
	public boolean equals(Object o) {
		return (o instanceof Denotator) && ((Denotator) o).form == this.form && ((Denotator) o).getValue().equals(this.getValue());
	}

	@Override
	public int hashCode() {
		return this.getValue().hashCode();
	}

	@Override
	public String toString() {
		return this.form.getNameString() + this.getValue();
	}
}
