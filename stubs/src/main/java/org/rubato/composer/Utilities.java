/*
 * Stand-in for the host framework's Swing utilities.
 */
package org.rubato.composer;

import javax.swing.BorderFactory;
import javax.swing.border.Border;

public class Utilities {

	public static Border makeTitledBorder(String title) {
		return BorderFactory.createTitledBorder(title);
	}
}
