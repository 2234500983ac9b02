package ch.qualaro.graph.algorithm.minimumspanningtree;

import ch.qualaro.graph.data.Connection;
import ch.qualaro.graph.data.Tree;
import ch.qualaro.graph.data.UndirectedGraph;

import java.util.Iterator;
import java.util.Set;

/**
 * Implements the Prim algorithm to compute a minimum spanning tree for a given
 * graph.
 * 
 * @param <Element> the vertex type
 */
public class PrimAlgorithm<Element> {

    
    //FIELDS
    
	private Tree<Element> minimumSpanningTree = null;

	//Constructors

	public PrimAlgorithm(UndirectedGraph<Element> graph) {
		// 1. Initialize a tree with a single vertex, chosen arbitrarily from the
		// graph.
		this.minimumSpanningTree = new Tree<Element>();
		// Only the first vertex the iterator yields becomes the start; for an empty graph the tree
		// stays empty and the loop below never runs.
		Iterator<Element> iterator = graph.getVertexSet().iterator();
		if (iterator.hasNext()) {
			Element vertex = iterator.next();
			this.minimumSpanningTree.addVertex(vertex);
		}
                //2. Grow the tree by one edge: of the edges that connect the tree to vertices not yet in the tree, find the minimum- 
	        //weight edge, and transfer it to the tree.
                //3. Repeat step 2 (until all vertices are in the tree). 
		while (this.minimumSpanningTree.getOrder() < graph.getOrder()) {
			// Reset on each round so the scan picks the lightest edge that leaves the tree at this
			// moment.
			Connection<Element> minimalConnection = null;
			// Extrakt minimalConnection
			Set<Element> minSpanTreeVertexSet = this.minimumSpanningTree.getVertexSet();
			for (Element vertex : minSpanTreeVertexSet) {
				Set<Connection<Element>> incidentConnectionSet = graph.getIncidentConnectionSet(vertex);
				for (Connection<Element> connection : incidentConnectionSet) {
					// An edge counts only if it has an endpoint outside the tree; this keeps the
					// result free of cycles.
					if (!this.minimumSpanningTree.containsAllVertices(connection.getIncidentVertexSet())
							&& (minimalConnection == null || minimalConnection.getWeight() > connection.getWeight())) {
						minimalConnection = connection;
					}
				}
			} // for
			// If no edge leaves the tree, as with a disconnected graph, the tree spans only the
			// start vertex's component.
			if (minimalConnection == null) {
				break;
			}
			this.minimumSpanningTree.addConnection(minimalConnection);
		}

	}

	/**
	 * 
	 * @return the created minimumSpanningTree of the given graph
	 */
        public Tree<Element> getTree() {
		return this.minimumSpanningTree;
	}
                
        /**
         * In general, a graph may have several spanning trees, but a graph that is not connected will not contain a spanning tree (see
	 * Connectivity). If all of the edge weights are identical, then every spanning tree of the graph is a minimum spanning tree.
         */

}
