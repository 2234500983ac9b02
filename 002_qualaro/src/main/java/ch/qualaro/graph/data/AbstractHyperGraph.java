/*
 * Holds the state common to all hypergraphs: a fixed dimension giving the number of vertices per
 * connection, an insertion-ordered vertex set, a name and a label. Connection storage is left to
 * subclasses through getConnectionSet and getIncidentConnectionSet. Degree, neighbourhood, loops,
 * weight, regularity and the text form are all computed from those two methods. Bulk add and
 * remove methods loop over the single-item methods and combine their changed flags. Equality and
 * hashing look at the dimension and the vertex set only, so two graphs with the same vertices but
 * different connections compare equal.
 */
package ch.qualaro.graph.data;

import java.util.Collection;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.Set;

/**
 * @class AbstractHyperGraph
 * @brief Abstract class for hypergraph
 * 
 */
@SuppressWarnings("rawtypes")
public abstract class AbstractHyperGraph<Element> implements HyperGraph<Element>, Comparable<HyperGraph<Element>> {
	/**
	 * The number of incident vertices that every connection of this graph must have; addConnection
	 * checks it.
	 */
	private int dimension = 0;
	private Set<Element> vertexSet = null;

	private String name = null;
	private String label = null;

	public AbstractHyperGraph(int dimension) {
		this.dimension = dimension;
		// A LinkedHashSet keeps insertion order, which fixes the vertex order in toString and in
		// the adjacency matrix.
		vertexSet = new LinkedHashSet<>(); 

		name = "";
		label = "";
	}

	public AbstractHyperGraph(HyperGraph<Element> hypergraph) {
		// Only the dimension and the vertices are taken from the source; its connections are not
		// copied here.
		this(hypergraph.getDimension());
		for (Element vertex : hypergraph.getVertexSet())
			addVertex(vertex);
	}

	protected abstract HyperGraph<Element> make();

	@Override
	public int getDimension() {
		return dimension;
	}

	@Override
	public String getName() {
		return name;
	}

	@Override
	public void setName(String name) {
		this.name = name;
	}

	@Override
	public String getLabel() {
		return label;
	}

	@Override
	public void setLabel(String label) {
		this.label = label;
	}

	@Override
	public boolean isEmpty() {
		// Empty only when there are neither vertices nor connections.
		boolean isEmpty = getVertexSet().isEmpty()
				&& getConnectionSet().isEmpty();
		return isEmpty;
	}

	@Override
	public boolean isSimple() {
		// Simple means no loops and no vertex with more incident connections than neighbours.
		boolean isSimple = !hasLoops() && !hasMultipleConnections();
		return isSimple;
	}

	@Override
	public boolean hasLoops() {
		boolean hasLoops = false;

		for (Connection<Element> connection : getConnectionSet()) {
			if (connection.isLoop()) {
				hasLoops = true;
				break;
			}
		}

		return hasLoops;
	}

	@Override
	public boolean hasCycles() {
		return false;
	}

	@Override
	public Set<Element> getVertexSet() {
		return vertexSet;
	}

	@Override
	public int getOrder() {
		int order = getVertexSet().size();
		return order;
	}

	@Override
	public boolean containsVertex(Element element) {
		boolean containsVertex = getVertexSet().contains(element);
		return containsVertex;
	}

	@Override
	public boolean containsAllVertices(Collection<Element> collection) {
		boolean containsAllVertices = getVertexSet().containsAll(collection);
		return containsAllVertices;
	}

	@Override
	public boolean addVertex(Element element) {
		// Null vertices are refused before the set is touched.
		if (element == null)
			throw new IllegalArgumentException("Element is null.");

		boolean hasChanged = vertexSet.add(element);
		return hasChanged;
	}

	@Override
	public boolean removeVertex(Element element) {
		// An absent vertex returns false and leaves the connections untouched.
		boolean hasChanged = getVertexSet().remove(element);

		if (hasChanged) {
			// remove all adjacent connections to element
			for (Connection<Element> connection : getConnectionSet()) {
				// Each connection that touches the removed vertex is dropped through
				// removeConnection.
				Set<Element> incidentVertexSet = connection.getIncidentVertexSet();
				if (incidentVertexSet.contains(element))
					removeConnection(connection);
			}

			return hasChanged;
		} else
			return hasChanged;
	}

