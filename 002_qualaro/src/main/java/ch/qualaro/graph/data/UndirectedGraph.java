package ch.qualaro.graph.data;

import ch.qualaro.graph.algorithm.searchtree.UndirectedBreadthFirstSearchTree;

import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

/**
 * Class UndirectedGraph implements a <i>Graph Data Type</i> where each of their
 * <b>Edges</b> represent a set of vertices <code>{a, b} ⊆ V</code> as a
 * bidirectional path between these elements. After the method
 * <code>addConnection()</code> is called on a given edge, it is still possible
 * to change the values of the vertices involved which would alter the hashCode
 * based on the vertices, making it impossible to retrieve the Edge in the
 * incidence map.
 * <p>
 * For every Edge {m1, m2} there are associated arcs Arc(m1, m2) and
 * Arc(m2, m1).
 * 
 * @param <Element>
 */
public class UndirectedGraph<Element> extends AbstractGraph<Element> {

    /**
     * Maps each vertex to the edges that contain it; an edge {a,b} sits in the sets of both a and
     * b, and a loop in one set.
     */
    private Map<Element, Set<Connection<Element>>> incidenceMap = null;

    /**
     * Generate a cycle of given order with integer vertices (0,1,...,n-1) and
     * undirected edges. Each vertex i is connected to vertex (i+1) mod n.
     * 
     * @param order
     *            Order of the Cycle.
     * @return The Cycle of specified order with integer vertices.
     */
    public static UndirectedGraph<Integer> cycle(int order) {
        if (order < 0) {
            throw new IllegalArgumentException("Negative order : " + order);
        } else {
            UndirectedGraph<Integer> cycle = new UndirectedGraph<Integer>();
            for (int tail = 0; tail < order; tail++) {
                // Order 1 gives the loop 0-0; the returned graph allows loops.
                int head = (tail + 1) % order;
                Edge<Integer> edge = new Edge<Integer>(tail, head);
                cycle.addConnection(edge);
            }
            return cycle;
        }
    }

    @Override
    protected Graph<Element> make() {
        Graph<Element> graph = new UndirectedGraph<Element>();
        return graph;
    }

    /**
     * Generate a <em>Star Graph</em> <tt>K(1,n)</tt> of given order with
     * integer vertices and undirected edges. A star of order n with integer
     * vertices (0,1,...,n-1) is the graph that contains:
     * <ul>
     * <li>A central vertex called <em>hub</em> connected to all other
     * <em>n-1</em> vertices.
     * <li><em>n-1</em> vertices are connected to the <em>hub</em> vertex but
     * not to each other.
     * </ul>
     * The size of this graph is <em>s = n-1</em> and the vertex <em>vh = 0</em>
     * is the center <em>hub</em> of the graph.
     * 
     * @param order
     *            Order of the star.
     * @return The star of specified order with integer vertices.
     */
    public static UndirectedGraph<Integer> star(int order) {
        if (order < 0) {
            throw new IllegalArgumentException("Negative order : " + order);
        } else {
            UndirectedGraph<Integer> cycle = new UndirectedGraph<Integer>();
            int tail = 0;
            cycle.addVertex(tail);
            for (int head = 1; head < order; head++) {
                Edge<Integer> edge = new Edge<Integer>(tail, head);
                cycle.addConnection(edge);
            }
            return cycle;
        }
    }

    /**
     * Generate a discrete graph (a graph without connections) with integer
     * vertices (0,1,...,n-1).
     * 
     * @param order
     *            Order of the discrete graph.
     * @return The discrete graph of specified order containing integer
     *         vertices.
     */
    public static UndirectedGraph<Integer> discrete(int order) {
        if (order < 0) {
            throw new IllegalArgumentException("Negative order : " + order);
        } else {
            UndirectedGraph<Integer> discreteGraph = new UndirectedGraph<Integer>();
            for (int vertex = 0; vertex < order; vertex++) {
                discreteGraph.addVertex(vertex);
            }
            return discreteGraph;
        }
    }

    /**
     * Generate a complete graph of given order with integer vertices,
     * undirected edges and loops. All vertices (0,1,...,n-1) are connected to
     * each other.
     * 
     * @param order
     *            Order of the complete graph.
     * @return The complete graph of specified order containing integer
     *         vertices.
     */
    public static UndirectedGraph<Integer> complete(int order) {
        if (order < 0) {
            throw new IllegalArgumentException("Negative order : " + order);
        } else {
            UndirectedGraph<Integer> completeGraph = new UndirectedGraph<Integer>();
            for (int tail = 0; tail < order; tail++) {
                // Loops over all ordered pairs, including tail == head, so every vertex gets a
                // loop; the reversed pairs collapse to the same Edge.
                for (int head = 0; head < order; head++) {
                    Edge<Integer> edge = new Edge<Integer>(tail, head);
                    completeGraph.addConnection(edge);
                }
            }
            return completeGraph;
        }
    }

