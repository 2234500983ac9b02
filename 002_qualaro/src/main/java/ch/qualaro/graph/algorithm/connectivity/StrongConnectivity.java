package ch.qualaro.graph.algorithm.connectivity;

import ch.qualaro.graph.data.DirectedGraph;
import ch.qualaro.graph.data.Graph;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Map;
import java.util.Set;

/**
 * Implementation of the (reflexive, symmetric, and transitive) relation
 * 
 * A ~ B :iff (A -> B) && (B -> A)
 * 
 * <p>
 * The components are found via a depth first search in the manner of Tarjan's algorithm.
 * 
 */
public class StrongConnectivity<Element> extends AbstractConnectivity<Element> {

	private DirectedGraph<Element> workingDirectedGraph = null;

	private Map<Element, Integer> dfsnum = null;
	private Map<Element, Integer> low = null;

	private LinkedList<Element> subtreeStack = null;
	private Set<Element> dfsTree = null;

	int N = 0;

	Set<Element> componentVertexSet = null;

	public StrongConnectivity(Graph<Element> graph) {
		super(graph);

		dfsnum = new HashMap<Element, Integer>();
		low = new HashMap<Element, Integer>();

		subtreeStack = new LinkedList<Element>();
		dfsTree = new HashSet<Element>();

		N = 0;

		this.workingDirectedGraph = new DirectedGraph<Element>(graph);
		Element element;
		// Visiting a vertex removes every component found from the working graph, so the loop ends
		// once all vertices are assigned.
		while (!workingDirectedGraph.isEmpty()) {
			element = null;
			// Pick an arbitrary vertex of the working graph:
			Iterator<Element> iterator = workingDirectedGraph.getVertexSet().iterator();
			if (iterator.hasNext()) {
				element = iterator.next();
			}

			visit(element);
		}
	}

	/**
	 * Recursive depth-first search: each vertex gets a discovery number in dfsnum, and low holds
	 * the smallest number reachable. The recursion depth grows with path length.
	 */
	private void visit(Element vertex) {
		if (vertex == null) {
			return;
		}

		subtreeStack.addFirst(vertex);

		dfsnum.put(vertex, N);
		N++;

		low.put(vertex, dfsnum.get(vertex));

		for (Element successor : workingDirectedGraph.getOutNeighbourhoodSet(vertex)) {

			// not in tree, recurse
			if (!dfsTree.contains(successor)) {

				// dfsTree marks a vertex as reached when it is first seen as a successor, and a
				// vertex visited as a start vertex is never added to it. Later edges into such a
				// vertex update low through the else branch using dfsnum.
				dfsTree.add(successor);

				// skip self-loops
				if (successor != vertex) {

					visit(successor);

					low.put(vertex, Math.min(low.get(vertex), low.get(successor)));
				}
			}
			// already visited
			else {
				// A successor already removed with an earlier component still has an old dfsnum,
				// which is smaller and can lower low.
				low.put(vertex, Math.min(low.get(vertex), dfsnum.get(successor)));
			}
		}

		// vertex is the root of a strongly connected component
		if (low.get(vertex).intValue() == dfsnum.get(vertex).intValue()) {

			// found new component
			Element member = null;
			Set<Element> connectedComponentVertexSet = new HashSet<Element>();

			// Pops the stack down to the root, and removing these vertices from the working graph
			// keeps them out of later searches.
			do {
				member = subtreeStack.removeFirst();
				connectedComponentVertexSet.add(member);

				workingDirectedGraph.removeVertex(member);

			} while (!member.equals(vertex));

			addConnectedComponentVertexSet(connectedComponentVertexSet);
		}
	}

}
