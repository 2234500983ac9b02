/*
 * Splits the vertices into classes of vertices with identical out- and in-neighbourhoods, taking
 * one strong component of StrongConnectivity at a time. For each component it repeatedly takes any
 * remaining vertex, collects the candidates whose neighbourhood sets equal that vertex's,
 * registers them as one class and removes them from the remaining vertices. workingElementSet is
 * the state shared with getNextElement.
 */
package ch.qualaro.graph.algorithm.connectivity;

import ch.qualaro.graph.data.DirectedGraph;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

/**
 * Groups the vertices of each strongly connected component into classes
 * of vertices sharing the same in- and out-neighbourhoods.
 * 
 */
public class HomogeneousConnectivity<Element> extends AbstractConnectivity<Element> {

	/**
	 * Vertices of the current strong component not yet placed in a class.
	 */
	private Set<Element> workingElementSet = null;

	private StrongConnectivity<Element> strongConnectivity = null;

	public HomogeneousConnectivity(DirectedGraph<Element> directedGraph) {
		super(directedGraph);

		strongConnectivity = new StrongConnectivity<Element>(directedGraph);

		Element element;
		Set<Element> classMemberCandidateSet;
		Set<Element> outNeighbourhoodSet;
		Set<Element> inNeighbourhoodSet;
		Set<Element> connectedComponentVertexSet;
		for (Set<Element> stronglyConnectedComponentVertexSet : strongConnectivity.getConnectedComponentVertexSetSet()) {

			workingElementSet = new HashSet<Element>(stronglyConnectedComponentVertexSet);

			while (!workingElementSet.isEmpty()) {
				element = getNextElement();

				outNeighbourhoodSet = directedGraph.getOutNeighbourhoodSet(element);
				inNeighbourhoodSet = directedGraph.getInNeighbourhoodSet(element);

				connectedComponentVertexSet = new HashSet<Element>();
				connectedComponentVertexSet.add(element);
				workingElementSet.remove(element);

				// A vertex with the same out-neighbourhood has an edge into one of these
				// out-neighbours, and one with the same in-neighbourhood is reached from one of
				// these in-neighbours; a vertex with no out-neighbours gets no candidates and
				// forms a class alone.
				classMemberCandidateSet = directedGraph.getInNeighbourhoodSet(outNeighbourhoodSet);
				classMemberCandidateSet.retainAll(directedGraph.getOutNeighbourhoodSet(inNeighbourhoodSet));

				if (stronglyConnectedComponentVertexSet != null) {
					// Keeps only vertices reached by an edge from the current component.
					classMemberCandidateSet.retainAll(directedGraph.getOutNeighbourhoodSet(stronglyConnectedComponentVertexSet));
				}

				for (Element classMemberCandidate : classMemberCandidateSet) {
					// The element itself is a candidate only when it belongs to its own
					// neighbourhood sets, for example through a self-loop; it is in its class
					// either way.
					if (directedGraph.getOutNeighbourhoodSet(classMemberCandidate).equals(outNeighbourhoodSet) && directedGraph.getInNeighbourhoodSet(classMemberCandidate).equals(inNeighbourhoodSet)) {
						connectedComponentVertexSet.add(classMemberCandidate);
						// Removing class members here puts each remaining vertex into at most one
						// class per component.
						workingElementSet.remove(classMemberCandidate);
					}
				}

				// The result is ignored: a class overlapping an earlier stored class is not
				// stored.
				addConnectedComponentVertexSet(connectedComponentVertexSet);
			}
		}
	}

	/**
	 * Returns any element in iteration order, or null on an empty set, which the constructor never
	 * reaches.
	 */
	private Element getNextElement() {
		Element element = null;

		Iterator<Element> iterator = workingElementSet.iterator();
		if (iterator.hasNext()) {
			element = iterator.next();
		}

		return element;
	}

}
