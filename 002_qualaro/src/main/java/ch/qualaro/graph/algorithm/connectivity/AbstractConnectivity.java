/*
 * Holds the vertex sets a connectivity algorithm found for a graph and answers queries from them,
 * mapping vertex sets to induced subgraphs of that graph. Subclass constructors compute components
 * and register each one through addConnectedComponentVertexSet, so the queries are only meaningful
 * after construction; the set of components is shared state between these steps.
 */
package ch.qualaro.graph.algorithm.connectivity;

import ch.qualaro.graph.data.Graph;

import java.util.HashSet;
import java.util.Set;

/**
 * Offers common functionality for connectivity algorithms.
 * <p>
 * As a convenience a set of vertices of the underlying graph is considered
 * being a connected component, if it spans a connected induced sub-graph
 * of the underlying graph.
 * 
 * @param Element The type of the vertices of the underlying graph.
 */
public abstract class AbstractConnectivity<Element> implements Connectivity<Element> {
	
	private Graph<Element> graph = null;
	
	private Set<Set<Element>> connectedComponentVertexSetSet = null;

	public AbstractConnectivity(Graph<Element> graph) {
		super();

		this.graph = graph;
		this.connectedComponentVertexSetSet = new HashSet<Set<Element>>();
	}

	/**
	 * Zero or one stored component counts as connected, so an empty graph is connected.
	 */
	@Override
	public boolean isConnected() {
		boolean isConnected = connectedComponentVertexSetSet.size() <= 1;

		return isConnected;
	}

	@Override
	public Set<Graph<Element>> getConnectedComponentSubGraphSet() {
		Set<Graph<Element>> connectedComponentGraphSet = new HashSet<Graph<Element>>();

		Graph<Element> componentGraph;
		for (Set<Element> componentVertexSet : connectedComponentVertexSetSet) {
			componentGraph = graph.getInducedSubgraph(componentVertexSet);
			connectedComponentGraphSet.add(componentGraph);
		}

		return connectedComponentGraphSet;
	}
	
	@Override
	public Set<Element> getConnectedComponentVertexSet(Element element) {
		Set<Element> connectedComponentVertexSet = null;

		for (Set<Element> componentVertexSet : connectedComponentVertexSetSet) {
			if (componentVertexSet.contains(element)) {
				connectedComponentVertexSet = componentVertexSet;
			}
		}

		return connectedComponentVertexSet;
	}

	@Override
	public Graph<Element> getConnectedComponentSubGraph(Element element) {
		Graph<Element> connectedComponentSubGraph = graph.getInducedSubgraph(getConnectedComponentVertexSet(element));

		return connectedComponentSubGraph;
	}

	public int getConnectedComponentCount() {
		int connectedComponentCount = connectedComponentVertexSetSet.size();

		return connectedComponentCount;
	}

	/**
	 * Before each insertion all stored sets are rescanned and a vertex seen twice throws; a new
	 * set sharing any vertex with them is rejected. Returns false when rejected or when an equal
	 * set is already present. The caller's set instance is stored as is, not copied.
	 */
	protected boolean addConnectedComponentVertexSet(Set<Element> connectedComponentVertexSet) {
		boolean hasChanged = false;

		// Consistency Check
		Set<Element> visitedElementSet = new HashSet<Element>();
		for (Set<Element> componentVertexSet : this.connectedComponentVertexSetSet) {
			for (Element element : componentVertexSet) {
				if (visitedElementSet.contains(element)) {
					throw new RuntimeException("connectedComponentVertexSet " + componentVertexSet + " does overlap.");
				}

				visitedElementSet.add(element);
			}
		}

		boolean doesOverlap = false;
		for (Element connectedComponentVertex : connectedComponentVertexSet) {
			if (visitedElementSet.contains(connectedComponentVertex)) {
				doesOverlap = true;
				break;
			}
		}

		if (!doesOverlap) {
			hasChanged = this.connectedComponentVertexSetSet.add(connectedComponentVertexSet);
		}

		return hasChanged;
	}

	/**
	 * Returns the live set, which subclasses such as HomogeneousConnectivity iterate.
	 */
	public Set<Set<Element>> getConnectedComponentVertexSetSet() {
		return connectedComponentVertexSetSet;
	}
	
}
