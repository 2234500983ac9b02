/*
 * Stand-in for the host framework's RubetteModel: the host's handle on one rubette of a network.
 */
package org.rubato.composer.rubette;

import org.rubato.base.Rubette;

public class RubetteModel {

	private final Rubette rubette;


	public RubetteModel(Rubette rubette) {
		this.rubette = rubette;
	}

	public Rubette getRubette() {
		return this.rubette;
	}
}