    /**
     * Constructs a new, empty graph.
     */
    public UndirectedGraph() {
        super();
        this.incidenceMap = new HashMap<Element, Set<Connection<Element>>>();
    }

    /**
     * Create a copy of the specified graph. Arcs of the specified graph are
     * added as edges.
     * 
     * @param graph
     *            Copy all values and data from the specifed graph.
     */
    @SuppressWarnings("unchecked")
    public UndirectedGraph(Graph<Element> graph) {
        super(graph);
        this.incidenceMap = new HashMap<Element, Set<Connection<Element>>>();
        // A null source graph is tolerated and yields an empty graph.
        if (graph != null) {
            Iterator<Connection<Element>> connectionIterator = graph
                    .getConnectionSet().iterator();
            while (connectionIterator.hasNext()) {
                Connection<Element> connection = connectionIterator.next();
                // Arcs are turned into their underlying edge, so opposite arcs (a,b) and (b,a)
                // collapse into a single edge.
                if (connection instanceof Edge) {
                    Edge<Element> edge = (Edge<Element>) connection;
                    this.addConnection(edge);
                } else if (connection instanceof Arc) {
                    Arc<Element> arc = (Arc<Element>) connection;
                    Edge<Element> edge = arc.getEdge();
                    this.addConnection(edge);
                }
            }
        }
    }

    @Override
    public Set<Connection<Element>> getConnectionSet() {
        // Collects edges from every incidence set; edges shared by two vertices are kept once by
        // the set, so the result is a fresh copy.
        Set<Connection<Element>> edgeSet = new HashSet<Connection<Element>>();
        for (Set<Connection<Element>> incidentEdgeSet : this.incidenceMap
                .values()) {
            edgeSet.addAll(incidentEdgeSet);
        }
        return edgeSet;
    }

    @Override
    public int getSize() {
        int size = getConnectionSet().size();
        return size;
    }

    @Override
    public boolean isConnected(Collection<Element> collection) {
        // Narrows the inherited check to adjacency: only the first two elements of the collection
        // are read, and the result is whether the second is a neighbour of the first.
        boolean isConnected = super.isConnected(collection);
        if (isConnected) {
            Element tail = null;
            Element head = null;
            for (Element incidentVertex : collection) {
                if (tail == null) {
                    tail = incidentVertex;
                } else if (head == null) {
                    head = incidentVertex;
                }
            }
            isConnected = getNeighbourhoodSet(tail).contains(head);
            return isConnected;
        } else {
            return isConnected;
        }
    }

    @Override
    public boolean addConnection(Connection<Element> connection) {
        // The parent's result is overwritten inside the loop, so the value returned is whether the
        // last incident vertex's set changed.
        boolean hasChanged = super.addConnection(connection);
        // Only Edge instances are accepted; Arc and other connections are refused with an
        // exception.
        if (connection instanceof Edge) {
            Edge<Element> edge = (Edge<Element>) connection;
            Set<Element> vertexSet = this.getVertexSet();
            Set<Element> incidentVertexSet = edge.getIncidentVertexSet();
            for (Element incidentVertex : incidentVertexSet) {
                // Missing end vertices are added here, so callers need not add vertices before
                // connecting them.
                if (!vertexSet.contains(incidentVertex)) {
                    this.addVertex(incidentVertex);
                }
                Set<Connection<Element>> incidentEdgeSet = this.incidenceMap
                        .get(incidentVertex);
                if (incidentEdgeSet == null) {
                    incidentEdgeSet = new HashSet<Connection<Element>>();
                    this.incidenceMap.put(incidentVertex, incidentEdgeSet);
                }
                hasChanged = incidentEdgeSet.add(edge);
            }
            return hasChanged;
        } else {
            throw new IllegalArgumentException("Connection (" + connection
                    + ") is not of class Edge.");
        }
    }

    @Override
    public boolean addConnection(Element tail, Element head) {
        Edge<Element> edge = new Edge<Element>(tail, head);
        boolean hasChanged = addConnection(edge);
        return hasChanged;
    }

    @Override
    public boolean removeConnection(Connection<Element> connection) {
        boolean hasChanged = false;
        // A vertex that never had an edge has no incidence set, and an emptied set is dropped, so
        // a graph whose edges are removed equals a fresh one. Vertices stay in the graph after
        // their edges are removed.
        for (Element incidentVertex : connection.getIncidentVertexSet()) {
            Set<Connection<Element>> incidentEdgeSet = incidenceMap
                    .get(incidentVertex);
            if (incidentEdgeSet != null) {
                hasChanged |= incidentEdgeSet.remove(connection);
                if (incidentEdgeSet.isEmpty()) {
                    incidenceMap.remove(incidentVertex);
                }
            }
        }
        return hasChanged;
    }

