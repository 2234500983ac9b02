/*
 * Places the vertices of a graph evenly on a circle of radius 1 centred at (1,1), so every
 * coordinate lies between 0 and 2. getAdimensionalLocationList computes the points by index, and
 * getAdimensionalLocationMap assigns them to vertices in the vertex set's iteration order.
 */
package ch.qualaro.graph.drawing.automatic;

import ch.qualaro.graph.data.Graph;
import ch.qualaro.graph.drawing.AbstractGraphLayout;

import java.awt.geom.Point2D;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CircularGraphLayout<ElementType> extends AbstractGraphLayout<ElementType>
{
	public CircularGraphLayout(Graph<ElementType> graph)
	{
		super(graph);
	}
	
	public CircularGraphLayout()
	{
		super();
	}

	@Override
	public Map<ElementType, Point2D.Double> getAdimensionalLocationMap(Graph<ElementType> graph)
	{
		int vertexCount= graph!=null?graph.getOrder():0;
		// A null graph gives a count of 0 and an empty list, so an empty map is returned.
		List<ElementType> vertexList = graph!=null?new ArrayList<ElementType>(graph.getVertexSet()):new ArrayList<ElementType>(0);
		List<Point2D.Double> adimensionalLocationList = getAdimensionalLocationList(vertexCount);
		Map<ElementType, Point2D.Double> adimensionalLocationMap = new HashMap<ElementType, Point2D.Double>(adimensionalLocationList.size());
		
		for (int i = 0; i < vertexCount; i++)
		{
			ElementType vertex = vertexList.get(i);
			Point2D.Double adimensionalLocation = adimensionalLocationList.get(i);
			adimensionalLocationMap.put(vertex, adimensionalLocation);
		}
		
		return adimensionalLocationMap;
	}
	

	public static List<Point2D.Double> getAdimensionalLocationList(int vertexCount)
	{
		ArrayList<Point2D.Double> adimensionalLocationList = new ArrayList<Point2D.Double>();
		// A count of 0 or less yields an empty list.
		if (vertexCount > 0)
		{
			for (int vertexIndex = 0; vertexIndex < vertexCount; vertexIndex++)
			{
				// Vertex i sits at angle 2πi/n. Example with 4 vertices: angles 0, π/2, π and 3π/2
				// give about (2,1), (1,2), (0,1) and (1,0).
				double alpha = vertexIndex * 2.0 * Math.PI / vertexCount;
				Point2D.Double adimensionalLocation = new Point2D.Double(
					1 + Math.cos(alpha), 1 + Math.sin(alpha)
				);
				adimensionalLocationList.add(adimensionalLocation);
			}
		}
		return adimensionalLocationList;
	}
}
