/*
 * Stores a directed graph as one incidence map per position in an arc's vertex list: the tail map
 * sends each vertex to the arcs leaving it, and the head map sends it to the arcs entering it.
 * addConnection fills these maps, adding missing endpoints as vertices and filing each arc under
 * both of its endpoints; removeConnection takes the arc out again and drops emptied sets.
 * Neighbourhoods, degrees and arc counts are read from the two maps on each call. Equality and
 * hashing compare the tail map, so every change must keep both maps in step.
 */
package ch.qualaro.graph.data;

import ch.qualaro.graph.algorithm.searchtree.DirectedDepthFirstSearchTree;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Class implementing directed graphs.
 *
 * @param <Element>
 */
public class DirectedGraph<Element> extends AbstractGraph<Element> {

	/**
	 * Indexed by arc position. Each map sends a vertex to the arcs that hold it at that position.
	 * A vertex with no arcs at a position has no key there, which is why the lookups below check
	 * for null.
	 */
	private List<Map<Element, Set<Arc<Element>>>> incidenceMapList = null;
	
	/**
	 * Always returns a plain, empty DirectedGraph, whatever the runtime class of this graph.
	 */
	@Override
	protected Graph<Element> make() {
		Graph<Element> graph = new DirectedGraph<Element>();
		return graph;
	}

	/**
	 * These are positions in an arc's incident vertex list. The code relies on the tail being at 0
	 * and the head at 1, since getOutcidentArcSet reads heads from the tail map.
	 */
	private final static int tailDimensionIndex = 0;
	private final static int headDimensionIndex = 1;
	
	/**
	 * Public default constructor (for empty directed graph).
	 */
	public DirectedGraph() {
		super();
		// One empty map per dimension must exist before any arc is added, because addConnection
		// indexes this list by position and never grows it.
		this.incidenceMapList = new ArrayList<Map<Element, Set<Arc<Element>>>>(
				this.getDimension());
		for (int i = 0; i < this.getDimension(); i++) {
			Map<Element, Set<Arc<Element>>> incidenceMap = new HashMap<Element, Set<Arc<Element>>>();
			this.incidenceMapList.add(incidenceMap);
		}
	}

	/**
	 * Public constructor copying a graph; each edge is added as its arcs.
	 * 
	 * @param graph
	 */
	public DirectedGraph(Graph<Element> graph) {
		this();
		// Vertices are copied first so that isolated vertices survive. An Edge is split into its
		// arcs, and a connection that is neither an Arc nor an Edge is skipped.
		this.addAllVertices(graph.getVertexSet());
		Set<Connection<Element>> connectionSet = graph.getConnectionSet();
		for (Connection<Element> connection : connectionSet) {
			if (connection instanceof Arc) {
				Arc<Element> arc = (Arc<Element>) connection;
				this.addConnection(arc);
			} else if (connection instanceof Edge) {
				Edge<Element> edge = (Edge<Element>) connection;
				Set<Arc<Element>> arcSet = edge.getArcSet();
				for (Arc<Element> arc : arcSet) {
					this.addConnection(arc);
				}
			}
		}
	}

	/**
	 * As Object.clone().
	 */
	@Override
	public DirectedGraph<Element> clone() {
		// Rebuilds through addAllVertices and addAllConnections instead of sharing the maps, so
		// the clone gets its own incidence sets. Its runtime class is DirectedGraph whatever the
		// class of this graph.
		DirectedGraph<Element> clone = new DirectedGraph<Element>();
		clone.addAllVertices(this.getVertexSet());
		clone.addAllConnections(this.getConnectionSet());
		return clone;
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int hashCode = super.hashCode();
		// Only the tail map is hashed. Every arc is filed there under its tail, so the tail map
		// also determines the head map.
		hashCode = prime * hashCode + this.getIncidenceMap().hashCode();
		return hashCode;
	}

