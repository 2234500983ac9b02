/*
 * Stand-in for the host framework's ZElement: an element of Z.
 */
package org.rubato.math.module;

public final class ZElement implements ModuleElement {

	private final int value;


	public ZElement(int value) {
		this.value = value;
	}

	public int getValue() {
		return this.value;
	}

	@Override
	public boolean equals(Object o) {
		return (o instanceof ZElement) && ((ZElement) o).value == this.value;
	}

	@Override
	public int hashCode() {
		return Integer.hashCode(this.value);
	}

	@Override
	public String toString() {
		return String.valueOf(this.value);
	}
}
