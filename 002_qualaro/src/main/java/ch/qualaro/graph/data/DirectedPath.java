/*
 * Keeps a directed tree as a single chain from the root to an end vertex. Arcs may only append
 * after the end or prepend before the start, and lastAddedVertex records the end. Positions, the
 * vertex list and the printed form all come from walking successors from the root.
 */
package ch.qualaro.graph.data;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public class DirectedPath<Element> extends DirectedTree<Element> {

	/**
	 * Marks the end of the chain; addVertex moves it to each newly added vertex.
	 */
	private Element lastAddedVertex = null;

	/**
	 * Public void constructor.
	 */
	public DirectedPath() {
		super();
		this.lastAddedVertex = null;
	}
	
	@Override
	public boolean addConnection(Connection<Element> connection) {
		boolean hasChanged = false;
		// A connection that is not an Arc is ignored and returns false.
		if (connection instanceof Arc<?>) {
			@SuppressWarnings("unchecked")
			Arc<Element> arc = (Arc<Element>) connection;
			Element tail = arc.getTail();
			Element head = arc.getHead();
			// New arcs may only extend the path at its end, or prepend at its start when only the
			// head is present; a prepended tail is the new start, and the end stays.
			Element endVertex = this.containsVertex(tail) ? null : this.lastAddedVertex;
			if (this.containsVertex(tail)) {
				if (this.getOutDegree(tail) > 0) {
					throw new IllegalArgumentException("Tail " + tail
							+ " is not the end of the path.");
				}
			} else if (this.containsVertex(head)) {
				if (this.getInDegree(head) > 0) {
					throw new IllegalArgumentException("Head " + head
							+ " is not the beginning of the path.");
				}
			}
			hasChanged = super.addConnection(arc);
			// The saved end is restored in case adding the prepended tail as a vertex moved
			// lastAddedVertex onto it.
			if (endVertex != null) {
				this.lastAddedVertex = endVertex;
			}
		}
		return hasChanged;
	}

	@Override
	public boolean addVertex(Element vertex) {
		boolean hasChanged = super.addVertex(vertex);
		if (hasChanged) {
			this.lastAddedVertex = vertex;
		}
		return hasChanged;
	}
	
	public boolean addAllVertices(List<Element> vertexList) {
		boolean hasChanged = false;
		if (vertexList != null) {
			// The first vertex of an empty path is added alone, and each later one is chained
			// after the current end. For example, [a, b, c] gives a to b to c, ending at c. A
			// vertex that is already present throws through the tree's cycle check.
			for (Element vertex : vertexList) {
				if (this.isEmpty()) {
					hasChanged = this.addVertex(vertex) || hasChanged;
				} else {
					hasChanged = this.addChild(this.lastAddedVertex, vertex) || hasChanged;
				}
			}
		}
		return hasChanged;
	}
	
	public Element getStartVertex() {
		Element startVertex = this.getRoot();
		return startVertex;
	}
	
	public Element getEndVertex() {
		Element endVertex = this.lastAddedVertex;
		return endVertex;
	}
	
	public Element getPredecessor(Element element) {
		Element predecessor = null;
		if (this.containsVertex(element)) {
			predecessor = this.getParent(element);
		}
		return predecessor;
	}

	public Element getSuccessor(Element element) {
		Element successor = null;
		if (this.containsVertex(element)) {
			Set<Element> successorSet = this.getOutNeighbourhoodSet(element);
			if (!successorSet.isEmpty()) {
				// Additions let each vertex have at most one out-neighbour, so the first array
				// element is the only one.
				successor = (Element) successorSet.toArray()[0];
			}
		}
		return successor;
	}
	
	public Element getVertex(int vertexIndex) {
		Element vertex = null;
		Element pathVertex = this.getRoot();
		// Walks from the root while counting down. Index 2 on a, b, c passes a and b and returns
		// c; a negative or too large index returns null.
		while (pathVertex != null) {
			if (vertexIndex-- == 0) {
				vertex = pathVertex;
				break;
			}
			pathVertex = this.getSuccessor(pathVertex);
		}
		return vertex;
	}
	
	public List<Element> getVertexList() {
		List<Element> vertexList = new ArrayList<Element>();
		Element pathVertex = this.getRoot();
		while (pathVertex != null) {
			vertexList.add(pathVertex);
			pathVertex = this.getSuccessor(pathVertex);
		}
		return vertexList;
	}
	
	public String toString() {
		// getSize counts arcs, so a three-vertex path prints as size 2.
		String string = "Directed path (" + this.getSize() + ")\t\n";
		int index = 0;
		List<Element> vertexList = this.getVertexList();
		for (Element vertex : vertexList) {
			string += "\t" + index++ + "\t:\t" + vertex + "\n";
		}
		return string;
	}
	
	public Object[] toArray() {
		Object[] array = this.getVertexList().toArray();
		return array;
	}
	
}
