/*
 * Provides the set operations, pairwise adjacency queries and matrix form for hypergraphs whose
 * connections join two vertices. Union, intersection, difference, induced subgraph and complement
 * each start from the empty graph that the subclass returns from make(). Each fills that graph
 * with vertices first and then with connections, so the result never depends on this graph's own
 * storage. Adjacency queries go through getNeighbourhoodSet, which in turn relies on the
 * subclass's getIncidentConnectionSet.
 */
package ch.qualaro.graph.data;

import ch.qualaro.graph.algorithm.connectivity.WeakConnectivity;

import java.util.Collection;
import java.util.HashSet;
import java.util.Set;

/**
 * @class AbstractGraph
 * 
 * @brief Abstract class for the implementation of graphs
 * 
 */
public abstract class AbstractGraph<Element> extends AbstractHyperGraph<Element> implements Graph<Element> {
	/*
	 * Methods inherited from HyperGraph
	 */
	
	@Override
	public boolean isConnected() {
		WeakConnectivity<Element> weakConnectivity = new WeakConnectivity<Element>(this);
		boolean isConnected = weakConnectivity.isConnected();
		return isConnected;
	}

	/**
	 * Every derived graph below starts from the empty graph returned here, so subclasses decide
	 * the concrete type of each result.
	 */
	@Override
	protected abstract Graph<Element> make();

	public AbstractGraph() {
		// Connections of a graph join two vertices, so the dimension is fixed at two; the
		// inherited addConnection rejects any connection whose dimension differs.
		super(2);
	}

	public AbstractGraph(Graph<Element> graph) {
		// The hypergraph copy constructor takes over the dimension and the vertices; connections
		// are not copied by that step.
		super(graph);
	}

	@Override
	public abstract boolean addConnection(Element tail, Element head);

	public Graph<Element> getUnion(Graph<Element> graph) {
		Graph<Element> unionGraph = make();

		// Vertices go in before connections, so vertices that have no connection in either graph
		// still appear in the union.
		unionGraph.addAllVertices(getVertexSet());
		unionGraph.addAllVertices(graph.getVertexSet());

		unionGraph.addAllConnections(getConnectionSet());
		unionGraph.addAllConnections(graph.getConnectionSet());

		return unionGraph;
	}

	public Graph<Element> getIntersection(Graph<Element> graph) {
		Graph<Element> intersectionGraph = make();

		Set<Element> intersectionVertexSet = new HashSet<Element>(getVertexSet());
		// Only vertices present in both graphs survive, e.g. {a,b,c} and {b,c,d} give {b,c}.
		intersectionVertexSet.retainAll(graph.getVertexSet());
		intersectionGraph.addAllVertices(intersectionVertexSet);

		HashSet<Connection<Element>> intersectionArcSet = new HashSet<Connection<Element>>(getConnectionSet());
		// A connection survives only if an equal connection is in the other graph; for arcs
		// equality includes direction, so (a,b) and (b,a) do not match.
		intersectionArcSet.retainAll(graph.getConnectionSet());
		intersectionGraph.addAllConnections(intersectionArcSet);

		return intersectionGraph;
	}

	public Graph<Element> getDifference(Graph<Element> graph) {
		Graph<Element> differenceGraph = make();

		Set<Element> differenceVertexSet = new HashSet<Element>(getVertexSet());
		// Removing the other graph's vertices, e.g. {a,b,c} minus {b}, leaves {a,c}.
		differenceVertexSet.removeAll(graph.getVertexSet());
		differenceGraph.addAllVertices(differenceVertexSet);

		Set<Connection<Element>> differenceConnectionSet = new HashSet<Connection<Element>>(getConnectionSet());
		differenceConnectionSet.removeAll(graph.getConnectionSet());
		// A remaining connection is kept only if all its endpoints survived: with arcs (a,b) and
		// (a,c) and b removed, only (a,c) is added.
		for (Connection<Element> connection : differenceConnectionSet)
			if (differenceVertexSet.containsAll(connection.getIncidentVertexSet()))
				differenceGraph.addConnection(connection);

		return differenceGraph;
	}

	@Override
	public boolean containsConnection(Connection<Element> connection) {
		boolean containsConnection = getConnectionSet().contains(connection);
		return containsConnection;
	}

	@Override
	public boolean containsAllConnections(Collection<Connection<Element>> collection) {
		boolean containsAllConnections = getConnectionSet().containsAll(collection);
		return containsAllConnections;
	}