	@Override
	public boolean equals(Object object) {
		boolean isEqual = super.equals(object);
		if (isEqual) {
			// Besides super.equals, the other object must be a DirectedGraph (a subclass instance
			// passes) with an equal tail incidence map.
			if (object instanceof DirectedGraph<?>) {
				@SuppressWarnings("unchecked")
				DirectedGraph<Element> directedGraph = (DirectedGraph<Element>) object;
				isEqual = this.getIncidenceMap().equals(
						directedGraph.getIncidenceMap());
			} else {
				isEqual = false;
			}
		} else {
			isEqual = false;
		}
		return isEqual;
	}

	/**
	 * For undirected computations, consider the neighbourhood...
	 */
	@Override
	public Set<Element> getNeighbourhoodSet(Element element) {
		// The union of both directions, so a vertex linked both ways counts once. A non-vertex
		// throws through getInNeighbourhoodSet.
		Set<Element> neighbourhoodSet = new HashSet<Element>();
		neighbourhoodSet.addAll(this.getInNeighbourhoodSet(element));
		neighbourhoodSet.addAll(this.getOutNeighbourhoodSet(element));
		return neighbourhoodSet;
	}

	@Override
	public boolean isDiscrete() {
		boolean isDiscrete = this.getConnectionSet().isEmpty();
		return isDiscrete;
	}

	@Override
	public boolean isComplete() {
		// Loops are counted. Because addConnection refuses a second arc with the same tail and
		// head, order 3 is complete only with 9 arcs.
		int order = this.getOrder();
		int size = this.getSize();
		boolean isComplete = (size == order*order);
		return isComplete;
	}
	
	@Override
	public int getSize() {
		int size = this.getConnectionSet().size();
		return size;
	}

	@Override
	public boolean isConnected(Element tail, Element head) {
		// Order matters: an arc from a to b makes isConnected(a, b) true but not isConnected(b,
		// a). An unknown tail gives false.
		boolean isConnected = this.getOutNeighbourhoodSet(tail).contains(head);
		return isConnected;
	}

	@Override
	public Set<Connection<Element>> getConnectionSet() {
		// Each arc is stored once under its tail, so the union of the tail map's sets lists every
		// arc. The result is a new set, and changing it leaves the graph untouched.
		Set<Connection<Element>> arcSet = new HashSet<Connection<Element>>();
		Collection<Set<Arc<Element>>> incidentArcSetCollection = this
				.incidenceMapList.get(tailDimensionIndex).values();
		for (Set<Arc<Element>> incidentArcSet : incidentArcSetCollection) {
			arcSet.addAll(incidentArcSet);
		}
		return arcSet;
	}

	@Override
	public boolean addConnection(Connection<Element> connection) {
		boolean hasChanged = super.addConnection(connection);
		if (connection instanceof Arc<?>) {
			@SuppressWarnings("unchecked")
			Arc<Element> arc = (Arc<Element>) connection;
			Element tail = arc.getTail();
			Element head = arc.getHead();
			// A second arc with the same tail and head is refused. The next branch throws when the
			// tail's stored arcs already outnumber its distinct heads.
			if (this.containsVertex(tail)
					&& this.getOutNeighbourhoodSet(tail).contains(head)) {
				String string = "Tail ("
						+ tail
						+ ") and head ("
						+ head
						+ ") already connected.";
				throw new IllegalArgumentException(string);
			} else if ((this.containsVertex(tail))
					&& (this.containsVertex(tail))
					&& (this.getOutDegree(tail) > this
							.getOutNeighbourhoodSet(tail).size())) {
				String string = "Tail ("
						+ tail
						+ ") and head ("
						+ head
						+ ") are multiply connected.";
				throw new RuntimeException(string);
			}
			List<Element> incidentVertexList = arc.getIncidentVertexList();
			// The list length must equal the number of incidence maps; otherwise the loop below
			// would index past them or leave one unfilled.
			if (incidentVertexList.size() != this.getDimension()) {
				String string = "incidentVertexList dimension ("
						+ incidentVertexList.size()
						+ ") and incidenceMap dimension ("
						+ this.incidenceMapList.size() + ") do not match.";
				throw new IllegalArgumentException(string);
			}
			// For each position, a missing endpoint becomes a vertex, its arc set is created on
			// first use, and the arc is filed there. hasChanged ends as the result of the last
			// position's add.
			for (int dimensionIndex = 0; dimensionIndex < incidentVertexList
					.size(); dimensionIndex++) {
				Element incidentVertex = incidentVertexList.get(dimensionIndex);
				if (!this.getVertexSet().contains(incidentVertex)) {
					this.addVertex(incidentVertex);
				}
				Set<Arc<Element>> incidentArcSet = this.incidenceMapList.get(
						dimensionIndex).get(incidentVertex);
				if (incidentArcSet == null) {
					incidentArcSet = new HashSet<Arc<Element>>();
					this.incidenceMapList.get(dimensionIndex).put(
							incidentVertex, incidentArcSet);
				}
				hasChanged = incidentArcSet.add(arc);
			}
		} else {
			// Only Arc instances are accepted here.
			String string = "Connection (" + connection
					+ ") is not of class Arc.";
			throw new IllegalArgumentException(string);
		}
		return hasChanged;
	}

