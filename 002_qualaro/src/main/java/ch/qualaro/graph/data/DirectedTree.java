package ch.qualaro.graph.data;

import ch.qualaro.graph.algorithm.searchtree.DirectedDepthFirstSearchTree;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * Class implementing directed trees.
 * 
 * The root node is set as soon as the first element is added.
 * 
 * WORKING RULES :
 *   (1) loops, cycles and disconnected components are rejected.
 *   (2) the in-degree is equal to 0 for the root and 1 otherwise.
 * 
 * Removing a connection removes the sub-tree below its head.
 * 
 * @param <Element>
 */
public class DirectedTree<Element> extends DirectedGraph<Element> {

    /*
     * Location of the root.
     */
    private Element root = null;
    
    /**
     * Public void tree constructor.
     */
    public DirectedTree() {
        super();
    }
    
    /**
     * Public tree constructor overriding with specific root object.
     * 
     * @param root
     */
    public DirectedTree(Element root) {
        this();
        this.addVertex(root);
    }
    
    /**
     * The root is reset to null when it is removed.
     * 
     * @return the root
     */
    public Element getRoot() {
        return this.root;
    }
    
    @Override
    public boolean addConnection(Connection<Element> connection) {
        boolean hasChanged = false;
        if (connection instanceof Arc<?>) {
            @SuppressWarnings("unchecked")
            Arc<Element> arc = (Arc<Element>) connection;
            Element tail = arc.getTail();
            Element head = arc.getHead();
            // A set of fewer than two distinct endpoints means tail equals head.
            if (arc.getIncidentVertexSet().size() < 2) {
                throw new IllegalArgumentException("Attempt to add a loop at" + tail + ".");
            } else if (this.containsVertex(tail) && this.containsVertex(head)) {
                // Both endpoints already lying in the connected tree would create a second route
                // between them.
                throw new IllegalArgumentException("Attempt to close a cycle between\n\t"
                        + tail + "\nand\n\t" + head + ".");
            } else if ((!this.containsVertex(tail)) 
                    && (!this.containsVertex(head))) {
                throw new IllegalArgumentException("Attempt to add a disconnected component between "
                        + tail + " and " + head + ".");
            } else if ((!this.containsVertex(tail))
                    && (this.containsVertex(head)) 
                    && (this.getInDegree(head) > 0)) {
                System.err.println(this);
                throw new IllegalArgumentException("Attempt to add a second parent "
                        + tail + " to " + head + ".");
            }
            hasChanged = super.addConnection(connection);
            // This handles prepending above the current root: the new tail has no parent, so it
            // becomes the root.
            if (this.getInDegree(tail) == 0) {
                this.root = tail;
            }
        }
        return hasChanged;
    }
    
    @Override
    public boolean removeConnection(Connection<Element> connection) {
        boolean hasChanged = false;
        if (connection instanceof Arc<?>) {
            @SuppressWarnings("unchecked")
            Arc<Element> arc = (Arc<Element>) connection;
            Element head = arc.getHead();
            // The head and its whole subtree go first. The arc is then removed from the incidence
            // maps, and its return value is ignored.
            hasChanged = this.removeVertex(head);
            super.removeConnection(connection);
        }
        return hasChanged;
    }

    @Override
    public boolean removeVertex(Element vertex) {
        boolean hasChanged = false;
        if (vertex != null) {
            // Children are removed depth first before the vertex, so no orphaned subtree remains.
            Collection<Element> childCollection = this.getChildren(vertex);
            for (Element child : childCollection) {
                hasChanged = this.removeVertex(child) || hasChanged;
            }
            hasChanged = super.removeVertex(vertex) || hasChanged;
            if (vertex.equals(this.root)) {
                this.root = null;
            }
        }
        return hasChanged;
    }

    @Override
    public boolean addVertex(Element vertex) {
        // The first vertex added to an empty tree becomes the root.
        if (this.isEmpty()) {
            this.root = vertex;
        }
        boolean hasChanged = super.addVertex(vertex);
        return hasChanged;
    }

    /**
     * The first call initializes the root; subsequent calls connect
     * the ancestor above the current root, which it then replaces.
     * 
     * @param ancestor
     */
    public boolean addAncestor(Element ancestor) {
        boolean hasChanged = false;
        if (ancestor != null) {
            if (this.root == null) {
                hasChanged = this.addVertex(ancestor);
                this.root = ancestor;
            } else {
                hasChanged = this.addConnection(ancestor, this.root);
            }
        }
        return hasChanged;
    }
    
    public boolean addChild(Element parent, Element child) {
        boolean hasChanged = this.addConnection(parent, child);
        return hasChanged;
    }
    
    public boolean addChildren(Element parent, Collection<Element> childrenCollection) {
        boolean hasChanged = false;
        if (childrenCollection != null) {
            Iterator<Element> chilrenIterator = childrenCollection.iterator();
            while (chilrenIterator.hasNext()) {
                Element child = chilrenIterator.next();
                hasChanged = this.addChild(parent, child) || hasChanged;
             }
        }
        return hasChanged;
    }
    
    public Element getParent(Element child) {
        Element parent = null;
        Set<Element> inNeighbourhoodSet = this.getInNeighbourhoodSet(child);
        int inDegree = inNeighbourhoodSet.size();
        // More than one parent breaks the tree invariant. The root yields null.
        if (inDegree > 1) {
            String string = "Element (" + child + ") has more than one parent : "
                    + inDegree;
            throw new IllegalArgumentException(string);
        } else {
            Iterator<Element> iterator = inNeighbourhoodSet.iterator();
            if (iterator.hasNext()) {
                Element inNeighbour = iterator.next();
                parent = inNeighbour;
            }
        }
        return parent;
    }
    
