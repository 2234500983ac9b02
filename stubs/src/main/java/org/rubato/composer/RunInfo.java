/*
 * Stand-in for the host framework's RunInfo: what a running rubette may ask of the host (whether
 * the user stopped the run) and tell it (progress messages, printed here).
 */
package org.rubato.composer;

import org.rubato.composer.rubette.RubetteModel;

public class RunInfo {

	/**
	 * The stand-in offers no way to stop a run.
	 */
	public boolean stopped() {
		return false;
	}

	public void addMessage(RubetteModel model, String message) {
		String name = (model == null) ? "" : model.getRubette().getName() + ": ";
		System.out.println(name + message);
	}
}