	@Override
	public final boolean addConnection(Element tail, Element head) {
		// Goes through the overridable addConnection(Connection), so subclasses such as
		// DirectedTree apply their own checks to this form too.
		Arc<Element> arc = new Arc<Element>(tail, head);
		boolean hasChanged = this.addConnection(arc);
		return hasChanged;
	}

	@Override
	public boolean removeConnection(Connection<Element> connection) {
		boolean hasChanged = false;
		// A connection that is not an Arc leaves the graph unchanged and returns false. hasChanged
		// is true if the arc was removed at any position.
		if (connection instanceof Arc<?>) {
			@SuppressWarnings("unchecked")
			Arc<Element> arc = (Arc<Element>) connection;
			List<Element> incidentVertexList = arc.getIncidentVertexList();
			// An endpoint without arcs has no incident set, and an emptied set is dropped, so a
			// graph whose arcs are removed equals a fresh one.
			for (int dimensionIndex = 0; dimensionIndex < this.getDimension(); dimensionIndex++) {
				Element incidentVertex = incidentVertexList.get(dimensionIndex);
				Set<Arc<Element>> incidentArcSet = this.incidenceMapList.get(
						dimensionIndex).get(incidentVertex);
				if (incidentArcSet != null) {
					hasChanged = incidentArcSet.remove(arc) | hasChanged;
					if (incidentArcSet.isEmpty()) {
						this.incidenceMapList.get(dimensionIndex).remove(incidentVertex);
					}
				}
			}
		}
		return hasChanged;
	}

	/**
	 * For undirected computations, consider the degree...
	 */
	@Override
	public int getDegree(Element element) {
		// A loop counts twice, because it sits in both the tail set and the head set of its
		// vertex. A vertex whose only arc is a loop has degree 2.
		int degree = this.getInDegree(element) + this.getOutDegree(element);
		return degree;
	}

	/**
	 * Returns zero for an empty graph or for one without arcs.
	 */
	public int getMaxInDegree() {
		int maxInDegree = 0;
		Set<Element> vertexSet = this.getVertexSet();
		for (Element element : vertexSet) {
			int inDegree = this.getInDegree(element);
			if (inDegree > maxInDegree) {
				maxInDegree = inDegree;
			}
		}
		return maxInDegree;
	}
	
	/**
	 * Predecessor...
	 * @param element
	 * @return predecessor count
	 */
	public int getPredecessorCount(Element element) {
		// Counts distinct tails, so it falls below getInDegree only when several stored arcs share
		// both tail and head.
		int predecessorCount = this.getInNeighbourhoodSet(element).size();
		return predecessorCount;
	}

	public Set<Arc<Element>> getIncidentArcSet(Element element) {
		// Returns the in-arcs. When the vertex has any, this is the stored set itself, so changes
		// to it reach the graph; otherwise it is a new empty set.
		Set<Arc<Element>> incidentArcSet = new HashSet<Arc<Element>>(0);
		if (this.containsVertex(element)) {
			Set<Arc<Element>> inArcSet = this.incidenceMapList.get(
					headDimensionIndex).get(element);
			if (inArcSet != null) {
				incidentArcSet = inArcSet;
			}
		}
		return incidentArcSet;
	}

