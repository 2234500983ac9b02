/*
 * Models a directed connection of two vertices, kept in a list as tail then head. Equality and
 * hashing use that list, so (a,b) and (b,a) are different arcs, while getIncidentVertexSet drops
 * order and repeats. Conversion to an edge and reversal build new connections and copy the label,
 * color and weight.
 */
package ch.qualaro.graph.data;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class Arc<Element> extends AbstractConnection<Element>{
	private List<Element> incidentVertexList = null;

	/**
	 * The inherited no-argument constructor sets the dimension to two before the tail and head are
	 * stored.
	 */
	public Arc(Element tail, Element head) {
		incidentVertexList = new ArrayList<>(2);
		if (tail == null)
			throw new IllegalArgumentException("Tail is null.");
		incidentVertexList.add(tail);
		if (head == null)
			throw new IllegalArgumentException("Head is null.");
		incidentVertexList.add(head);
	}

	@Override
	public Set<Element> getIncidentVertexSet() {
		Set<Element> incidentVertexSet = new HashSet<>(incidentVertexList);
		return incidentVertexSet;
	}

	@Override
	public boolean isLoop() {
		boolean isLoop = true;
		Element incidentVertex1 = null;
		// Each vertex is compared with the first, so (a,a) is a loop and (a,b) is not.
		for (Element incidentVertex2 : incidentVertexList) {
			if (incidentVertex1 == null)
				incidentVertex1 = incidentVertex2;
			else if (!incidentVertex2.equals(incidentVertex1)) {
				isLoop = false;
				break;
			}
		}

		return isLoop;
	}

	@Override
	public boolean isDirected() {
		boolean isDirected = true;
		return isDirected;
	}

	@Override
	public int hashCode() {
		int hashCode = incidentVertexList.hashCode();
		return hashCode;
	}

	@SuppressWarnings("unchecked")
	@Override
	public boolean equals(Object object) {
		if (this == object)
			return true;
		if (object == null)
			return false;
		// Only another Arc can be equal, and its list must match in order.
		if (object instanceof Arc) {
			Arc<Element> arc = (Arc<Element>) object;
			// order is important
			return incidentVertexList.equals(arc.getIncidentVertexList());
		} else
			return false;
	}

	@Override
	public List<Element> getIncidentVertexList() {
		return incidentVertexList;
	}

	@Override
	public String toString() {
		String string = "(";
		for (Element incidentVertex : incidentVertexList)
			string += (string.length() > 1 ? "," : "") + incidentVertex;
		string += ")";
		return string;
	}

	public Element getTail() {
		return incidentVertexList.get(0);
	}

	public Element getHead() {
		return incidentVertexList.get(1);
	}

	public Edge<Element> getEdge() {
		// The edge gets the tail and head from the list, followed by the color, label and weight
		// of this arc.
		Edge<Element> edge = new Edge<Element>(incidentVertexList.get(0), incidentVertexList.get(1));

		// copy properties
		edge.setColor(getColor());
		edge.setLabel(getLabel());
		edge.setWeight(getWeight());
		return edge;
	}

	public Arc<Element> getReversedArc() {
		// Head and tail swap places, so (a,b) becomes (b,a), and the other properties are carried
		// over.
		Arc<Element> reversedArc = new Arc<Element>(getHead(), getTail());
		reversedArc.setLabel(getLabel());
		reversedArc.setColor(getColor());
		reversedArc.setWeight(getWeight());
		return reversedArc;
	}
}
