package ch.qualaro.graph.data;

import java.util.Collection;
import java.util.Set;

/**
 * A hypergraph whose connections join at most two vertices.
 * 
 * @param <Element>
 */
public interface Graph<Element> extends HyperGraph<Element>
{

    /* Modification Operations on Connections Only */

    /**
     * Add the specified connection between the specified tail and head to this
     * graph if it is not yet present. Call the method <code>addVertex()</code>
     * of this graph to add the tail and head respectively if they are not
     * elements of the vertex set.
     */
    boolean addConnection(Element tail, Element head);

    /**
     * Check if there exists an arc between <code>origin</code> and
     * <code>tail</code>. Return <code>true</code> if there is a congruent arc
     * <code>origin</code> to <code>tail</code>; <code>false</code> otherwise.
     * 
     * @param origin
     * @param tail
     * @return
     */
    boolean isConnected(Element origin, Element tail);

    /**
     * Returns the connections incident to both <code>tail</code> and
     * <code>head</code>.
     */
    Set<Connection<Element>> getIncidentConnectionSet(Element tail, Element head);

    /**
     * Returns <code>true</code> if more than one connection joins
     * <code>tail</code> and <code>head</code>.
     */
    boolean hasMultipleEdges(Element tail, Element head);

    /**
     * Returns <code>true</code> if some tail of the first collection is
     * connected to some head of the second.
     */
    boolean isConnected(Collection<Element> tails, Collection<Element> heads);

    /**
     * Returns <code>true</code> if some vertex of the tail subgraph is
     * connected to some vertex of the head subgraph.
     */
    boolean isConnected(Graph<Element> tailSubgraph, Graph<Element> headSubgraph);

    /* Quering Operations */

    /**
     * Returns a new graph that is the union of this graph and the specified
     * graph. The returned graph is an induced subgraph of
     * ((V(G) union V(H), E(G) union E(H)).
     * 
     * @param graph
     * @return
     */
    Graph<Element> getUnion(Graph<Element> graph);

    /**
     * Returns a new graph that is the intersection of this graph and the
     * specified graph. The returned graph is an induced subgraph of
     * ((V(G) intersection V(H), E(G) intersection E(H)).
     * 
     * @param graph
     * @return
     */
    Graph<Element> getIntersection(Graph<Element> graph);

    /**
     * Returns a new graph that is the difference of this graph and the
     * specified graph. The returned graph is an induced subgraph of
     * ((V(G) difference V(H), E(G) difference E(H)).
     * 
     * @param graph
     * @return
     */
    Graph<Element> getDifference(Graph<Element> graph);

    /**
     * Returns the subgraph induced by the specified vertex collection.
     * 
     * @param vertexSubSet
     * @return
     */
    Graph<Element> getInducedSubgraph(Collection<Element> vertexSubSet);

    /**
     * Returns the graph complement of this graph. The graph is generated with
     * the same vertex set of this graph and the graph complement of its arc
     * set. If the specified graph has loops, the graph complement returned will
     * have the corresponding loops too.
     * 
     * @return a graph that contains the graph complement of this graph.
     */
    Graph<Element> getComplement();

    /* Mathematical Properties */

    /**
     * A graph h is defined to be <code>reflexive</code> if and only if all
     * elements of the arc set of this graph have the reflexive closure.
     * 
     * @return <code>true</code> if this graph is <code>reflexive</code>;
     *         <code>false</code> otherwise.
     */
    boolean isReflexive();

    /**
     * A graph h is defined to be <code>symmetric</code> if and only if all
     * elements of the arc set of this graph have the symmetric closure.
     * 
     * @return <code>true</code> if this graph is <code>symmetric</code>;
     *         <code>false</code> otherwise.
     */
    boolean isSymmetric();

    /**
     * A graph h is defined to be <code>transitive</code> if and only if all
     * elements of the arc set of this graph have the transitive closure.
     * 
     * @return <code>true</code> if this graph is <code>transitive</code>;
     *         <code>false</code> otherwise.
     */
    boolean isTransitive();

    /**
     * Returns the <em>adjacency matrix</em> of this graph.
     * 
     * @return A mapping 'm' of multiplicity representing the adjacency matrix
     *         of this graph equal to the number of distinct connections between
     *         the i-th and j-th pairs of vertices.
     */
    int[][] getAdjacencyMatrix();
}
