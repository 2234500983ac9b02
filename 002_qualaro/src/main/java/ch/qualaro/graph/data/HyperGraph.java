package ch.qualaro.graph.data;

import java.util.Collection;
import java.util.Set;

/**
 * 
 * A <em>hypergraph</em> <code>H = (V, E)</code>, where <code>V</code> is the
 * vertex set and <code>E</code> is the connection set, is called a
 * <em>mixitive hypergraph</em> if satisfying a constraint, and we then refer to
 * the elements of <code>E</code> of cardinality <code>k</code> as
 * <em>k-arcs</em>. A hypergraph <code>H = (V, E)</code> is <em>undirected</em>
 * if <code>E</code> is a collection of unordered pairs of elements of
 * <code>V</code>, i.e.,
 * <code>E = {<code>k</code>-subsets | <code>k</code>=1,2,...}</code>; in this
 * case, the elements of <code>E</code> are known as <em>undirected </em>
 * k-arcs.
 * <p>
 * If <code>H</code> is a <em>k</em>-uniform hypergraph (i.e., all the elements
 * of <code>E</code> are of the same cardinality <code>k</code>), then each
 * k-arc is an <em>undirected arc</em> or arc of <code>H</code>.
 * <p>
 * A hypergraph <code>H = (V, E)</code> with a <em>source function</em>
 * <code>o: E -></code> <code>V</code> that assigns to each edge <code>e</code>
 * of the set <code>E</code> an element <code>s(e)</code> of <code>V</code>
 * called the <em>origin</em> of <code>e</code>, and a <em>target function</em>
 * <code>t: E -></code> <code>V</code> that assigns to each <code>e</code> of
 * <code>E</code> an element <code>t(e)</code> of <code>V</code> called the
 * <em>target</em> of <code>e</code>. A <em>directed hypergraph</em> is any
 * digraph that has some arcs that are not semi-arcs.
 * 
 * @param <Element>
 */
public interface HyperGraph<Element>
{

    /* Attributed Graph Operations */

    /**
     * Set the name of this graph to be the specified name.
     * 
     * @param name
     */
    public void setName(String name);

    /**
     * Return the name of this graph.
     * 
     * @return
     */
    public String getName();

    /**
     * The label is an additional info istring for the user.
     * 
     * @param label
     */
    public void setLabel(String label);

    /**
     * The label is an additional info istring for the user.
     * 
     * @return
     */
    public String getLabel();

    /* Query Operations on Vertices Only */

    /**
     * In graph theory, the vertex set <code>V</code> of a hypergraph
     * <code>H = (V, E)</code> is the finite and nonempty set of objects to be
     * connected.
     * <p>
     * Returns the set of vertices.
     * 
     * @return The set of vertices.
     */
    public Set<Element> getVertexSet();

    /**
     * The <em>order</em> of a graph is the cardinality |V| of its vertex set.
     * 
     * @return The order of this graph.
     */
    public int getOrder();

    /**
     * Returns <tt>true</tt> if this graph contains the specified vertex.
     * 
     * @param vertex
     * @return <tt>true</tt> if this graph contains the specified vertex.
     */
    public boolean containsVertex(Element vertex);

    /**
     * Returns <tt>true</tt> if this graph contains all of the vertices in the
     * specified collection of vertices.
     * 
     * @param vertexSubCollection
     * @return <tt>true</tt> if this graph contains all of the vertices in the
     *         specified collection of vertices.
     */
    public boolean containsAllVertices(
            Collection<Element> vertexSubCollection);

    /**
     * Returns <code>true</code> if the vertex and the connection set of the
     * specified graph is contained in the vertex and connection set respevily
     * of this graph. This operation is equivalent to the validation of the
     * predicate h subgraph-partial-ordering g, 'h (= g'.
     * 
     * @param graph
     * @return <code>true</code> if the vertex and the connection set of the
     *         specified graph is contained in the vertex and connection set
     *         respevily of this graph.
     */
    public boolean contains(HyperGraph<Element> graph);

    /**
     * Returns <tt>true</tt> if this collection contains each element of
     * <code>graphs</code>.
     * 
     * @param graphs
     * @return <tt>true</tt> if this collection contains each element of
     *         <code>graphs</code>.
     */
    public boolean containsAll(Collection<HyperGraph<Element>> graphs);

    /**
     * Adds the specified vertex to this graph (optional operation). This method
     * does not affect the topology of the graph.
     * 
     * @param vertex
     */
    public boolean addVertex(Element vertex);

