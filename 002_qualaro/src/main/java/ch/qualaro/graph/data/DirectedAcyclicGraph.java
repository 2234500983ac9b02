package ch.qualaro.graph.data;

public class DirectedAcyclicGraph<Element> extends DirectedGraph<Element> {

	@Override
	public boolean addConnection(Connection<Element> connection) {
		// The superclass is called first, so the arc may already be stored when one of the checks
		// below throws.
		boolean hasChanged = super.addConnection(connection);

		@SuppressWarnings("unchecked")
		Arc<Element> arc = (Arc<Element>) connection;

		// Rejected arcs are loops, arcs whose endpoints are already connected, and arcs whose tail
		// then lies on a directed cycle.
		if (connection.isLoop())
			throw new IllegalArgumentException("Arc (" + connection + ") is a loop.");
		else if (isConnected(connection.getIncidentVertexSet()))
			throw new IllegalArgumentException("Incident set of arc (" + connection + ") already connected.");
		else if (hasDirectedCycle(arc.getTail()))
			throw new IllegalArgumentException("Arc (" + arc + ") adds a directed cycle.");

		return hasChanged;
	}
}
