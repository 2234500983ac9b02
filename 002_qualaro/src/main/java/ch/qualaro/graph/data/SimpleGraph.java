package ch.qualaro.graph.data;

/**
 * A graph is defined to be <em>simple</em>
 * <code>g = (V(g), E(g) ⊆ 2^V)</code> if it has no loops and at most one
 * edge between any pair of vertices.
 * 
 * @param <Element>
 */
public class SimpleGraph<Element> extends UndirectedGraph<Element> {

    public SimpleGraph() {
        super();
    }

    /**
     * Rejects loops and any pair that is already adjacent, throwing instead of returning false, so
     * a duplicate edge signals an error here.
     */
    @Override
    public boolean addConnection(Connection<Element> connection) {
        if (connection.isLoop()) {
            throw new IllegalArgumentException("Connection (" + connection
                    + ") is a loop.");
        }
        // Goes through the overridden isConnected, which tests whether the two end vertices are
        // neighbours.
        if (isConnected(connection.getIncidentVertexSet())) {
            throw new IllegalArgumentException(
                    "There is already an edge conneting "
                            + connection.getIncidentVertexSet() + ".");
        } else {
            boolean hasChanged = super.addConnection(connection);
            return hasChanged;
        }
    }

    /**
     * Routes through addConnection(Connection) so the loop and duplicate checks also apply to tail
     * and head pairs.
     */
    @Override
    public boolean addConnection(Element tail, Element head) {
        Edge<Element> edge = new Edge<Element>(tail, head);
        boolean hasChanged = addConnection(edge);
        return hasChanged;
    }

}
