/*
 * Stand-in for the host framework's RElement: an element of R.
 */
package org.rubato.math.module;

public final class RElement implements ModuleElement {

	private final double value;


	public RElement(double value) {
		this.value = value;
	}

	public double getValue() {
		return this.value;
	}

	@Override
	public boolean equals(Object o) {
		return (o instanceof RElement) && ((RElement) o).value == this.value;
	}

	@Override
	public int hashCode() {
		return Double.hashCode(this.value);
	}

	@Override
	public String toString() {
		return String.valueOf(this.value);
	}
}