	/**
	 * Throws an exception if the element is not a vertex.
	 * 
	 * @param element
	 * @return the neighbourhood set
	 */
	public Set<Element> getInNeighbourhoodSet(Element element) {
		Set<Element> inNeighbourhoodSet = new HashSet<Element>();
		// Unlike the out-neighbourhood version, a non-vertex here prints the graph to standard
		// error and throws.
		if (this.containsVertex(element)) {
			Set<Arc<Element>> incidentArcSet = this.getIncidentArcSet(element);
			for (Arc<Element> arc : incidentArcSet) {
				inNeighbourhoodSet.add(arc.getTail());
			}
		} else {
			System.err
					.println("\n\n\n********\n\nError : directed graph : " + this);
			throw new IllegalArgumentException("Not a vertex : " + element);
		}
		return inNeighbourhoodSet;
	}

	public Set<Element> getInNeighbourhoodSet(
			Collection<Element> elementCollection) {
		Set<Element> inNeighbourhoodSet = new HashSet<Element>();
		// A null collection gives an empty set, and any non-vertex in the collection throws.
		if (elementCollection != null) {
			Iterator<Element> iterator = elementCollection.iterator();
			while (iterator.hasNext()) {
				Element element = iterator.next();
				Set<Element> neighbourhoodSet = this
						.getInNeighbourhoodSet(element);
				inNeighbourhoodSet.addAll(neighbourhoodSet);
			}
		}
		return inNeighbourhoodSet;
	}

	public int getInDegree(Element element) {
		int inDegree = this.getIncidentArcSet(element).size();
		return inDegree;
	}
	
	/**
	 * Outcident set is empty by default.
	 * 
	 * @param element
	 * @return the outcident set.
	 */
	public Set<Arc<Element>> getOutcidentArcSet(Element element) {
		Set<Arc<Element>> outcidentArcSet = new HashSet<Arc<Element>>(0);
		// Works like getIncidentArcSet but reads the tail map. It returns the stored set of
		// out-arcs, or a new empty set for a non-vertex or for a vertex without out-arcs.
		if (this.containsVertex(element)) {
			Set<Arc<Element>> outArcSet = this.incidenceMapList.get(
					tailDimensionIndex).get(element);
			if (outArcSet != null) {
				outcidentArcSet = outArcSet;
			}
		}
		return outcidentArcSet;
	}

	/**
	 * The outneigbourhood set is empty by default.
	 * 
	 * @param element
	 * @return the neighbourhood set
	 */
	public Set<Element> getOutNeighbourhoodSet(Element element) {
		Set<Element> outNeighbourhoodSet = new HashSet<Element>();
		if (this.containsVertex(element)) {
			Set<Arc<Element>> outcidentArcSet = this
					.getOutcidentArcSet(element);
			for (Arc<Element> arc : outcidentArcSet) {
				outNeighbourhoodSet.add(arc.getHead());
			}
		}
		return outNeighbourhoodSet;
	}

	public Set<Element> getOutNeighbourhoodSet(Collection<Element> elementCollection) {
		Set<Element> outNeighbourhoodSet = new HashSet<Element>();
		// Non-vertices in the collection add nothing, since getOutNeighbourhoodSet returns an
		// empty set for them.
		if (elementCollection != null) {
			Iterator<Element> iterator = elementCollection.iterator();
			while (iterator.hasNext()) {
				Element element = iterator.next();
				Set<Element> neighbourhoodSet = this.getOutNeighbourhoodSet(element);
				outNeighbourhoodSet.addAll(neighbourhoodSet);
			}
		}
		return outNeighbourhoodSet;
	}
	/**
	 * Outdegree is zero by default.
	 * 
	 * @param element
	 * @return the out degree.
	 */
	public int getOutDegree(Element element) {
		int outDegree = this.getOutcidentArcSet(element).size();
		return outDegree;
	}

	public int getMaxOutDegree() {
		int maxOutDegree = 0;
		Set<Element> vertexSet = this.getVertexSet();
		for (Element element : vertexSet) {
			int outDegree = this.getOutDegree(element);
			if (outDegree > maxOutDegree) {
				maxOutDegree = outDegree;
			}
		}
		return maxOutDegree;
	}

