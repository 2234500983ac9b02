package ch.qualaro.graph.algorithm.connectivity;

import ch.qualaro.graph.data.Graph;

import java.util.Set;

/**
 * Interface for a connectivity algorithm.
 * <p>
 * As a convenience a set of vertices of the underlying graph is considered
 * being a connected component, if it spans a connected induced sub-graph
 * of the underlying graph.
 * 
 * @param Element The type of the vertices of the underlying graph.
 */
public interface Connectivity<Element> {

	/**
	 * Whether the vertices form at most one component.
	 */
	public boolean isConnected();
	
	public Set<Graph<Element>> getConnectedComponentSubGraphSet();	

	/**
	 * The component that contains the element, or null if there is none.
	 */
	public Set<Element> getConnectedComponentVertexSet(Element element);	

	public Graph<Element> getConnectedComponentSubGraph(Element element);

}
