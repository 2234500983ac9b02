package ch.qualaro.graph.data;

/**
 * Graph represents an undirected tree, i.e., a graph in which any two vertices
 * are connected by exactly one path
 * 
 * @param <Element>
 */
public class Tree<Element> extends SimpleGraph<Element> {

    public Tree() {
        super();
    }

    @Override
    public boolean addConnection(Connection<Element> connection) {
        // find the two end vertices of the connection
        Element tail = null;
        Element head = null;
        // Takes the first two elements in set iteration order; for a loop head stays null.
        for (Element element : connection.getIncidentVertexSet()) {
            if (tail == null) {
                tail = element;
            } else if (head == null) {
                head = element;
            }
        }
        // Both ends already present would close a cycle; neither present would start a new
        // component. Exactly one end must already be in the tree.
        if (this.containsVertex(tail) && this.containsVertex(head)) {
            throw new IllegalArgumentException(
                    " Attemp to close a cycle between " + tail + " and "
                            + head + ".");
        } else if (!this.containsVertex(tail) && !this.containsVertex(head)) {
            throw new IllegalArgumentException(
                    " Attemp to add a disconnected component between " + tail
                            + " and " + head + ".");
        } else {
            boolean hasChanged = super.addConnection(connection);
            return hasChanged;
        }
    }

    @Override
    public boolean addConnection(Element tail, Element head) {
        Edge<Element> edge = new Edge<Element>(tail, head);
        boolean hasChanged = addConnection(edge);
        return hasChanged;
    }
}
