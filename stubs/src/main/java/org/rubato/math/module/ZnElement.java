/*
 * Stand-in for the host framework's ZnElement: an element of Z_n, reduced into 0..n-1.
 */
package org.rubato.math.module;

import org.rubato.xml.XMLReader;
import org.rubato.xml.XMLWriter;
import org.w3c.dom.Element;

public final class ZnElement implements ModuleElement, Comparable<ZnElement> {

	private final int value;
	private final int modulus;


	/**
	 * Modulus 0 is Z itself, where nothing is reduced.
	 */
	public ZnElement(int value, int modulus) {
		this.value = (modulus == 0) ? value : Math.floorMod(value, modulus);
		this.modulus = modulus;
	}

	public int getValue() {
		return this.value;
	}

	public int getModulus() {
		return this.modulus;
	}

	public ZnRing getRing() {
		return ZnRing.make(this.modulus);
	}

	private void checkModulus(ZnElement e) throws DomainException {
		if (e.modulus != this.modulus) {
			throw new DomainException("Expected an element of Z_" + this.modulus + ", got one of Z_" + e.modulus);
		}
	}

	public ZnElement sum(ZnElement e) throws DomainException {
		this.checkModulus(e);
		return new ZnElement(this.value + e.value, this.modulus);
	}

	public ZnElement difference(ZnElement e) throws DomainException {
		this.checkModulus(e);
		return new ZnElement(this.value - e.value, this.modulus);
	}

	public ZnElement product(ZnElement e) throws DomainException {
		this.checkModulus(e);
		return new ZnElement(this.value * e.value, this.modulus);
	}

	/**
	 * The multiplicative inverse, or null if this is not a unit.
	 */
	public ZnElement inverse() {
		for (int i = 0; i < this.modulus; i++) {
			if (Math.floorMod(this.value * i, this.modulus) == Math.floorMod(1, this.modulus)) {
				return new ZnElement(i, this.modulus);
			}
		}
		return null;
	}

	public boolean isZero() {
		return this.value == 0;
	}

	public boolean isOne() {
		return this.equals(new ZnElement(1, this.modulus));
	}

	public void toXML(XMLWriter writer) {
		writer.empty("ModuleElement", "type", "ZnElement", "value", this.value, "modulus", this.modulus);
	}

	public ModuleElement fromXML(XMLReader reader, Element element) {
		return new ZnElement(XMLReader.getIntAttribute(element, "value", 0), XMLReader.getIntAttribute(element, "modulus", 0));
	}

	@Override
	public int compareTo(ZnElement e) {
		return (this.value != e.value) ? Integer.compare(this.value, e.value) : Integer.compare(this.modulus, e.modulus);
	}

	@Override
	public boolean equals(Object o) {
		return (o instanceof ZnElement) && ((ZnElement) o).value == this.value && ((ZnElement) o).modulus == this.modulus;
	}

	@Override
	public int hashCode() {
		return 31 * this.value + this.modulus;
	}

	@Override
	public String toString() {
		return String.valueOf(this.value);
	}
}
