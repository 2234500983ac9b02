package ch.qualaro.graph.data;

public class DirectedAcyclicGraph<Element> extends DirectedGraph<Element> {

	@Override
	public boolean addConnection(Connection<Element> connection) {
		@SuppressWarnings("unchecked")
		Arc<Element> arc = (Arc<Element>) connection;

		// Rejected arcs are loops, arcs whose endpoints are already connected, and arcs whose tail
		// then lies on a directed cycle; a rejected arc is not kept.
		if (connection.isLoop())
			throw new IllegalArgumentException("Arc (" + connection + ") is a loop.");
		else if (isConnected(connection.getIncidentVertexSet()))
			throw new IllegalArgumentException("Incident set of arc (" + connection + ") already connected.");

		boolean hasChanged = super.addConnection(connection);

		if (hasDirectedCycle(arc.getTail())) {
			removeConnection(connection);
			throw new IllegalArgumentException("Arc (" + arc + ") adds a directed cycle.");
		}

		return hasChanged;
	}
}
