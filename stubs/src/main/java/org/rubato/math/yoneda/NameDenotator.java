/*
 * Stand-in for the host framework's NameDenotator: the name a denotator may carry.
 */
package org.rubato.math.yoneda;

public final class NameDenotator {

	private final String name;


	private NameDenotator(String name) {
		this.name = name;
	}

	public static NameDenotator make(String name) {
		return new NameDenotator(name);
	}
}
