/*
 * Real function of one or n variables, with derivatives, queried by the optimisers in this
 * package.
 */
package ch.qualaro.math.optimisation;

public interface RealFunction
{
	public int getVariableCount();

	public double evaluate(double x);
	public double evaluate(double [] xN);

	public double derivative(double x);
	public double [] derivative(double [] xN);
	public double derivative(double [] xN, int coordinateIndex);

	public double [] getVariables();
	
}
