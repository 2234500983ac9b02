/*
 * Layout manager that also holds the graph being drawn and stores a pixel position back for one
 * element.
 */
package ch.qualaro.graph.drawing;

import ch.qualaro.graph.data.Graph;

import java.awt.Container;
import java.awt.LayoutManager;
import java.awt.Point;

public interface GraphLayout<ElementType> extends LayoutManager {

	public Graph<ElementType> getGraph();

	public void setGraph(Graph<ElementType> graph);
	
	public void updateLocation(Point dimensionalLocation, Container parent, ElementType element);
	
}
