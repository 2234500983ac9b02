/*
 * Stand-in for the host framework's status line: a label that shows an error text.
 */
package org.rubato.composer.components;

import java.awt.Color;

import javax.swing.JLabel;

public class JStatusline extends JLabel {

	private static final long serialVersionUID = 1L;


	public JStatusline() {
		super(" ");
	}

	public void setError(String message) {
		this.setForeground(Color.RED);
		this.setText(message);
	}
}