    @Override
    public Set<Connection<Element>> getIncidentConnectionSet(Element element) {
        if (!containsVertex(element)) {
            throw new IllegalArgumentException("Element (" + element
                    + ") does not belong to the vertex set.");
        } else {
            Set<Connection<Element>> incidentEdgeSet = this.incidenceMap
                    .get(element);
            // A vertex with no edges gets a new empty set; otherwise the stored set itself is
            // returned, so changes to it alter the graph.
            if (incidentEdgeSet == null) {
                incidentEdgeSet = new HashSet<Connection<Element>>(0);
            }
            return incidentEdgeSet;
        }
    }

    @Override
    public boolean isComplete() {
        int order = getOrder();
        int size = getSize();
        // each undirected edge is counted once, and each vertex has a loop, as complete(n) builds
        boolean isComplete = order * (order + 1) / 2 == size;
        return isComplete;
    }

    @Override
    public boolean isDiscrete() {
        boolean isDiscrete = getConnectionSet().isEmpty();
        return isDiscrete;
    }

    @Override
    public boolean isDirected() {
        return false;
    }
    
    @Override
    public boolean isSymmetric() {
        return true;
    }

    protected Map<Element, Set<Connection<Element>>> getIncidenceMap() {
        return this.incidenceMap;
    }

    @Override
    protected UndirectedGraph<Element> clone() {
        // The edge objects are shared with the clone, not copied.
        UndirectedGraph<Element> clone = new UndirectedGraph<Element>();
        clone.addAllVertices(this.getVertexSet());
        clone.addAllConnections(this.getConnectionSet());
        return clone;
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        int hashCode = super.hashCode();
        // Includes the incidence map, so graphs with the same edges but stored in different
        // classes hash differently.
        hashCode = prime * hashCode + this.getIncidenceMap().hashCode();
        return hashCode;
    }

    @SuppressWarnings("unchecked")
    @Override
    public boolean equals(Object object) {
        boolean isEqual = super.equals(object);
        if (isEqual) {
            if (object instanceof UndirectedGraph) {
                UndirectedGraph<Element> undirectedGraph = (UndirectedGraph<Element>) object;
                return this.getIncidenceMap().equals(
                        undirectedGraph.getIncidenceMap());
            } else {
                return false;
            }
        } else {
            return false;
        }
    }

    public Graph<Element> getComponent(Element element) {
        UndirectedBreadthFirstSearchTree<Element> breadthFirstSearch = new UndirectedBreadthFirstSearchTree<Element>(
                this, element);
        Set<Element> componentVertexSet = new HashSet<Element>();
        // Collects every vertex reached from the given element, then returns the subgraph they
        // induce.
        while (breadthFirstSearch.hasMoreElements()) {
            componentVertexSet.add(breadthFirstSearch.nextElement());
        }
        Graph<Element> componentGraph = getInducedSubgraph(componentVertexSet);
        return componentGraph;
    }

    /*
     * (Defined only for an undirected Graph) The dual of an undirected graph h,
     * denoted by h*, is an undirected Graph whose vertex set corresponds 1:1
     * with the Edge set of h, and where two vertices of h* are adjacent iff
     * their corresponding Edges of h intersect.
     */
    @SuppressWarnings("unchecked")
    public UndirectedGraph<Edge<Element>> getDualGraph() {
        UndirectedGraph<Edge<Element>> dualGraph = new UndirectedGraph<Edge<Element>>();
        Iterator<Connection<Element>> edgeIterator = this.getConnectionSet()
                .iterator();
        // one vertex per edge
        while (edgeIterator.hasNext()) {
            Edge<Element> edge = (Edge<Element>) edgeIterator.next();
            dualGraph.addVertex(edge);
        }

        // connect edges sharing a vertex
        Iterator<Element> vertexIterator = this.getVertexSet().iterator();
        while (vertexIterator.hasNext()) {
            Element vertex = vertexIterator.next();
            Set<Connection<Element>> incidentEdgeSet = this.incidenceMap
                    .get(vertex);
            // Isolated vertices have no incidence set and add no dual connections.
            if (incidentEdgeSet == null) {
                continue;
            }
            Iterator<Connection<Element>> tailIterator = incidentEdgeSet
                    .iterator();
            while (tailIterator.hasNext()) {
                Edge<Element> tail = (Edge<Element>) tailIterator.next();
                Iterator<Connection<Element>> headIterator = incidentEdgeSet
                        .iterator();
                while (headIterator.hasNext()) {
                    Edge<Element> head = (Edge<Element>) headIterator.next();
                    // Each pair is visited in both orders, and both give the same undirected Edge,
                    // so each dual edge is stored once; skipping equal edges keeps the dual free
                    // of loops.
                    if (!tail.equals(head)) {
                        dualGraph.addConnection(tail, head);
                    }
                }
            }
        }
        return dualGraph;
    }

}