	@Override
	public boolean addAllVertices(Collection<Element> collection) {
		boolean hasChanged = false;

		// The non-short-circuit | ensures addVertex runs for every element even after a change has
		// been seen.
		for (Element element : collection)
			hasChanged = addVertex(element) | hasChanged;

		return hasChanged;
	}

	@Override
	public boolean removeAllVertices(Collection<Element> collection) {
		boolean hasChanged = false;

		// removeVertex is the left operand of ||, so it runs for every element whatever the flag
		// already holds.
		for (Element element : collection)
			hasChanged = removeVertex(element) || hasChanged;

		return hasChanged;
	}

	@Override
	public abstract Set<Connection<Element>> getConnectionSet();

	@Override
	public double getWeight() {
		// Sum of all connection weights; 0 when the graph has no connections.
		double weight = 0;

		for (Connection<Element> connection : getConnectionSet())
			weight += connection.getWeight();

		return weight;
	}

	@Override
	public abstract Set<Connection<Element>> getIncidentConnectionSet(Element element);

	@Override
	public boolean isConnected(Collection<Element> collection) {
		// True when a connection of this graph has exactly the vertices of the collection.
		boolean isConnected = false;
		// Duplicates collapse in the set, so [a,a] matches a loop whose incident set is {a}.
		Set<Element> vertexSet = new HashSet<Element>(collection);
		for (Connection<Element> connection : getConnectionSet())
			if (connection.getIncidentVertexSet().equals(vertexSet)) {
				isConnected = true;
				break;
			}

		return isConnected;
	}

	@Override
	public boolean addConnection(Connection<Element> connection) {
		boolean hasChanged = false;
		// Any connection whose dimension differs from this graph's raises an exception; a matching
		// one leaves the vertex set unchanged and returns false at this level.
		if (connection.getDimension() != getDimension())
			throw new IllegalArgumentException("Dimension of connection (" + connection.getDimension() + ") and connections in graph (" + getDimension() + ") do not match.");
	
		return hasChanged;
	}

	@Override
	public boolean addAllConnections(Collection<Connection<Element>> collection) {
		boolean hasChanged = false;

		for (Connection<Element> connection : collection)
			hasChanged = addConnection(connection) | hasChanged;

		return hasChanged;
	}

	@Override
	public boolean removeAllConnections(Collection<Connection<Element>> collection) {
		boolean hasChanged = false;

		for (Connection<Element> connection : collection)
			hasChanged = removeConnection(connection) | hasChanged;

		return hasChanged;
	}

	@Override
	public boolean add(HyperGraph<Element> hyperGraph) {
		// addAllConnections sits on the left of ||, so connections are added even when vertices
		// already changed the graph.
		boolean hasChanged = addAllVertices(hyperGraph.getVertexSet());
		hasChanged = addAllConnections(hyperGraph.getConnectionSet()) || hasChanged;
		return hasChanged;
	}

	@Override
	public int getDegree(Element element) {
		// Degree is the number of distinct incident connections, so a loop counts once.
		int degree = getIncidentConnectionSet(element).size();
		return degree;
	}

	@Override
	public Set<Element> getNeighbourhoodSet(Element element) {
		Set<Element> neighbourhoodSet = new HashSet<>();

		for (Connection<Element> incidentConnection : getIncidentConnectionSet(element)) {
			// A loop makes the vertex its own neighbour; other connections contribute every
			// incident vertex except the vertex itself.
			if (incidentConnection.isLoop()) {
				neighbourhoodSet.add(element);
				continue;
			}
			Set<Element> adjacentVertexSet = incidentConnection.getIncidentVertexSet();
			for (Element adjacentVertex : adjacentVertexSet)
				if (!adjacentVertex.equals(element))
					neighbourhoodSet.add(adjacentVertex);
		}

		return neighbourhoodSet;
	}

