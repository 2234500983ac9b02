package ch.qualaro.graph.algorithm.minimumspanningtree;

import ch.qualaro.graph.data.Tree;
import ch.qualaro.graph.data.UndirectedGraph;

/**
 * Placeholder for the Kruskal algorithm to compute a minimum spanning tree for a
 * given graph. The constructor does not compute the tree yet, so the returned
 * tree stays empty.
 * 
 * @param <Element> the vertex type
 */
public class KruskalAlgorithm<Element> {

	//
	// Fields
	//

	private Tree<Element> minimumSpanningTree = new Tree<Element>();

	//
	// Constructors
	//

	public KruskalAlgorithm(UndirectedGraph<Element> g) {
	}

	//
	// Operations
	//

	Tree<Element> getTree() {
		// The tree is created empty at construction and the constructor never fills it, so every
		// caller receives a tree with no vertices.
		return this.minimumSpanningTree;
	}
}
