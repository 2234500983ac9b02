package ch.qualaro.graph.data;

import java.util.Collection;

/**
 * @class AbstractConnection
 * @brief Abstract class for connections in the graph context
 *
 */
public abstract class AbstractConnection<Element> extends AbstractHyperConnection<Element> {
	/**
	 * Connections built from a collection must have exactly two incident vertices; the size is
	 * checked only after the superclass has taken the collection.
	 */
	protected AbstractConnection(Collection<Element> incidentVertexCollection) {
		super(incidentVertexCollection);
		if(incidentVertexCollection.size() != 2)
			throw new IllegalArgumentException("Dimension of collection is "+incidentVertexCollection.size()+", not two.");
	}
	
	/**
	 * The no-argument form fixes the dimension at two, matching a graph's connections.
	 */
	public AbstractConnection() {		
		super(2);
	}
}
