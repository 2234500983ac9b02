package ch.qualaro.graph.algorithm.shortestpath;

import ch.qualaro.graph.data.Connection;
import ch.qualaro.graph.data.DirectedPath;
import ch.qualaro.graph.data.Graph;
import ch.qualaro.graph.data.UndirectedGraph;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

/**
 * Returns the shortest path for the given 'startNode' and 'targetNode' in the
 * underlying graph.
 * 
 * <p>
 * The graph is converted internally to an undirected graph. Computed shortest
 * paths for a given 'startNode' are cached for reuse.
 * </p>
 * <br>
 * <b>Implements a single source shortest path Algorithm.</b>
 * 
 * 
 * @param <Element> the vertex type
 */
public class DijkstraAlgorithm<Element> implements ShortestPath<Element> {

    //
    // Fields
    //

    /** The underlying graph to compute shortest path for */
    private UndirectedGraph<Element> graph = null;

    /** Cache of the computed previousMap for each source vertex */
    private Map<Element,Map<Element, Element>> previousMapMap = null;

    //
    // Constructors
    //

    /**
     * Constructor
     * 
     * @param graph the graph to compute shortest paths in
     */
    public DijkstraAlgorithm(Graph<Element> graph) {
        // The graph is copied into an undirected graph, so edge direction in the input is ignored
        // and every edge can be walked both ways.
        this.graph = new UndirectedGraph<Element>(graph);
        this.previousMapMap = new HashMap<Element,Map<Element, Element>>();
    }

    //
    // Operations
    //

    /**
     * @see ch.qualaro.graph.algorithm.shortestpath.ShortestPath#getShortestPath(Object,
     *      Object)
     */
    public DirectedPath<Element> getShortestPath(Element sourceVertex, Element targetVertex) {

        //
        //precondition
        //

        if (sourceVertex == null) {
            throw new IllegalArgumentException("sourceVertex is null.");
        }
        if (targetVertex == null) {
            throw new IllegalArgumentException("targetVertex is null.");
        }

        //
        // Compute shortest path for 'sourceVertex to all other vertices
        //
        
        DirectedPath<Element> shortestPath = new DirectedPath<Element>();
        
        // Each source is computed at most once. Its predecessor map is cached, so later changes to
        // the input graph are not reflected in results.
        if (!this.previousMapMap.containsKey(sourceVertex)) {
            // neccessary to compute it first.

            Map<Element, Element> previousMap = computepreviousMap(sourceVertex);
            this.previousMapMap.put(sourceVertex, previousMap);
        }
        
        Map<Element, Element> previousMap = this.previousMapMap.get(sourceVertex);
        
        // The target has a path only if it is the source itself or has a predecessor; otherwise
        // the returned path stays empty.
        if (targetVertex.equals(sourceVertex) || previousMap.get(targetVertex) != null) {
            // Translate the computed previousMap
            
            Element vertex = targetVertex;
            while (vertex != null) {
                // The walk runs from the target back to the source, and addAncestor prepends each
                // step. For a chain s-a-t the walk visits t, then a, then s.
                shortestPath.addAncestor(vertex);
                vertex = previousMap.get(vertex);
            }
            // This cannot be true here, because the target is always added before the loop ends.
            if (shortestPath.isEmpty()) {
                throw new RuntimeException("Shortest path is empty between " + sourceVertex + " and "+ targetVertex);
            }
        }
        
        return shortestPath;
    }

    /**
     * Compute 'shortest path' for the given 'sourceVertex'
     * and construct the auxillary 'previousMap'.
     * 
     * @param sourceVertex
     * @return map from each reached vertex to its predecessor on the shortest path
     */
    private Map<Element, Element> computepreviousMap(Element sourceVertex) {
        int n = this.graph.getOrder();
        Map<Element, Double> distanceMap = new HashMap<Element, Double>(n);
        Map<Element, Element> previousMap = new HashMap<Element, Element>(n);
        // Q holds the vertices whose distance is not yet final; each vertex leaves it once it is
        // picked as nearest.
        Set<Element> Q = new HashSet<Element>(this.graph.getVertexSet());

        // initialisierung
        for (Element vertex : this.graph.getVertexSet()) {
            distanceMap.put(vertex, Double.POSITIVE_INFINITY);
        }
        distanceMap.put(sourceVertex, 0.0);

        while (!Q.isEmpty()) {
            Element u = getNearestVertex(Q, distanceMap);
            // Null means every vertex left in Q is unreachable (infinite distance), so the search
            // stops early.
            if (u == null) {
                break;
            }
            Q.remove(u);

            Set<Connection<Element>> incidentConnectionSet = this.graph.getIncidentConnectionSet(u);
            for (Connection<Element> incidentConnection : incidentConnectionSet) {
                // Loops are skipped because they have no other endpoint and could never shorten a
                // distance.
                if (!incidentConnection.isLoop()) {
                    final Set<Element> incidentVertexSet = incidentConnection.getIncidentVertexSet();
                    final double weight = incidentConnection.getWeight();

                    Element v = null; // neighbour vertex
                    for (Iterator<Element> iterator = incidentVertexSet.iterator(); iterator.hasNext();) {
                        final Element incidentVertex = iterator.next();
                        // The neighbour is the first endpoint that differs from u; this assumes an
                        // edge has exactly two distinct endpoints.
                        if (incidentVertex.equals(u) == false) {
                            v = incidentVertex;
                            break;
                        }
                    }
                    // Relaxation: with u at 2.0 and an edge of weight 3.0, v is lowered to 5.0 if
                    // its current distance is higher. Negative weights break the assumption that
                    // distances are final once a vertex is picked.
                    final double alt = distanceMap.get(u).doubleValue() + weight;
                    if (alt < distanceMap.get(v)) {
                        distanceMap.put(v, alt);
                        previousMap.put(v, u);
                    }
                }
            }
        }
        return previousMap;
    }

    /**
     * Auxillary method to retrive the nearest vertex from the given set 'Q' with
     * respect of the distance given 'distanceMap'.
     * 
     * @param Q
     * @param distanceMap
     * @return the vertex with the smallest finite distance, or null if there is none
     */
    private Element getNearestVertex(Set<Element> Q, Map<Element, Double> distanceMap) {
        Element nearestVertex = null;
        double minimalDistance = Double.POSITIVE_INFINITY; // default ...

        for (Element vertex : Q) {
            double distance = distanceMap.get(vertex).doubleValue();
            // The strict comparison against infinity means vertices that are still at infinity are
            // never chosen.
            if (distance < minimalDistance) {
                nearestVertex = vertex;
                minimalDistance = distance;
            }
        }
        return nearestVertex;
    }

}