    public Collection<Element> getChildren(Element parent) {
        Set<Element> children = this.getOutNeighbourhoodSet(parent);
        return children;
    }
    
    /**
     * Get the descendant set (children, grand-children, etc., including the parent)
     * of a parent element.
     * 
     * @param parent
     * @return the descendant set for the sub-tree at parent.
     */
    public Set<Element> getDescendantSet(Element parent) {
        Set<Element> descendantSet = new HashSet<Element>();
        
        // A depth-first search from the parent. The start vertex is included in the result.
        DirectedDepthFirstSearchTree<Element> bfs
        = new DirectedDepthFirstSearchTree<Element>(this, parent);
        
        while (bfs.hasMoreElements()) {
            descendantSet.add(bfs.nextElement());
        }
        
        return descendantSet;
    }

    public String toString() {
        String string = "Directed tree (" + this.getOrder() + ") :\n"
                + this.toString(this.getRoot(), "");
        return string;
    }
    
    private String toString(Element parent, String indentation) {
        String string = "";
        if (parent != null) {
            string += indentation + parent.toString() + "\n";
            for (Element child : this.getChildren(parent)) {
                // This guards against an infinite recursion through a loop.
                if (child.equals(parent)) {
                    throw new RuntimeException("Child (" + child
                            + ") equals parent (" + parent + ").");
                }
                string += this.toString(child, indentation + "\t");
            }
        }
        return string;
    }
    
    /**
     * A node is a leaf if and only if its out degree is zero.
     * 
     * @param node
     * @return
     */
    public boolean isLeaf(Element node) {
        boolean isLeaf = (this.getOutDegree(node) == 0);
        return isLeaf;
    }
    
    /**
     * Get the set of leaves.
     * 
     * @return
     */
    public Set<Element> getLeafSet() {
        Set<Element> leafSet = new HashSet<Element>();
        Set<Element> elementSet = this.getVertexSet();
        for (Element element : elementSet) {
            if (this.isLeaf(element)) {
                leafSet.add(element);
            }
        }
        return leafSet;
    }
    
    /**
     * Get the generation at the given distance from the root node.
     * 
     * The jth generation is the set of all elements that are "j genealogical steps"
     * from the root node.
     * 
     * @param distance
     * @return the generation; empty if there is no root
     */
    public Set<Element> getGeneration(int distance) {
        Set<Element> generation;
        if (this.getRoot() != null) {
            if (this.getRoot().equals(this.getRoot())) {
                generation = this.getGeneration(this.getRoot(), distance);
            } else {
                throw new RuntimeException("Root not equal with itself : "
                        + this.getRoot());
            }
        } else {
            generation = new HashSet<Element>();
        }
        return generation;
    }

    /**
     * Get the generation at the given distance from a given node (recursive).
     * 
     * @param child Given child node (can be a parent).
     * @param distance
     * @return the (sub-)generation at distance w.r.t. the child node
     */
    public Set<Element> getGeneration(Element child, int distance) {
        Set<Element> generation = new HashSet<Element>();
        if (this.containsVertex(child)) {
            // Distance 0 is the node itself. Each level down costs one step, and a negative
            // distance yields an empty set.
            if (distance == 0) {
                generation.add(child);
            } else if (distance > 0) {
                Collection<Element> children = this.getChildren(child);
                Iterator<Element> iterator = children.iterator();
                while (iterator.hasNext()) {
                    Element nextChild = iterator.next();
                    Set<Element> set = this.getGeneration(nextChild, distance-1);
                    generation.addAll(set);
                }
            }
        } else {
            System.err.println("*** ERROR directed tree : " + this);
            throw new IllegalArgumentException("Not a vertex : " + child);
        }
        return generation;
    }
    
    /**
     * Path method of the present tree.
     * 
     * @param child
     * @return path from the root to the child (inclusive); empty if the child is null.
     */
    public List<Element> getAncestorList(Element child) {
        List<Element> ancestorList = new ArrayList<Element>();
        Element parent = child;
        // The walk stops at the root, whose parent is null. Reversing puts the root first.
        while (parent != null) {
            ancestorList.add(parent);
            parent = this.getParent(parent);
        }
        Collections.reverse(ancestorList);
        return ancestorList;
    }
    
    /**
     * The ancestor defines a partial order.
     * 
     * @param ancestor
     * @param descendant
     * @return boolean (false by default)
     */
    public boolean isDescendant(Element ancestor, Element descendant) {
        boolean isDescendant = false;
        if (this.containsVertex(ancestor) && this.containsVertex(descendant)) {
            Element child = descendant;
            // This climbs from the descendant toward the root, so a vertex counts as its own
            // descendant.
            while (child != null) {
                if (child.equals(ancestor)) {
                    isDescendant = true;
                    break;
                }
                child = this.getParent(child);
            }
        }
        return isDescendant;
    }
    
    /**
     * Default : empty
     * 
     * @param ancestor
     * @return a new, empty directed path
     */
    public DirectedPath<Element> getPath(Element ancestor) {
        // The ancestor list is computed and reversed, but the returned path is always empty.
        DirectedPath<Element> directedPath = new DirectedPath<Element>();
        List<Element> ancestorList = this.getAncestorList(ancestor);
        Collections.reverse(ancestorList);
        return directedPath;
    }

}
