/*
 * Stand-in for the host framework's ZnRing: the ring Z_n, equal by modulus.
 */
package org.rubato.math.module;

public class ZnRing extends Ring {

	private final int modulus;


	private ZnRing(int modulus) {
		this.modulus = modulus;
	}

	public static ZnRing make(int modulus) {
		return new ZnRing(modulus);
	}

	public ZnElement getOne() {
		return new ZnElement(1, this.modulus);
	}

	@Override
	public boolean equals(Object o) {
		return (o instanceof ZnRing) && ((ZnRing) o).modulus == this.modulus;
	}

	@Override
	public int hashCode() {
		return this.modulus;
	}

	@Override
	public String toString() {
		return "Z_" + this.modulus;
	}
}