    /**
     * Add all of the elements in the specified collection to this graph
     * (optional operation).
     * 
     * @param vertexSubSet
     * @return <code>true</code> if this <b>Graph</b> changed as a result of the
     *         call.
     */
    public boolean addAllVertices(Collection<Element> vertexSubSet);

    /**
     * Removes the specified vertex from this graph (optional operation). If
     * there is a connection containing this vertex, this connection is removed
     * too.
     * 
     * @param vertex
     * @return <code>true</code> if this <b>Graph</b> changed as a result of the
     *         call.
     */
    public boolean removeVertex(Element vertex);

    /**
     * Removes all of the elements contained in the specified vertex collection
     * from this Graph (optional operation).
     * 
     * @param vertexSubCollection
     * @return <code>true</code> if this <b>Graph</b> changed as a result of the
     *         call.
     */
    public boolean removeAllVertices(Collection<Element> vertexSubCollection);

    /* Query Operations on Vertices and Connections */

    /**
     * In graph theory, a <em>hypergraph</em> is connected if there is a
     * sequence of connection between any two vertices in the graph.
     * 
     * @return <tt>true</tt> if this hypergraph is connected; <tt>false</tt>
     *         otherwise.
     */
    public boolean isConnected();

    /**
     * Validates if a subset of vertices of this graph is connected or not. A
     * hypergraph is connected if there is a sequence of connection between any
     * two vertices in the graph.
     * 
     * @param vertexSubCollection
     * @return <tt>true</tt> if the subset of vertices is connected; <tt>false</tt>
     *         otherwise.
     */
    public boolean isConnected(
            Collection<Element> vertexSubCollection);

    /**
     * In graph theory, a connection in a <em>hypergraph</em> <code>H = (V, E)</code> is a
     * binary relation between vertices <code>a</code> and <code>b</code> elements of the vertex
     * set <code>V(H)</code> of that graph. It exists a connection between a pair of vertices 
     * <code>(a, b) -></code> if and only if the arc <code>R(a, b) ---></code> is defined to be part of the arc set 
     * <code>E(H)</code> of that graph.
     * <p>
     * Returns the set of connections <code>E</code> of this graph. Each
     * connecetion is contained in a set of at most two vertices. A connecetion
     * is referred to as a <em>loop</em> if the set contains only one vertex,
     * and as an <em>arc</em> if the set contains two vertices.
     * 
     * @return The set of connections.
     */
    public Set<Connection<Element>> getConnectionSet();

    /**
     * Returns the sum of weights assigned to each connection in this graph. If
     * a connection does not have a weight the default double 1.0 is used.
     * 
     * @return The sum of all weights of the connections in this graph.
     */
    public double getWeight();

    /**
     * In graph theory, the incident connection set of an element of a
     * hypergraph H is the set of all connections included in the specified
     * element.
     * <p>
     * Returns the set of connections of this graph that contains the specified
     * element.
     * 
     * @param element
     * @return The set of connections that contain the specified vertex as
     *         incident vertex.
     */
    public Set<Connection<Element>> getIncidentConnectionSet(
            Element element);

    /**
     * Adds the specified connection to this graph if it is not yet present.
     * Vertices of this connection are added as well if they are not set equal
     * to elements of the vertex set.
     * 
     * @param connection
     */
    public boolean addConnection(Connection<Element> connection);

    /**
     * Add all of the connections in the specified connection collection to this
     * graph.
     * 
     * @param connectionSet
     * @return <code>true</code> if this <b>Graph</b> changed as a result of the
     *         call.
     */
    public boolean addAllConnections(
            Collection<Connection<Element>> connectionSet);

    /**
     * Removes the specified connection from this graph (optional operation).
     * 
     * @param connection
     * @return <code>true</code> if this <b>Graph</b> changed as a result of the
     *         call.
     */
    public boolean removeConnection(Connection<Element> connection);

    /**
     * Removes all of the elements contained in the specified connection
     * collection from this graph (optional operation).
     * 
     * @param connectionSet
     * @return <code>true</code> if this <b>Graph</b> changed as a result of the
     *         call.
     */
    public boolean removeAllConnections(
            Collection<Connection<Element>> connectionSet);

    /**
     * Validates whether the specified connection is included in the interior of
     * the connection set of this graph.
     * 
     * @return If contains then <code>true</code>; <code>false</code> otherwise
     */
    public boolean containsConnection(Connection<Element> connection);

    /**
     * Returns <tt>true</tt> if this graph contains all of the connections in
     * the specified connection set.
     * 
     * @param connectionSubSet
     * @return <tt>true</tt> if this graph contains all of the connections in
     *         the specified connection set.
     */
    public boolean containsAllConnections(
            Collection<Connection<Element>> connectionSubSet);

