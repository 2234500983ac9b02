package ch.qualaro.graph.algorithm.shortestpath;

import ch.qualaro.graph.data.DirectedPath;

/**
 * Strategy to compute the shortest path from one source node to another
 * node in a given graph.
 * 
 * 
 * @param <Element> the vertex type
 */
public interface ShortestPath<Element> {

        
	/**
	 * Returns the shortest path between 'startNode' and 'targetNode' or an
	 * empty path, if no such path is found. 
	 *  
	 * <p>
	 * If the underlying graph is directed, there must be an directed path
	 * between 'startNode' and 'targetNode'. Otherwise an empty path is
	 * returned.
	 * </p>
	 * 
	 * @param startNode
	 * @param targetNode
	 * @return the shortest path, or an empty path if none exists
	 * @pre startNode!=null
	 * @pre targetNode!=null
	 */
	public DirectedPath<Element> getShortestPath(Element startNode, Element targetNode);
}
