/*
 * Computes factorials exactly with BigInteger, so large n never overflows.
 */
package ch.qualaro.rubettes.bollyfux.combinatorial;

import java.math.BigInteger;

public class Factorial {

	/**
	 * @return n!, with 0! = 1.
	 */
	public static BigInteger map(int n) {
		BigInteger factorial = BigInteger.ONE;
		// Negative n skips the loop and gives 1.
		for (long j = 2; j <= n; j++) {
			factorial = factorial.multiply(BigInteger.valueOf(j));
		}
		return factorial;
	}
}
