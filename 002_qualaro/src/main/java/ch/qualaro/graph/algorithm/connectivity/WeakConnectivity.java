/*
 * Finds the components of the graph with edge direction ignored. The graph is turned into an
 * UndirectedGraph; any remaining vertex starts a breadth-first search, everything it reaches is
 * stored as one component, and those vertices are removed before the next round.
 */
package ch.qualaro.graph.algorithm.connectivity;

import ch.qualaro.graph.algorithm.searchtree.UndirectedBreadthFirstSearchTree;
import ch.qualaro.graph.data.Graph;
import ch.qualaro.graph.data.UndirectedGraph;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

/**
 * Implementation of the (reflexive, symmetric, and transitive) relation
 * 
 * A ~ B :iff A -+ B
 * 
 */
public class WeakConnectivity<Element> extends AbstractConnectivity<Element> {

	public WeakConnectivity(Graph<Element> graph) {
		super(graph);

		UndirectedGraph<Element> workingUndirectedGraph = new UndirectedGraph<Element>(graph);

		Element element;
		Set<Element> connectedComponentVertexSet;
		UndirectedBreadthFirstSearchTree<Element> bfs;
		while (!workingUndirectedGraph.isEmpty()) {

			// Pick an arbitrary vertex of the working graph:
			Iterator<Element> iterator = workingUndirectedGraph.getVertexSet().iterator();
			if (iterator.hasNext()) {
				element = iterator.next();

				connectedComponentVertexSet = new HashSet<Element>();

				bfs = new UndirectedBreadthFirstSearchTree<Element>(workingUndirectedGraph, element);
				while (bfs.hasMoreElements()) {
					connectedComponentVertexSet.add(bfs.nextElement());
				}

				addConnectedComponentVertexSet(connectedComponentVertexSet);

				// Removing the component makes the next start vertex belong to a new component and
				// lets the loop end once the working graph is empty.
				workingUndirectedGraph.removeAllVertices(connectedComponentVertexSet);
			}
		}
	}

}
