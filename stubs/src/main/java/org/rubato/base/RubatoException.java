/*
 * Stand-in for the host framework's RubatoException: the checked exception of denotator
 * construction and change.
 */
package org.rubato.base;

public class RubatoException extends Exception {

	private static final long serialVersionUID = 1L;

	public RubatoException(String message) {
		super(message);
	}
}
