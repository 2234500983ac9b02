/*
 * Puts every vertex into its own singleton component, so the component count equals the vertex
 * count.
 */
package ch.qualaro.graph.algorithm.connectivity;

import ch.qualaro.graph.data.Graph;

import java.util.HashSet;
import java.util.Set;

/**
 * Implementation of the null connectivity relation (diagonal, identity relation) I.
 * 
 */
public class NullConnectivity<Element> extends AbstractConnectivity<Element> {

	public NullConnectivity(Graph<Element> graph) {
		super(graph);

		Set<Element> singleton;
		for (Element element : graph.getVertexSet()) {
			singleton = new HashSet<Element>(1);
			singleton.add(element);			
			addConnectedComponentVertexSet(singleton);
		}
	}

}
