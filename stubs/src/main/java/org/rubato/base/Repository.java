/*
 * Stand-in for the host framework's Repository: the one system repository of forms, which
 * already holds the score forms (Onset, Pitch, Loudness, Duration, Voice, Note and Score) before
 * any rubette class loads.
 */
package org.rubato.base;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import org.rubato.math.module.QElement;
import org.rubato.math.module.RElement;
import org.rubato.math.module.ZElement;
import org.rubato.math.yoneda.Form;
import org.rubato.math.yoneda.LimitForm;
import org.rubato.math.yoneda.PowerForm;
import org.rubato.math.yoneda.SimpleForm;

public class Repository {

	private static final Repository systemRepository = new Repository();

	private final Map<String, Form> formMap = new HashMap<String, Form>();


	private Repository() {
		Form onset = this.register(new SimpleForm("Onset", new RElement(0.0)));
		Form pitch = this.register(new SimpleForm("Pitch", new QElement(0)));
		Form loudness = this.register(new SimpleForm("Loudness", new ZElement(0)));
		Form duration = this.register(new SimpleForm("Duration", new RElement(0.0)));
		Form voice = this.register(new SimpleForm("Voice", new ZElement(0)));
		Form note = this.register(new LimitForm("Note", Arrays.asList(onset, pitch, loudness, duration, voice)));
		this.register(new PowerForm("Score", note));
	}

	public static Repository systemRepository() {
		return systemRepository;
	}

	/**
	 * The form registered under that name, or null.
	 */
	public synchronized Form getForm(String name) {
		return this.formMap.get(name);
	}

	/**
	 * Registers the form and gives it back; a form already registered under its name is given
	 * back instead if it is of the same kind, and null if it is not.
	 */
	public synchronized Form register(Form form) {
		Form registered = this.formMap.putIfAbsent(form.getNameString(), form);
		if (registered == null) {
			return form;
		}
		return registered.getClass() == form.getClass() ? registered : null;
	}

	public synchronized void registerBuiltin(Form form) {
		this.formMap.put(form.getNameString(), form);
	}
}
