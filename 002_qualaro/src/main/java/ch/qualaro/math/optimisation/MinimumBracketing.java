package ch.qualaro.math.optimisation;

/**
 * Downhill bracketing of a minimum, run in the constructor: from ax and bx it steps downhill by
 * golden-ratio growing steps until ax, bx and cx bracket a minimum, with bx between ax and cx,
 * f(bx) <= f(ax) and f(bx) <= f(cx).
 */
public class MinimumBracketing
{
	private final static double GOLD = 1.618034;

	private double ax = Double.NaN;
	private double bx = Double.NaN;
	private double cx = Double.NaN;

	public MinimumBracketing(double ax, double bx, RealFunction f)
	{
		double fa = f.evaluate(ax);
		double fb = f.evaluate(bx);
		// Going downhill from a to b
		if (fb > fa)
		{
			// Swapped so that the step from ax to bx goes downhill.
			double x = ax; ax = bx; bx = x;
			double fx = fa; fa = fb; fb = fx;
		}
		// With ax = 0 and bx = 1 the first trial point is 2.618.
		double cx = bx + GOLD * (bx - ax);
		double fc = f.evaluate(cx);
		// Stops as soon as f(cx) >= f(bx); on a function that keeps falling it never stops.
		while (fb > fc)
		{
			ax = bx;
			bx = cx;
			fb = fc;
			cx = bx + GOLD * (bx - ax);
			fc = f.evaluate(cx);
		}
		this.ax = ax;
		this.bx = bx;
		this.cx = cx;
	}

	public double getAx()
	{
		return ax;
	}

	public double getBx()
	{
		return bx;
	}

	public double getCx()
	{
		return cx;
	}
}