	@Override
	public int compareTo(HyperGraph<Element> graph) {
		// Graphs are ordered by vertex count, then by the value of getSize.
		int comparison = getOrder() - graph.getOrder();
		if (comparison == 0)
			comparison = getSize() - graph.getSize();
		return comparison;
	}

	@Override
	public boolean isDirected() {
		return false;
	}

	@Override
	public boolean isComplete() {
		return false;
	}

	@Override
	public boolean isRegular() {
		boolean isRegular = false;

		// A degree of -1 marks that no reference degree has been taken; the first vertex supplies
		// it.
		int degree = -1;

		for (Element vertex : getVertexSet()) {
			if (degree < 0)
				degree = getDegree(vertex);
			// For example, degrees 2, 2, 3 give false at the third vertex; a graph with no
			// vertices yields false.
			isRegular = degree == getDegree(vertex);
			if (!isRegular)
				break;
		}

		return isRegular;
	}

	@Override
	public boolean isDiscrete() {
		return false;
	}

	@Override
	public boolean contains(HyperGraph<Element> subHypergraph) {
		// Both the vertices and the connections of the subgraph must be present here.
		boolean contains = getVertexSet().containsAll(subHypergraph.getVertexSet()) && getConnectionSet().containsAll(subHypergraph.getConnectionSet());
		return contains;
	}

	@Override
	public boolean containsAll(Collection<HyperGraph<Element>> subHypergraphCollection) {
		boolean containsAll = true;

		// Stops at the first subgraph not contained; an empty collection yields true.
		for (HyperGraph<Element> subHypergraph : subHypergraphCollection) {
			containsAll = contains(subHypergraph);
			if (!containsAll)
				break;
		}

		return containsAll;
	}

	@Override
	public boolean containsAllConnections(Collection<Connection<Element>> collection) {
		return false;
	}

	@Override
	public boolean containsConnection(Connection<Element> connection) {
		return false;
	}

	@Override
	public int getSize() {
		return 0;
	}

	@Override
	public boolean removeConnection(Connection<Element> connection) {
		return false;
	}

	@Override
	protected abstract AbstractHyperGraph<Element> clone();

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		// Built from the same two fields that equals compares, keeping hashCode consistent with
		// equals.
		result = prime * result + dimension;
		result = prime * result + vertexSet.hashCode();
		return result;
	}

	@Override
	public boolean equals(Object object) {
		if (this == object)
			return true;
		if (object == null)
			return false;
		// Any AbstractHyperGraph instance with the same dimension and vertex set is equal,
		// whatever its connections or subclass.
		if (object instanceof AbstractHyperGraph) {
			AbstractHyperGraph abstractHypergraph = (AbstractHyperGraph) object;
			if (dimension != abstractHypergraph.getDimension() || !vertexSet.equals(abstractHypergraph.getVertexSet()))
				return false;
			return true;
		} else
			return false;
	}

	@Override
	public String toString() {
		String string = "";

		if (name != null && name.length() > 0) {
			string = name;
		} else {
			// Without a name, the header states direction, the word Hypergraph when dimension
			// exceeds two, the order n and size a, followed by each vertex and its incident
			// connections.
			string = (isDirected() ? "Di" : "Undi") + "rected " + (getDimension() > 2 ? "Hyperg" : "G") + "raph (n=" + getOrder() + ",a=" + getSize() + ")\n";
			for (Element vertex : getVertexSet()) {
				string += "\t" + vertex + " :\n";
				for (Connection<Element> connection : getIncidentConnectionSet(vertex))
					string += "\t\t" + connection + "\n";
			}
		}

		return string;
	}

	@Override
	public boolean hasMultipleConnections() {
		boolean hasMultipleConections = false;

		for (Element vertex : getVertexSet()) {
			int degree = getDegree(vertex);
			Set<Element> neighbourSet = getNeighbourhoodSet(vertex);
			// More incident connections than distinct neighbours means a repeated connection, e.g.
			// two connections from a to b give degree 2 against neighbours {b}.
			hasMultipleConections = degree > neighbourSet.size();
			if (hasMultipleConections)
				break;
		}

		return hasMultipleConections;
	}
}
