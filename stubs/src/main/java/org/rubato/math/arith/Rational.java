/*
 * Stand-in for the host framework's Rational: an exact fraction, kept in lowest terms with a
 * positive denominator.
 */
package org.rubato.math.arith;

public final class Rational extends Number implements Comparable<Rational> {

	private static final long serialVersionUID = 1L;

	private final int numerator;
	private final int denominator;


	public Rational(int numerator, int denominator) {
		if (denominator == 0) {
			throw new ArithmeticException("Rational " + numerator + "/0");
		}
		int gcd = gcd(Math.abs(numerator), Math.abs(denominator));
		int sign = (denominator < 0) ? -1 : 1;
		this.numerator = sign * numerator / gcd;
		this.denominator = sign * denominator / gcd;
	}

	public Rational(int value) {
		this(value, 1);
	}

	private static int gcd(int a, int b) {
		return (b == 0) ? a : gcd(b, a % b);
	}

	public int getNumerator() {
		return this.numerator;
	}

	public int getDenominator() {
		return this.denominator;
	}

	public Rational sum(Rational r) {
		return new Rational(this.numerator * r.denominator + r.numerator * this.denominator, this.denominator * r.denominator);
	}

	public Rational difference(Rational r) {
		return new Rational(this.numerator * r.denominator - r.numerator * this.denominator, this.denominator * r.denominator);
	}

	public Rational product(int k) {
		return new Rational(this.numerator * k, this.denominator);
	}

	public Rational quotient(Rational r) {
		return new Rational(this.numerator * r.denominator, this.denominator * r.numerator);
	}

	public Rational abs() {
		return new Rational(Math.abs(this.numerator), this.denominator);
	}

	/**
	 * Truncates toward zero.
	 */
	@Override
	public int intValue() {
		return this.numerator / this.denominator;
	}

	@Override
	public long longValue() {
		return this.intValue();
	}

	@Override
	public float floatValue() {
		return (float) this.doubleValue();
	}

	@Override
	public double doubleValue() {
		return (double) this.numerator / this.denominator;
	}

	@Override
	public int compareTo(Rational r) {
		return Long.compare((long) this.numerator * r.denominator, (long) r.numerator * this.denominator);
	}

	@Override
	public boolean equals(Object o) {
		return (o instanceof Rational) && ((Rational) o).numerator == this.numerator && ((Rational) o).denominator == this.denominator;
	}

	@Override
	public int hashCode() {
		return 31 * this.numerator + this.denominator;
	}

	@Override
	public String toString() {
		return (this.denominator == 1) ? Integer.toString(this.numerator) : this.numerator + "/" + this.denominator;
	}
}
