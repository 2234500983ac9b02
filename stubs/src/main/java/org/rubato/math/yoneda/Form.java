/*
 * Stand-in for the host framework's Form: a named type of denotators, simple (a module element),
 * limit (a tuple), colimit (one of several alternatives) or power (a set).
 */
package org.rubato.math.yoneda;

import java.util.ArrayList;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Set;

import org.rubato.base.Repository;

public abstract class Form {

	public static final int SIMPLE = 0;
	public static final int LIMIT = 1;
	public static final int COLIMIT = 2;
	public static final int POWER = 3;

	private final String name;
	private final int type;

	// The factor forms of a limit or colimit, or the one base form of a power
	protected final List<Form> forms;


	protected Form(String name, int type, List<Form> forms) {
		this.name = name;
		this.type = type;
		this.forms = new ArrayList<Form>(forms);
	}

	public String getNameString() {
		return this.name;
	}

	public int getType() {
		return this.type;
	}

	public Form getForm(int i) {
		return this.forms.get(i);
	}

	public int getFormCount() {
		return this.forms.size();
	}

	public Denotator createDefaultDenotator() {
		throw new IllegalStateException("No default denotator of form " + this.name);
	}

	/**
	 * Replaces every form reference below this form by the form registered under its name.
	 */
	public void resolveReferences(Repository repository) {
		this.resolveReferences(repository, Collections.newSetFromMap(new IdentityHashMap<Form, Boolean>()));
	}

	private void resolveReferences(Repository repository, Set<Form> done) {
		if (!done.add(this)) {
			return;
		}
		for (int i = 0; i < this.forms.size(); i++) {
			if (this.forms.get(i) instanceof FormReference) {
				this.forms.set(i, repository.getForm(this.forms.get(i).getNameString()));
			}
			this.forms.get(i).resolveReferences(repository, done);
		}
	}

	@Override
	public String toString() {
		return this.name;
	}
}