	/**
	 * Successor...
	 * @param element
	 * @return successor count
	 */
	public int getSuccessorCount(Element element) {
		int successorCount = this.getOutNeighbourhoodSet(element).size();
		return successorCount;
	}

	/**
	 * If <code>f</code> is an application from <code>X</code> to
	 * <code>Y</code>, the set of reversed arcs is the set of arcs <code>(y, x)</code> 
	 * such that <code>f(x) = y</code>.
	 * 
	 * @return a new directed graph (image of parent dual graph by an axial symmetry)
	 */
	DirectedGraph<Element> getReversedGraph() {
		DirectedGraph<Element> reversedGraph = new DirectedGraph<Element>();
		reversedGraph.addAllVertices(this.getVertexSet());
		// The cast holds because addConnection accepts only arcs. Each arc from a to b becomes an
		// arc from b to a in the new graph, which keeps the same vertices.
		Set<Connection<Element>> arcSet = this.getConnectionSet();
		for (Connection<Element> connection : arcSet) {
			@SuppressWarnings("unchecked")
			Arc<Element> arc = (Arc<Element>) connection;
			reversedGraph.addConnection(arc.getReversedArc());
		}
		return reversedGraph;
	}

	protected Map<Element, Set<Arc<Element>>> getIncidenceMap() {
		return this.incidenceMapList.get(tailDimensionIndex);
	}

	@Override
	public Set<Connection<Element>> getIncidentConnectionSet(Element element) {
		// Only out-arcs are included, copied into a new set; in-arcs are left out.
		Set<Connection<Element>> incidentConnectionSet = new HashSet<Connection<Element>>();
		Set<Arc<Element>> outcidentArcSet = this.getOutcidentArcSet(element);
		for (Arc<Element> arc : outcidentArcSet) {
			incidentConnectionSet.add(arc);
		}
		return incidentConnectionSet;
	}

	@Override
	public boolean isDirected() {
		boolean isDirected = true;
		return isDirected;
	}

	@Override
	public boolean hasMultipleConnections() {
		boolean hasMultipleConections = false;
		// Turns true as soon as one vertex has more out-arcs than distinct heads. An empty graph
		// gives false.
		Set<Element> vertexSet = this.getVertexSet();
		for (Element vertex : vertexSet) {
			int outDegree = this.getOutDegree(vertex);
			Set<Element> outNeighborhoodSet = this.getOutNeighbourhoodSet(vertex);
			hasMultipleConections = (outDegree > outNeighborhoodSet.size());
			if (hasMultipleConections) {
				break;
			}
		}
		return hasMultipleConections;
	}

	@Override
	public boolean isSymmetric() {
		boolean isSymmetric = true;
		Set<Element> vertexSet = this.getVertexSet();
		// The labelled break leaves both loops at the first arc without a reverse. An empty graph,
		// or one with only loops, counts as symmetric.
		next: for (Element tail : vertexSet) {
			Set<Element> outNeighbourhoodSet = this.getOutNeighbourhoodSet(tail);
			for (Element head : outNeighbourhoodSet) {
				if (!this.isConnected(head, tail)) {
					isSymmetric = false;
					break next;
				}
			}
		}
		return isSymmetric;
	}

	/**
	 *  The search follows the arcs from the element.
	 *  
	 * @param element
	 * @return boolean 
	 */
	public boolean hasDirectedCycle(Element element) {
		boolean hasDirectedCycle = false;
		// The traversal follows arc direction, so an arc back into the element from any visited
		// vertex closes a directed cycle.
		DirectedDepthFirstSearchTree<Element> depthFirstSearch = 
			new DirectedDepthFirstSearchTree<Element>(this, element);
		// The first yielded element with an arc back to the start ends the search with true. If no
		// element has one, the result is false.
		while (depthFirstSearch.hasMoreElements()) {
			Element nextElement = depthFirstSearch.nextElement();
			Set<Element> outNeighbourhoodSet = this.getOutNeighbourhoodSet(nextElement);
			if (outNeighbourhoodSet.contains(element)) {
				hasDirectedCycle = true;
				break;
			}
		}
		return hasDirectedCycle;
	}

}
