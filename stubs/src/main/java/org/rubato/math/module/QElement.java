/*
 * Stand-in for the host framework's QElement: an element of Q.
 */
package org.rubato.math.module;

import org.rubato.math.arith.Rational;

public final class QElement implements ModuleElement {

	private final Rational value;


	public QElement(Rational value) {
		this.value = value;
	}

	public QElement(int value) {
		this(new Rational(value));
	}

	public Rational getValue() {
		return this.value;
	}

	@Override
	public boolean equals(Object o) {
		return (o instanceof QElement) && ((QElement) o).value.equals(this.value);
	}

	@Override
	public int hashCode() {
		return this.value.hashCode();
	}

	@Override
	public String toString() {
		return this.value.toString();
	}
}
