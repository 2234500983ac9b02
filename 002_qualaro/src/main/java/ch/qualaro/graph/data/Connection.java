package ch.qualaro.graph.data;

import java.awt.Color;
import java.util.Set;

/**
 * Dimension is the number of incident vertices, which is two for graph connections.
 */
public interface Connection<Element> {
	int getDimension();

	/*
	 * Every connection may have an optional label to give a hint about its meaning.
	 * 
	 * @return label
	 */
	String getLabel();

	void setLabel(String label);

	double getWeight();

	void setWeight(double weight);

	/**
	 * Color is a java.awt.Color property held for display purposes.
	 */
	Color getColor();

	void setColor(Color color);

	/*
	 * A connection can be directed or undirected.
	 * 
	 * @return Returns true if connection is directed.
	 */
	boolean isDirected();

	/*
	 * A connection whose incident vertices are all the same is a loop.
	 * 
	 * @return Returns true if connection is a loop.
	 */
	boolean isLoop();

	/*
	 * Returns the set of incident vertices.
	 * 
	 * @return Set of incident vertices.
	 */
	Set<Element> getIncidentVertexSet();

}
