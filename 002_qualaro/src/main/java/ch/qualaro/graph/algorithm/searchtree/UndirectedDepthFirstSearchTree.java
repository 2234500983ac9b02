package ch.qualaro.graph.algorithm.searchtree;

import ch.qualaro.graph.data.Graph;
import ch.qualaro.graph.data.UndirectedGraph;

import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.Map;
import java.util.Set;

/**
 * A directed tree that is being filled in depth-first manner upon enumeration
 * of its elements.
 * 
 * <br><b>
 * Depth-first searches such a tree starting from a root. Use the first element of the given graph to start with, if none was given.
 * The search will not fill unconnected components from the given graph. </b>
 * <br>
 * 
 *
 * @param <Element> the vertex type
 */
public class UndirectedDepthFirstSearchTree<Element> extends AbstractSearchTree<Element> {

	//
	// Fields
	//

	/** set of elements that have been discovered */
	private Set<Element> discoveredSet = null;	
	
	/** the parent of each element in the queue: the last element that pushed it */
	private Map<Element, Element> parentMap = new HashMap<Element, Element>();
	
	/** set of elements that have been completely explored */
	private Set<Element> completelyExploredSet = null;
	
	/** the queue supporting the iteration */
	private LinkedList<Element> queue = null;
	
	/** the graph to iterate over */
	private Graph<Element> graph = null;
	

	//
	// Constructors
	//
	
	/**
	 * Constructor to provide a source graph without specifying a root.
	 * The first element of the iteration will be the first element of the given graph. 
	 * The search will not fill unconnected components from the given graph.
	 * 
	 * @param g the graph to traverse
	 */
	@SuppressWarnings({ "unchecked", "rawtypes" })
	public UndirectedDepthFirstSearchTree(Graph<Element> g) {
		// The raw casts let the shared static helper read a graph of any element type; a null
		// result leaves the tree without a root.
		this(g, (Element) getFirstElement((Graph) g));
	}
	
	/**
	 * Constructor with a given 'graph' and 'root' element.
	 * The search is filling the tree depth first, starting from the given 'root'.
	 * 
	 * @param graph to traverse
	 * @param root to start with (will specify the root of this tree)
	 */
	public UndirectedDepthFirstSearchTree(Graph<Element> graph, Element root) {
		super(root);
		// A null graph becomes an empty undirected graph, so enumeration yields only the root, if
		// one was given.
		this.graph = graph != null ? graph : new UndirectedGraph<Element>();
		this.discoveredSet = new HashSet<Element>();	
		this.completelyExploredSet = new HashSet<Element>();
		this.queue = new LinkedList<Element>();
		
		if(root!=null) {
			// The root is marked discovered up front so that it is never pushed again.
			this.discoveredSet.add(root);
			this.queue.add(root);
		}
	}

	//
	// Operations
	//

	/**
	 * @see java.util.Enumeration#hasMoreElements()
	 */
	public boolean hasMoreElements() {
		boolean hasMoreElements = !this.queue.isEmpty();
		return hasMoreElements;
	}

	/**
	 * @see java.util.Enumeration#nextElement()
	 */
	public Element nextElement() {
		// Throws NoSuchElementException once the queue is empty; callers should check
		// hasMoreElements first.
		Element nextElement = this.queue.removeFirst();
		
		// the element is discovered when it is taken, and joins the tree below the last
		// element that pushed it
		this.discoveredSet.add(nextElement);
		if(this.parentMap.containsKey(nextElement)) {
			addConnection(this.parentMap.get(nextElement), nextElement);
		}
		Set<Element> neighbourhoodSet = this.graph.getNeighbourhoodSet(nextElement);
		for(Element u : neighbourhoodSet) {
			if(!this.discoveredSet.contains(u)) {
				this.parentMap.put(u, nextElement);
				// Front insertion turns the list into a stack, which gives depth-first order; an
				// element pushed again moves to the front.
				this.queue.remove(u);
				this.queue.addFirst(u);
			}
			this.completelyExploredSet.add(nextElement);
		}

		return nextElement;
	}
}
