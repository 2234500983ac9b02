package ch.qualaro.graph.drawing.automatic;

import ch.qualaro.graph.data.Connection;
import ch.qualaro.graph.data.Graph;

import java.awt.geom.Point2D;
import java.util.ArrayList;
import java.util.List;

/**
 * Base for layout energies: keeps the vertex coordinates x and y, a symmetric pairwise distance
 * matrix d, and connections as lists of vertex indices.
 */
public abstract class AbstractEnergy<ElementType> implements Energy<ElementType>
{
	protected int n = 0;
	protected double[] x = null;
	protected double[] y = null;
	protected double[][] d = null;
	protected List<ElementType> vertexList = null;
	protected List<List<Integer>> connectionList = null;

	/**
	 * Constructor.
	 * 
	 * @param graph - the graphComponent to draw.
	 */
	public AbstractEnergy(Graph<ElementType> graph)
	{
		// A null graph gives an empty energy with n = 0.
		n = graph!=null?graph.getOrder():0;
		x = new double[n];
		y = new double[n];
		d = new double[n][n];
		
		// Vertex index i is the position in this list, fixed by the iteration order of the vertex
		// set.
		vertexList = graph!=null?new ArrayList<ElementType>(graph.getVertexSet()):new ArrayList<ElementType>(0);
		connectionList = new ArrayList<List<Integer>>(graph!=null?graph.getSize():0);
		if (graph == null)
			return;
		for (Connection<ElementType> connection: graph.getConnectionSet())
		{
			// Loops are skipped; they add nothing to the energy between distinct vertices.
			if (!connection.isLoop())
			{

				List<Integer> indexList = new ArrayList<Integer>();
				for (ElementType incidentVertex: connection.getIncidentVertexSet())
					indexList.add(vertexList.indexOf(incidentVertex));
				connectionList.add(indexList);
			}
		}
	}

	public double getEuclidianDistance(int i, int j)
	{
		double dx = x[i] - x[j];
		double dy = y[i] - y[j];
		double euclidianDistance = Math.sqrt(dx * dx + dy * dy);
		
		// NaN here means a coordinate is already NaN or infinite; the check stops it from
		// spreading into d.
		if (Double.isNaN(euclidianDistance))
		{
			System.err.println("dx = " + dx + "x[" + i + "]=" + x[i] + "\t" + "x[" + j + "]=" + x[j]);
			System.err.println("dy = " + dy + "y[" + i + "]=" + y[i] + "\t" + "y[" + j + "]=" + y[j]);
			throw new RuntimeException("d[" + i + "][" + j + "] is NaN.");
		}
		return euclidianDistance;
	}
	
	public int getCount()
	{
    	return n;
	}
	
	public Point2D.Double getPosition(int i)
	{
		Point2D.Double position = new Point2D.Double(x[i], y[i]);
		return position;
	}
	
	public void setPosition(int i, double x, double y)
	{
		this.x[i] = x;
		this.y[i] = y;
		// Includes j == i, so d[i][i] is rewritten as 0.
		for (int j = 0; j < n; j++)
		{
			d[i][j] = getEuclidianDistance(i, j);
			d[j][i] = d[i][j];
		}
	}
	
	public void setPosition(int i, Point2D.Double position)
	{
		setPosition(i, position.getX(), position.getY());
	}
	
	public void setPosition(List<Point2D.Double> positionList)
	{
		// Only the first positionList.size() coordinates are replaced, but every pairwise distance
		// is recomputed.
		for (int i = 0; i < positionList.size(); i++)
		{
			Point2D.Double position = positionList.get(i);
			x[i] = position.getX();
			y[i] = position.getY();
		}
		
		for (int i = 0; i < n; i++)
			for (int j = i + 1; j < n; j++)
			{
				d[i][j] = getEuclidianDistance(i, j);
				d[j][i] = d[i][j];
			}
	}
	
	public ElementType getVertex(int i)
	{
		ElementType vertex = vertexList.get(i);
		return vertex;
	}
	
	public List<Point2D.Double> getPositionList()
	{
		List<Point2D.Double> positionList = new ArrayList<Point2D.Double>(n);
		for (int i = 0; i < n; i++)
		{
			Point2D.Double position = new Point2D.Double(x[i], y[i]);
			positionList.add(position);
		}
		return positionList;
	}
	
	/**
	 * Evaluates the derivative of the function at a given point x.
	 * 
	 * @param x - the point at which the derivative is evaluated.
	 * @return always 0.
	 */
	public double derivative(double x)
	{
		return 0;
	}
	
	/**
	 * Evaluates the derivative of the function at a given point z.
	 * 
	 * @param z - the point at which the derivative is evaluated.
	 * @return the derivative.
	 */
	public abstract double[] derivative(double[] z);
	
	public double derivative(double x[], int coordinateIndex)
	{
		return 0;
	}

	public abstract double evaluate();

	/**
	 * Evaluates the function at a given point x.
	 * 
	 * @param x - the point at which the function is evaluated.
	 * @return always 0.
	 */
	public double evaluate(double x)
	{
		return 0;
	}

	/**
	 * Evaluates the function at a given point z.
	 * 
	 * @param z - the point at which the function is evaluated.
	 * @return the value of the function at point z.
	 */
	public double evaluate(double[] z)
	{
		setPosition(z);
		double energy = evaluate();
		return energy;
	}

	@Override
	public void setPosition(double[] z)
	{
		// z holds every x before every y: with n = 3, z = {x0, x1, x2, y0, y1, y2}.
		List<Point2D.Double> positionList = new ArrayList<Point2D.Double>(n);
		for (int i = 0; i < n; i++)
		{
			// Needs z.length >= 2n, or this throws ArrayIndexOutOfBoundsException.
			Point2D.Double position = new Point2D.Double(z[i], z[i + n]);
			positionList.add(position);
		}
		
		setPosition(positionList);
	}

	public int getVariableCount()
	{
		return 2 * n;
	}

	public double[] getVariables()
	{
		double[] z = new double[2 * n];
		for (int i = 0; i < n; i++)
		{
			z[i] = x[i];
			z[n + i] = y[i];
		}
		return z;
	}
}
