package ch.qualaro.graph.drawing.automatic;

import ch.qualaro.math.optimisation.RealFunction;

import java.awt.geom.Point2D;
import java.util.List;

/**
 * Provides an interface for evaluating the energy of a graph based on the
 * location of its vertexes on the plane (representation).
 * 
 */
public interface Energy<ElementType> extends RealFunction
{
	/**
	 * Distance between vertices i and j, by their indices into the vertex list.
	 */
	double getEuclidianDistance(int i, int j);
	int getCount();
	Point2D.Double getPosition(int i);
	void setPosition(int i, double x, double y);
	void setPosition(int i, Point2D.Double position);
	void setPosition(List<Point2D.Double> positionList);
	ElementType getVertex(int i);
	List<Point2D.Double> getPositionList();
	/**
	 * Evaluates the derivative of the function at a given point x.
	 * 
	 * @param x - the point at which the derivative is evaluated.
	 * @return the derivative if it exists; otherwise 0.
	 */
	double derivative(double x);
	/**
	 * Evaluates the derivative of the function at a given point z.
	 * 
	 * @param z - the point at which the derivative is evaluated.
	 * @return the derivative if it exists; otherwise 0.
	 */
	double[] derivative(double[] z);
	/**
	 * Partial derivative along a single coordinate of the variable vector.
	 */
	double derivative(double x[], int coordinateIndex);
	public abstract double evaluate();
	/**
	 * Evaluates the function at a given point x.
	 * 
	 * @param x - the point at which the function is evaluated.
	 * @return the value of the function at point x.
	 */
	double evaluate(double x);
	/**
	 * Evaluates the function at a given point z.
	 * 
	 * @param z - the point at which the function is evaluated.
	 * @return the value of the function at point z.
	 */
	double evaluate(double[] z);
	/**
	 * The array holds all the x values followed by all the y values, so its length is twice the
	 * vertex count.
	 */
	void setPosition(double[] x);
	/**
	 * Equals twice the vertex count.
	 */
	int getVariableCount();
	double[] getVariables();
}
