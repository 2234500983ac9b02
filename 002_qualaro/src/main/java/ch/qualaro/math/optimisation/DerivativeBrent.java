/*
 * Finds a one-dimensional minimum with Brent's method guided by derivatives, given a bracketing
 * triple whose middle point bx is the start. Each iteration tries secant steps on the derivative
 * from the points w and v. It accepts a step only if it stays inside (a, b), goes downhill and is
 * shorter than half the step before last. Otherwise it bisects toward the side the derivative
 * points to. The constructor does all the work; getXmin and getYmin return the result.
 */
package ch.qualaro.math.optimisation;

public class DerivativeBrent
{
	private final static int ITMAX = 100;
	private final static double ZEPS = 1.0E-10;

	private double xmin = Double.NaN;
	private double fx = Double.NaN;

	private int iteration = 0;

	public DerivativeBrent(double ax, double bx, double cx, RealFunction f, double tol)
	{
		// Orders the bracket ends so that a < b, whichever way round ax and cx are given.
		double a = ( ax < cx ? ax : cx );
		double b = ( ax > cx ? ax : cx );

		double d = 0.0;
		double e = 0.0;

		// x is the best point found so far, w the second best, and v the previous value of w.
		double x = bx;
		double v = bx;
		double w = bx;

		fx = f.evaluate(x);
		double fv = fx;
		double fw = fx;

		double dx = f.derivative(x);

		double dv = dx;
		double dw = dx;

		double u = Double.NaN;
		double fu = Double.NaN;

		iteration = 0;

		while( iteration < ITMAX )
		{
			double xm  = 0.5 * ( a + b );
			double tol1 = tol * Math.abs(x) + ZEPS;
			double tol2 = 2.0 * tol1;

			System.err.println("\titeration : " + iteration +"\tx-xm : "+Math.abs(x-xm)+"\t<=\t"+(tol2-0.5*(b-a)));

			// Stops once the bracket is narrow enough around x, relative to tol1.
			if ( Math.abs(x - xm) <= tol2 - 0.5 * (b - a) )
			{
				xmin = x;
				fx = f.evaluate(xmin);
				break;
			}

			if (Math.abs(e) > tol1)
			{
				double d1 = 0.5 * (b - a);
				double d2 = d1;

				// Takes the root of the derivative's linear interpolant. For example, x=1, dx=2,
				// w=0, dw=-2 gives d1 = (−1)(2)/4 = −0.5, so u1=0.5.
				if ( dw != dx ) d1 = (w - x) * dx / ( dx - dw );
				if ( dv != dx ) d2 = (v - x) * dx / ( dx - dv );

				double u1 = x + d1;
				double u2 = x + d2;

				boolean ok1 = (a-u1) * (u1-b) > 0.0 && dx * d1 <= 0.0;
				boolean ok2 = (a-u2) * (u2-b) > 0.0 && dx * d2 <= 0.0;

				double olde = e;
				e = d;

				if ( ok1 || ok2 )
				{
					if ( ok1 && ok2 )d = Math.abs(d1) < Math.abs(d2) ? d1 : d2;
					else
					if (ok1) d = d1;
					else d = d2;

					if (Math.abs(d) < Math.abs(0.5 * olde))
					{
						u = d + x;

						if (u - a < tol2 || b - u < tol2) d = ( xm - x >= 0 ? Math.abs(tol1) : -Math.abs(tol1) );
					}
					else
					{
						// A positive derivative means the minimum lies to the left, so the step
						// bisects toward a; otherwise it bisects toward b.
						e = ( dx >= 0 ? a - x : b - x );
						d = 0.5 * e;
					}
				}
				else
				{
					e = ( dx >= 0 ? a - x : b - x );
					d = 0.5 * e;
				}
			}
			else
			{
				e = ( dx >= 0 ? a - x : b - x );
				d = 0.5 * e;
			}

			if ( Math.abs(d) >= tol1 )
			{
				u = x + d;
				fu = f.evaluate(u);
			}
			else
			{
				// Steps at least tol1 so that the new point differs from x; if even that step goes
				// uphill, x is taken as the minimum.
				u = x + ( d >= 0 ? Math.abs(tol1) : -Math.abs(tol1) );
				fu = f.evaluate(u);

				if (fu > fx)
				{
					xmin = x;
					break;
				}
			}

			double du = f.derivative(u);
			if ( fu <= fx )
			{
				if ( u >= x ) a = x;
				else b = x;

				v = w;
				w = x;
				x = u;

				fv = fw;
				fw = fx;
				fx = fu;

				dv = dw;
				dw = dx;
				dx = du;
			}
			else
			{
				if ( u < x ) a = u;
				else b = u;

				if ( fu <= fw || w == x )
				{
					v = w;
					w = u;

					fv = fw;
					fw = fu;

					dv = dw;
					dw = du;
				}
				else if ( fu < fv || v == x || v == w )
				{
					v = u;
					fv = fu;
					dv  = du;
				}
			}
			iteration += 1;
		}

		// Reaching ITMAX without converging throws an exception instead of returning an estimate.
		if (iteration == ITMAX) throw new RuntimeException("Too many iterations.");
	}

	public double getXmin()
	{
		return xmin;
	}
	public double getYmin()
	{
		return fx;
	}
}
