/*
 * Stand-in for the host framework's DomainException: an operation on elements of different rings.
 */
package org.rubato.math.module;

public class DomainException extends Exception {

	private static final long serialVersionUID = 1L;

	public DomainException(String message) {
		super(message);
	}
}
