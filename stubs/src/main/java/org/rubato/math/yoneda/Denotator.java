/*
 * Stand-in for the host framework's Denotator: a value of a form. Denotators are compared by
 * value; a denotator shows its form's name and its values.
 */
package org.rubato.math.yoneda;

import java.util.ArrayList;
import java.util.List;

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

	protected static List<Denotator> copy(List<Denotator> denotators) {
		List<Denotator> copies = new ArrayList<Denotator>();
		for (Denotator denotator : denotators) {
			copies.add(denotator.copy());
		}
		return copies;
	}

	protected abstract Object getValue();

	@Override
	public boolean equals(Object o) {
		return (o instanceof Denotator) && ((Denotator) o).form == this.form && ((Denotator) o).getValue().equals(this.getValue());
	}

	@Override
	public int hashCode() {
		return this.getValue().hashCode();
	}

	/**
	 * The form's name and the values: Note(0.0, 60, 80, 1.0, 0) for a limit, Score{...} for a
	 * power; a simple denotator shows its element and a colimit its factor.
	 */
	@Override
	public String toString() {
		String values = this.getValue().toString();
		return this.form.getNameString() + "(" + values.substring(1, values.length() - 1) + ")";
	}
}
