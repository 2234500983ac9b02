package ch.qualaro.graph.algorithm.connectivity;

import ch.qualaro.graph.data.Graph;

/**
 * Implementation of the full connectivity relation A x A.
 * 
 */
public class FullConnectivity<Element> extends AbstractConnectivity<Element> {

	public FullConnectivity(Graph<Element> graph) {
		super(graph);

		// The whole vertex set is one component. An empty graph adds an empty set, which still
		// counts as one component.
		addConnectedComponentVertexSet(graph.getVertexSet());
	}

}