	public Graph<Element> getInducedSubgraph(Collection<Element> collection) {
		Graph<Element> inducedSubGraph = make();

		// Elements that are not vertices of this graph are skipped, so the collection may hold
		// foreign or repeated elements.
		for (Element element : collection)
			if (containsVertex(element))
				inducedSubGraph.addVertex(element);

		for (Connection<Element> connection : getConnectionSet()) {
			Set<Element> incidentVertexSet = connection.getIncidentVertexSet();
			// A connection is kept only when all its endpoints were chosen: from arcs (a,b) and
			// (b,c) with collection {a,b}, only (a,b) remains.
			if (inducedSubGraph.containsAllVertices(incidentVertexSet))
				inducedSubGraph.addConnection(connection);
		}

		// The induced subgraph cannot have more vertices than this graph or the collection, nor
		// more connections than this graph; breaking either bound raises a RuntimeException.
		if (inducedSubGraph.getOrder() > getOrder() || inducedSubGraph.getOrder() > collection.size())
			throw new RuntimeException("Order of induced subgraph (" + inducedSubGraph.getOrder() + ") is higher than order of original graph (" + getOrder() + ") or collection size (" + collection.size() + ").");
		else if (inducedSubGraph.getSize() > getSize())
			throw new RuntimeException("Size of induced subgraph (" + inducedSubGraph.getSize() + ") is higher than size of original graph (" + getSize() + ").");

		return inducedSubGraph;
	}

	public Graph<Element> getComplement() {
		Graph<Element> complementGraph = make();

		complementGraph.addAllVertices(getVertexSet());

		// Every ordered pair is checked, including a vertex with itself, so each vertex without a
		// loop gets a loop in the complement.
		for (Element tail : getVertexSet())
			for (Element head : getVertexSet())
				if (!isConnected(tail, head))
					complementGraph.addConnection(tail, head);

		return complementGraph;
	}

	/*
	 * 
	 * Methods of Graph
	 * 
	 */

	@Override
	public Set<Connection<Element>> getIncidentConnectionSet(Element tail, Element head) {
		Set<Connection<Element>> incidentConnectionSet = new HashSet<>();

		// Connections are taken from those incident to the tail, then filtered for containing the
		// head; for tail equal to head only loops count.
		for (Connection<Element> incidentConnection : getIncidentConnectionSet(tail))
			if (incidentConnection.getIncidentVertexSet().contains(head) && (!tail.equals(head) || incidentConnection.isLoop()))
				incidentConnectionSet.add(incidentConnection);

		return incidentConnectionSet;
	}

	@Override
	public boolean hasMultipleEdges(Element tail, Element head) {
		// True when more than one connection links the pair, e.g. two separate connections between
		// a and b; for equal endpoints it counts loops.
		boolean hasMultipleEdges = getIncidentConnectionSet(tail, head).size() > 1;
		return hasMultipleEdges;
	}

	@Override
	public boolean isConnected(Element tail, Element head) {
		// Adjacency is read from the neighbourhood of the tail; a vertex is adjacent to itself
		// only when it has a loop.
		boolean isConnected = getNeighbourhoodSet(tail).contains(head);
		return isConnected;
	}

	@Override
	public boolean isConnected(Collection<Element> tailCollection, Collection<Element> headCollection) {
		// Returns at the first adjacent pair found; an empty collection on either side gives
		// false.
		for (Element tail : tailCollection)
			for (Element head : headCollection)
				if (isConnected(tail, head))
					return true;

		return false;
	}

	@Override
	public boolean isConnected(Graph<Element> tailSubgraph, Graph<Element> headSubgraph) {
		boolean isConnected = false;
		// A null subgraph on either side gives false without any lookup.
		if (tailSubgraph != null && headSubgraph != null)
			isConnected = isConnected(tailSubgraph.getVertexSet(), headSubgraph.getVertexSet());
		return isConnected;
	}

	@Override
	public boolean isReflexive() {
		// True only if every vertex has a loop; a graph with vertices but no connections yields
		// false.
		boolean isReflexive = true;

		for (Element vertex : getVertexSet()) {
			// A graph with no vertices never enters the loop and is reported reflexive.
			isReflexive = isConnected(vertex, vertex);
			if (!isReflexive)
				break;
		}

		return isReflexive;
	}

	@Override
	public boolean isSymmetric() {
		return false;
	}

	@Override
	public boolean isTransitive() {
		return false;
	}

	@Override
	public int[][] getAdjacencyMatrix() {
		// Rows and columns follow the iteration order of the vertex set; an entry is 1 for
		// adjacency only, so several connections between a pair still give 1.
		int n = getOrder();
		int[][] adjacencyMatrix = new int[n][n];

		int i = 0;
		for (Element tail : getVertexSet()) {
			int j = 0;
			for (Element head : getVertexSet()) {
				adjacencyMatrix[i][j] = isConnected(tail, head) ? 1 : 0;
				j++;
			}
			i++;
		}

		return adjacencyMatrix;
	}
}
