/*
 * Tests the optimiser on a paraboloid whose minimum is known to lie at (1, 2), and the bracketing
 * step on a one-variable parabola whose minimum lies at 5.
 */
package ch.qualaro.math.optimisation;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class ConjugateGradientTest {

	/**
	 * f = (x - 1)^2 + (y - 2)^2
	 */
	private static class Paraboloid implements RealFunction {
		private double[] variables = {0, 0};

		public int getVariableCount() { return 2; }
		/**
		 * The one-variable forms return 0 because the optimiser test uses only the array forms;
		 * the bracketing test overrides evaluate(double) in a subclass.
		 */
		public double evaluate(double x) { return 0; }
		public double evaluate(double[] p) { return (p[0] - 1) * (p[0] - 1) + (p[1] - 2) * (p[1] - 2); }
		public double derivative(double x) { return 0; }
		public double[] derivative(double[] p) { return new double[] {2 * (p[0] - 1), 2 * (p[1] - 2)}; }
		public double derivative(double[] p, int i) { return derivative(p)[i]; }
		public double[] getVariables() { return variables; }
	}

	@Test
	public void minimumOfAParaboloid() {
		assertArrayEquals(new double[] {1, 2}, new ConjugateGradient(new Paraboloid()).getP(), 1e-6);
	}

	@Test
	public void bracketingGoesDownhill() {
		RealFunction line = new Paraboloid() {
			@Override
			public double evaluate(double x) { return (x - 5) * (x - 5); }
		};
		// The start pairs 0 then 1 and 1 then 0 both lie below 5, pointing toward it and away from
		// it, and 9 then 8 lies above it.
		for (double[] start : new double[][] {{0, 1}, {1, 0}, {9, 8}}) {
			MinimumBracketing bracket = new MinimumBracketing(start[0], start[1], line);
			double a = line.evaluate(bracket.getAx()), b = line.evaluate(bracket.getBx()), c = line.evaluate(bracket.getCx());
			assertTrue(b <= a && b <= c);
			// The product of (a − b) and (b − c) is positive only when b lies strictly between a
			// and c, from either side; with the check above it, b's value is no higher than either
			// end's, so the bracket holds a minimum.
			assertTrue((bracket.getAx() - bracket.getBx()) * (bracket.getBx() - bracket.getCx()) > 0);
		}
	}
}
