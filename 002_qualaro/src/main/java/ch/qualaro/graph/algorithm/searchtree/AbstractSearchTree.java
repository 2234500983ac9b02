package ch.qualaro.graph.algorithm.searchtree;

import ch.qualaro.graph.data.DirectedTree;
import ch.qualaro.graph.data.Graph;

import java.util.Iterator;

/**
 * Abstract base class for search trees.
 * This class is not supposed to be explicitely used by clients,
 * as it is only an implementation variable for 'SearchTree'. 
 * 
 *
 * @param <Element> the vertex type
 */
public abstract class AbstractSearchTree<Element> extends DirectedTree<Element>
		implements SearchTree<Element> {

	//
	// Constructors
	//

	/**
	 * Constructor
	 */
	public AbstractSearchTree() {
	}

	/**
	 * Constructor
	 * 
	 * @param root the root of the tree
	 */
	public AbstractSearchTree(Element root) {
		super(root);
	}

	//
	// Protected operations
	//

	/**
	 * Helper method to retrive the first element from a graph.
	 * Does not change state of the graph.
	 * 
	 * @param graph the graph to read from
	 * @return the first vertex of the graph, or null if it has none
	 */
	@SuppressWarnings("unchecked")
	protected static Object getFirstElement(Graph<Object> graph) {
		Object firstElement = null;
		// Which vertex counts as first depends on the iteration order of the vertex set.
		Iterator<Object> iterator = graph.getVertexSet().iterator();
		if(iterator.hasNext()) {
			Object element = iterator.next();
			firstElement = element;
		}
		// Stays null for an empty graph, and subclasses then start with no root and nothing to
		// enumerate.
		return firstElement;
	}

}