    /**
     * The <em>size</em> of a 1-uniform graph is the cardinality |E| of its
     * connection set.
     * <p>
     * Returns the number of connections in this graph.
     * 
     * @return The number of unique connections.
     */
    public int getSize();

    /**
     * This graph is <em>discrete</em> if there are no connections defined on
     * this vertex set (the vertex of this graph are isolated).
     * 
     * @return <tt>true</tt> if this graph is discrete; <tt>false</tt>
     *         otherwise.
     */
    public boolean isDiscrete();

    /**
     * A graph h is defined to be <em>complete</em> if and only if all elements
     * of the power set P(V) of this vertex set are arced arcs of this graph,
     * i.e., E(h) = P(V).
     * 
     * @return <tt>true</tt> if this graph is <em>complete</em>; <tt>false</tt>
     *         otherwise.
     */
    public boolean isComplete();

    /* Examine the Methodological Structure of this Graph */

    /**
     * Returns the degree deg(v) of the specified vertex v, which is the number
     * of connections of the graph containing v, where connections that are
     * loops rather than arcs are counted twice.
     * 
     * @return The <em>degree</em> of the specified vertex.
     */
    public int getDegree(Element element);

    /**
     * Returns the neighborhood set N(v) of vertex v in this graph. The vertices
     * in this set are all distinct from v. The returned set is empty if this
     * hypergraph does not contain the speciotfied element or there is no
     * incident connection.
     * 
     * @param element
     * @return The neighbourhood set.
     */
    public Set<Element> getNeighbourhoodSet(Element element);

    /**
     * The dimension of a hypergraph is (n - 1) where n is the maximal
     * cardinality of <code>connections</code>. This means that all
     * <code>connections</code> contain at most <em>n</em> <code>vertices</code>
     * .
     * 
     * @return The maximum of the arity of connections.<code> Graph</code>
     */
    public int getDimension();

    /**
     * This graph is <em>empty</em> if the connection and vertex sets are empty, i.e., <code>E(g) = {} = V(g)</code>.
     * 
     * @return <tt>true</tt> if this graph is <em>empty</em>; <tt>false</tt>
     *         otherwise.
     */
    public boolean isEmpty();

    /**
     * This <em>directed graph</em> contains a set of vertices connected by arcs.
     * 
     * @return <tt>true</tt> if this graph is <em>directed</em>; <tt>false</tt>
     *         otherwise.
     */
    public boolean isDirected();

    /**
     * A graph is defined to be <em>simple</em> if it contains no parallel
     * arcs.
     * 
     * @return <tt>true</tt> if this graph contains no parallel arcs; <tt>false</tt>
     *         otherwise.
     */
    public boolean isSimple();

    /**
     * A graph h has <em>multiple connections</em> if and only if at least two
     * elements of its connection set join the same vertices.
     * 
     * @return <tt>true</tt> if this graph has one ore more multi-connections; <tt>false</tt>
     *         otherwise.
     */
    public boolean hasMultipleConnections();

    /**
     * A graph has loops if at least one of its connections is a loop.
     * 
     * @return <tt>true</tt> if this graph contains at least one loop;
     *         <tt>false</tt> otherwise.
     */
    public boolean hasLoops();

    /**
     * Validates whether this graph contains a cycle.
     * 
     * @return <tt>true</tt> if this graph contains one ore more cycles;
     *         <tt>false</tt> otherwise.
     */
    public boolean hasCycles();

    /**
     * In graph theory, a <em>regular graph</em> is a graph in which each vertex
     * has the same number k of neighbours; the common degree is called the
     * degree of the graph.
     * 
     * @return <tt>true</tt> if this graph is regular; <tt>false</tt> otherwise.
     */
    public boolean isRegular();

    /* Algebraic Graph Operations */

    /**
     * Add all of the elements of the specified hypergraph to this collection
     * (optional operation).
     * 
     * @param hypergraph
     *            The hypergraph specifying the sub vertex and connection sets
     *            to be added
     * @return <code>true</code> if this <b>Graph</b> changed as a result of the
     *         call.
     * 
     * @throws IllegalArgumentException
     *             if the class of the specified elements prevents it from
     *             being added to this set
     * @throws IllegalArgumentException
     *             if some property of the specified element prevents it from
     *             being added to this set
     * @throws IllegalStateException
     *             if not all the elements can be added at this time due to
     *             insertion restrictions
     * @throws NullPointerException
     *             if c contains a null element and this graph does not
     *             permit null elements, or if the specified collection is null
     */
    public boolean add(HyperGraph<Element> hypergraph);

}
