package ch.qualaro.graph.data;

import java.awt.Color;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * @class AbstractHyperConnection
 * @brief Abstract class for connections of a hypergraph: incident vertices, label, weight and
 * color
 *
 */
public abstract class AbstractHyperConnection<Element> implements Connection<Element> {
	private int dimension = 0;
	/**
	 * Null when built from a dimension alone; the list then comes from the incident vertex set.
	 */
	private List<Element> incidentVertexList = null;

	private String label = "";
	// A connection without a weight has the default weight 1.0.
	private double weight = 1.0;
	private Color color = Color.BLACK;

	protected AbstractHyperConnection(Collection<Element> incidentVertexCollection) {
		// The dimension counts every element of the collection, duplicates included.
		this(incidentVertexCollection.size());
		// A copy, so later changes to the given collection are not seen here.
		incidentVertexList = new ArrayList<>(incidentVertexCollection);
	}

	protected AbstractHyperConnection(int dimension) {
		this.dimension = dimension;
	}

	@Override
	public int getDimension() {
		return dimension;
	}

	/**
	 * The incident vertices given to the constructor, or else those of the incident vertex set.
	 */
	public List<Element> getIncidentVertexList() {
		// Without a stored list a new list is built on each call, so changes made to it are not
		// kept.
		return incidentVertexList != null ? incidentVertexList : new ArrayList<>(getIncidentVertexSet());
	}

	@Override
	public String getLabel() {
		return label;
	}

	@Override
	public void setLabel(String label) {
		this.label = label;
	}

	@Override
	public double getWeight() {
		return weight;
	}

	@Override
	public void setWeight(double weight) {
		this.weight = weight;
	}

	@Override
	public Color getColor() {
		return color;
	}

	@Override
	public void setColor(Color color) {
		this.color = color;
	}
}
