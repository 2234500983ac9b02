/*
 * Minimises a multivariate RealFunction by conjugate gradients, with all the work done in the
 * constructor. Each iteration calls dlinmin, which restricts f to the line through p along the
 * search direction xi using the inner WrapperFunction, then brackets and line-minimises that line.
 * dlinmin moves p and sets fret. Afterwards the gradient at the new p updates the direction. The
 * fields p, xi, n and f are shared between the constructor, dlinmin and WrapperFunction, so n and
 * f must be set before the first dlinmin call. Results are read afterwards through getP, getFret
 * and getIterationCount.
 */
package ch.qualaro.math.optimisation;

public class ConjugateGradient
{
	private double ftol = Math.sqrt(Double.MIN_VALUE);
	private final static int ITMAX = 500;
	private final static double EPS = 1.0E-10;

	private int iterationCount = 0;
	private double fret = Double.NaN;
	private int n = 0;
	private double [] p = null;
	private double [] xi = null;
	private RealFunction f = null;

	/**
	 * Views f along the line p + x·xi as a function of the scalar x. The line search calls only
	 * its scalar evaluate and derivative; the derivative is the dot product of the full gradient
	 * with xi.
	 */
	private class WrapperFunction implements RealFunction
	{
		public double derivative(double x)
		{
			double [] xt = new double[n];
			double [] df = new double[n];

			for (int j =0; j< n; j++)
			{
				xt[j] = p[j] + x * xi[j];
			}

			df = f.derivative(xt);
			double df1dim = 0.0;

			for (int j =0; j<n; j++) df1dim += df[j] * xi[j];

			return df1dim;
		}
		public double [] derivative(double [] x)
		{
			return null;
		}
		public double derivative(double [] x, int coordinateIndex)
		{
			return 0.0;
		}
		public double evaluate(double x)
		{
			double [] xt = new double[n];

			for (int j =0; j< n; j++) xt[j] = p[j] + x * xi[j];

			double f1dim = f.evaluate(xt);
			return f1dim;
		}
		public double evaluate(double [] x)
		{
			return 0.0;
		}
		public int getVariableCount()
		{
			return n;
		}
		public double [] getVariables()
		{
			return f.getVariables();
		}
	}

	public ConjugateGradient(RealFunction f)
	{
		this.f = f;
		n = f.getVariableCount();

		double [] g = new double[n];
		double [] h = new double[n];

		p = f.getVariables();

		double gam;
		double fp = f.evaluate(p);
		xi = f.derivative(p);

		// Starts with steepest descent: g holds the negative gradient, and h and xi start equal to
		// it.
		for (int j =0; j<n; j++)
		{
			g[j] = -xi[j];
			h[j] = g[j];
			xi[j] = h[j];
		}

		int iteration = 1;

		while (iteration<=ITMAX)
		{
			iterationCount = iteration;

			dlinmin();

			// Stops when two successive minima agree to a relative tolerance; EPS keeps the test
			// meaningful when both values are near zero.
			if (2.0*Math.abs(fp-fret) <= ftol * (Math.abs(fret)+Math.abs(fp)+EPS))
			{
				break;
			}

			fp = f.evaluate(p);
			xi = f.derivative(p);

			double dgg = 0.0;
			double gg = 0.0;

			for (int j =0; j<n; j++)
			{
				gg += g[j] * g[j];

			    //this line corresponds to the CG formula!
				dgg += (xi[j] + g[j]) * xi[j];
			}

			// A zero previous gradient means p is already a stationary point; returning here also
			// avoids dividing by zero for gam.
			if (gg == 0.0) return;

			gam = dgg/gg;

			for (int j =0; j<n; j++)
			{
				g[j] = -xi[j];
				h[j] = g[j] + gam * h[j];
				xi[j] = h[j];
			}

			iteration++;
		}
	}

	/**
	 * Performs the line search along xi starting from the current p.
	 */
	private void dlinmin()
	{
		WrapperFunction wf = new WrapperFunction();

		// Brackets a minimum along the line, starting from steps 0 and 1.
		MinimumBracketing mnbrak = new MinimumBracketing(0.0,1.0,wf);

		double ax = mnbrak.getAx();
		double xx = mnbrak.getBx();
		double bx = mnbrak.getCx();

		double TOL = 2.0E-4;

		DerivativeBrent dBrent = new DerivativeBrent(ax, xx, bx, wf, TOL);

		double xmin = dBrent.getXmin();
		fret = dBrent.getYmin();

		for (int j =0; j< n; j++)
		{
			// Scales xi to the step actually taken. For example, xmin 0.5 and xi (2, 0) give xi
			// (1, 0), which moves p by 1 in the first coordinate.
			xi[j] *= xmin;
			p[j] += xi[j];
		}
	}

	public double [] getP()
	{
		return p;
	}
	public void setP(double [] p)
	{
		this.p = p;
	}
	public double [] getXi()
	{
		return xi;
	}
	public void setXi(double [] xi)
	{
		this.xi = xi;
	}
	public double getFret() {
		return fret;
	}
	public double getFtol() {
		return ftol;
	}
	public int getIterationCount() {
		return iterationCount;
	}
	public int getN() {
		return n;
	}
}
