package ch.qualaro.algebra;

import java.util.Map;
import java.util.TreeMap;

/**
 * Number theoretic functions on integers.
 */
public class NumberTheory {

	/**
	 * The non-negative greatest common divisor, with gcd(0, n) = |n|.
	 */
	public static int getGreatestCommonDivisor(int a, int b) {
		a = Math.abs(a);
		b = Math.abs(b);
		// Euclid's algorithm: gcd(12, 18) runs (12,18), (18,12), (12,6), (6,0) and gives 6.
		while (b != 0) {
			int remainder = a % b;
			a = b;
			b = remainder;
		}
		return a;
	}

	/**
	 * Maps each prime factor of n > 0 to its exponent, in ascending prime order; for example 12
	 * gives {2=2, 3=1} and 1 gives {}.
	 */
	public static Map<Integer, Integer> getFactorisation(int n) {
		Map<Integer, Integer> factorisation = new TreeMap<Integer, Integer>();
		// Composite candidates never divide, as their prime factors are already taken out; n <= 1
		// gives an empty map.
		for (int prime = 2; n > 1; prime++) {
			while (n % prime == 0) {
				factorisation.merge(prime, 1, Integer::sum);
				n /= prime;
			}
		}
		return factorisation;
	}
}
