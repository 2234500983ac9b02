package ch.qualaro.graph.algorithm.searchtree;

import ch.qualaro.graph.data.DirectedGraph;
import ch.qualaro.graph.data.Graph;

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
public class DirectedDepthFirstSearchTree<Element> extends AbstractSearchTree<Element> {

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
    private DirectedGraph<Element> graph = null;

    //
    // Constructors
    //

    /**
     * Constructor to provide a source graph without specifying a root.
     * The first element of the iteration will be the first element of the
     * given graph. 
     * The search fills the connected component of the root.
     * 
     * @param graph to start from, if no root was given
     */
    @SuppressWarnings({ "unchecked", "rawtypes" })
    public DirectedDepthFirstSearchTree(DirectedGraph<Element> graph) {
        // The raw casts let the shared static helper read a graph of any element type; the result
        // is cast back to Element.
        this(graph, (Element) getFirstElement((Graph) graph));
    }

    /**
     * Constructor with a given 'graph' and 'root' element.
     * The search is filling the tree depth first, starting from the given 'root'.
     * 
     */
    public DirectedDepthFirstSearchTree(DirectedGraph<Element> graph, Element root) {
        super(root);
        // A null graph is replaced by an empty one so nextElement can query neighbours without a
        // null check.
        this.graph = graph != null ? graph : new DirectedGraph<Element>();
        this.discoveredSet = new HashSet<Element>();
        this.completelyExploredSet = new HashSet<Element>();
        this.queue = new LinkedList<Element>();
        if (root != null) {
            // The root is marked discovered before the first step so that no edge leading back to
            // it pushes it again.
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
        if (this.parentMap.containsKey(nextElement)) {
            addConnection(this.parentMap.get(nextElement), nextElement);
        }
        Set<Element> outNeighbourhoodSet = this.graph.getOutNeighbourhoodSet(nextElement);
        for (Element u : outNeighbourhoodSet) {
            // A discovered vertex is never pushed again, and a pushed one is held in the queue
            // once, so cycles cannot loop.
            if (!this.discoveredSet.contains(u)) {
                this.parentMap.put(u, nextElement);
                // Pushing at the front makes the list a stack, which gives depth-first order; the
                // last neighbour pushed is taken next, and one pushed again moves to the front.
                this.queue.remove(u);
                this.queue.addFirst(u);
            }
            // This is reached only when the element has at least one out-neighbour, so elements
            // with none are never recorded here.
            this.completelyExploredSet.add(nextElement);
        }

        return nextElement;
    }
}
