/*
 * Splits a directed graph of ContrapuntalInterval values into a four-level tree of QuotientVertex
 * pieces: weak components under the root, homogeneous components under those, null-connectivity
 * components below, and leaves at level 3. getQuotientVertex builds each piece recursively with
 * the connectivity chosen by level and links sibling pieces that the strict digraph connects.
 * constructHierarchyTree then copies that parent-child structure into this tree. After that, the
 * constructor builds one global quotient graph per level, joining pieces that sit under different
 * parents. When a global hierarchy is passed, each piece is tied to its matching piece there, and
 * cross arcs are tested against the global digraph.
 */
package ch.qualaro.rubettes.bollyfux.counterpoint.quotient;

import ch.qualaro.graph.algorithm.connectivity.Connectivity;
import ch.qualaro.graph.algorithm.connectivity.HomogeneousConnectivity;
import ch.qualaro.graph.algorithm.connectivity.NullConnectivity;
import ch.qualaro.graph.algorithm.connectivity.WeakConnectivity;
import ch.qualaro.graph.data.Arc;
import ch.qualaro.graph.data.Connection;
import ch.qualaro.graph.data.DirectedGraph;
import ch.qualaro.graph.data.DirectedTree;
import ch.qualaro.graph.data.Graph;
import ch.qualaro.rubettes.bollyfux.counterpoint.ContrapuntalInterval;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public class QuotientGraphHierarchy extends DirectedTree<QuotientVertex> {

	private final boolean debug = false;
	
	/**
	 * This copy of the input digraph is read by getQuotientVertex to link sibling pieces, so it
	 * must be filled before the root is built.
	 */
	private DirectedGraph<ContrapuntalInterval> strictDigraph = null;

	/**
	 * Indexed by level 0 to 3, each entry holds the global quotient graph of that level. All
	 * entries stay empty when the input was null or empty.
	 */
	private List<Graph<QuotientVertex>> completeQuotientGraphList = null;
	
	/*************************
	 * 
	 * constructor
	 * 
	 *************************/
	
	public QuotientGraphHierarchy() {
		// Leaves an empty tree, an empty digraph and four empty DirectedGraph entries, so
		// getGlobalQuotientGraph works even on an empty hierarchy.
		super();
		strictDigraph = new DirectedGraph<ContrapuntalInterval>();
		
		completeQuotientGraphList = new ArrayList<Graph<QuotientVertex>>(4);
		for (int level = 0; level <= 3; level++) completeQuotientGraphList.add(new DirectedGraph<QuotientVertex>());
	}
	
	public QuotientGraphHierarchy(DirectedGraph<ContrapuntalInterval> strictDigraph) {
		// A hierarchy built without a global one acts as a root, and its cross arcs come from its
		// own digraph.
		this(strictDigraph, (QuotientGraphHierarchy) null);
	}
	
	@SuppressWarnings("unchecked")
	public QuotientGraphHierarchy(DirectedGraph<ContrapuntalInterval> strictDigraph, QuotientGraphHierarchy globalQuotientGraphHierarchy) {
		this();
		if (strictDigraph == null) return;
		if (strictDigraph.isEmpty()) return;
		
		// The digraph is copied before getQuotientVertex runs, because that method links pieces
		// through this field.
		this.strictDigraph.addAllVertices(strictDigraph.getVertexSet());
		this.strictDigraph.addAllConnections(strictDigraph.getConnectionSet());
		
		// The global root is passed down so that every local piece can find its counterpart at the
		// same level.
		QuotientVertex globalQuotientVertex = (globalQuotientGraphHierarchy != null) ? globalQuotientGraphHierarchy.getRoot() : null;
		QuotientVertex rootQuotientVertex = getQuotientVertex(strictDigraph, 0, globalQuotientVertex);
		addVertex(rootQuotientVertex);
		// constructHierarchyTree needs the root to have been added already.
		constructHierarchyTree(rootQuotientVertex);

		// Level 0 holds only the root with a loop on itself. Because loops are skipped below, the
		// level-1 graph is exactly the root's sub-quotient graph.
		Graph<QuotientVertex> fullQuotientGraph = new DirectedGraph<QuotientVertex>();
		fullQuotientGraph.addVertex(getRoot());
		fullQuotientGraph.addConnection(getRoot(), getRoot());
		completeQuotientGraphList.set(0, fullQuotientGraph);
		
		for (int level = 1; level <= 3; level++) {
			Graph<QuotientVertex> globalQuotientGraph = new DirectedGraph<QuotientVertex>();
			// Each level starts from the union of the sub-quotient graphs of all vertices one
			// level up; these already hold the arcs between siblings.
			for (QuotientVertex superQuotientVertex : completeQuotientGraphList.get(level - 1).getVertexSet()) globalQuotientGraph.add(superQuotientVertex.getSubQuotientGraph());
			
			if (globalQuotientGraphHierarchy == null) { // root
	
				// For each arc between two distinct parents, every pair of their children whose
				// sub-digraphs the strict digraph connects gets an arc. Example: for parents P→Q,
				// with P holding {a, b} and Q holding {c}, a→c is added only if a's and c's
				// digraphs are connected.
				for (Connection<QuotientVertex> superQuotientConnection : completeQuotientGraphList.get(level - 1).getConnectionSet()) { // parent
					if (! superQuotientConnection.isLoop()) {
						Arc<QuotientVertex> superQuotientArc = (Arc<QuotientVertex>) superQuotientConnection;
						Graph<QuotientVertex> tailLocalQuotientGraph = superQuotientArc.getTail().getSubQuotientGraph();
						Graph<QuotientVertex> headLocalQuotientGraph = superQuotientArc.getHead().getSubQuotientGraph();
						for (QuotientVertex tailLocalQuotientVertex : tailLocalQuotientGraph.getVertexSet())
							for (QuotientVertex headLocalQuotientVertex : headLocalQuotientGraph.getVertexSet())
								if (strictDigraph.isConnected(tailLocalQuotientVertex.getSubStrictDigraph(), headLocalQuotientVertex.getSubStrictDigraph()))
									globalQuotientGraph.addConnection(tailLocalQuotientVertex, headLocalQuotientVertex);
					}
				}
			}
			else { // not root
				
				// A local hierarchy tests cross arcs against the global digraph, so connections
				// that run outside the local sub-digraph still count.
				DirectedGraph<ContrapuntalInterval> globalStrictDigraph = globalQuotientGraphHierarchy.getStrictDigraph();
				for (Connection<QuotientVertex> superQuotientConnection : completeQuotientGraphList.get(level - 1).getConnectionSet()) {
					Arc<QuotientVertex> superQuotientArc = (Arc<QuotientVertex>) superQuotientConnection;
					if (! superQuotientArc.isLoop()) {
						Graph<QuotientVertex> tailLocalQuotientGraph = superQuotientArc.getTail().getSubQuotientGraph();
						Graph<QuotientVertex> headLocalQuotientGraph = superQuotientArc.getHead().getSubQuotientGraph();
						for (QuotientVertex tailLocalQuotientVertex : tailLocalQuotientGraph.getVertexSet())
							for (QuotientVertex headLocalQuotientVertex : headLocalQuotientGraph.getVertexSet())
								if (globalStrictDigraph.isConnected(tailLocalQuotientVertex.getSubStrictDigraph(), headLocalQuotientVertex.getSubStrictDigraph()))
									globalQuotientGraph.addConnection(tailLocalQuotientVertex, headLocalQuotientVertex);
					}
				}
			}
			
			// every level 2 vertex must hold a complete strict digraph
			for (QuotientVertex strongVertex : globalQuotientGraph.getVertexSet()) {
				DirectedGraph<ContrapuntalInterval> subStrictDigraph = strongVertex.getSubStrictDigraph();
				// Levels grow by one per step from the root, so only the level-2 pass holds
				// level-2 vertices and can throw here.
				if (strongVertex.getLevel() == 2) {
					if (!subStrictDigraph.isComplete()) {
						System.err.println("subStrictDigraph : " + subStrictDigraph);
						throw new RuntimeException("strongVertex (" + strongVertex + ") is not complete.");
					}
				}
			}
			completeQuotientGraphList.set(level, globalQuotientGraph);
		}
	}
	
	/**
	 * Builds the piece for subStrictDigraph at the given level. Its components under that level's
	 * connectivity become child pieces one level down, built recursively, and the children are
	 * linked among themselves. Level 3 gets no connectivity, so leaves have an empty sub-quotient
	 * graph; a level above 3 throws.
	 */
	private QuotientVertex getQuotientVertex(DirectedGraph<ContrapuntalInterval> subStrictDigraph, int level, QuotientVertex globalQuotientVertex) {
		Graph<QuotientVertex> subQuotientGraph = new DirectedGraph<QuotientVertex>();
		Connectivity<ContrapuntalInterval> connectivity = null;
		switch (level) {
		
			case 0: { connectivity = new WeakConnectivity<ContrapuntalInterval>(subStrictDigraph); break; }
			case 1: { connectivity = new HomogeneousConnectivity<ContrapuntalInterval>(subStrictDigraph); break; }
			case 2: { connectivity = new NullConnectivity<ContrapuntalInterval>(subStrictDigraph); break; }
			case 3: { break; }
			
			default : { throw new RuntimeException("Unimplemented level : " + level); }
		};
		if (connectivity != null) {
			for (Graph<ContrapuntalInterval> connectedComponentSubGraph : connectivity.getConnectedComponentSubGraphSet()) {
				QuotientVertex globalSubQuotientVertex = null;
				// With a global counterpart, exactly one of its children must contain this
				// component. A second match throws a RuntimeException, and no match throws a
				// NullPointerException.
				Set<QuotientVertex> globalSubQuotientVertexSet = (globalQuotientVertex != null) ? globalQuotientVertex.getSubQuotientGraph().getVertexSet() : null;	
				if (globalSubQuotientVertexSet != null) {
					for (QuotientVertex globalSubQuotientVertex2 : globalSubQuotientVertexSet)
						if (globalSubQuotientVertex2.getSubStrictDigraph().contains(connectedComponentSubGraph)) {
							if (globalSubQuotientVertex != null) throw new RuntimeException("globalSubQuotientVertex : " + globalSubQuotientVertex + "\tglobalSubQuotientVertex2 : " + globalSubQuotientVertex2);
							globalSubQuotientVertex = globalSubQuotientVertex2;
						}
					if (globalSubQuotientVertex == null) throw new NullPointerException("globalSubQuotientVertex is null.");
				}
				
				QuotientVertex subQuotientVertex = getQuotientVertex((DirectedGraph<ContrapuntalInterval>) connectedComponentSubGraph, level + 1, globalSubQuotientVertex);
				subQuotientGraph.addVertex(subQuotientVertex);
			}
			// Links each ordered pair of children, including a child with itself, when the whole
			// strict digraph connects their sub-digraphs. The arcs may therefore reflect edges
			// outside subStrictDigraph.
			if (strictDigraph != null) {
				for (QuotientVertex tailSubQuotientVertex : subQuotientGraph.getVertexSet()) {
					Graph<ContrapuntalInterval> tailSubgraph = tailSubQuotientVertex.getSubStrictDigraph(); 
					for (QuotientVertex headSubQuotientVertex : subQuotientGraph.getVertexSet()) {
						Graph<ContrapuntalInterval> headSubgraph = headSubQuotientVertex.getSubStrictDigraph();
						if (strictDigraph.isConnected(tailSubgraph, headSubgraph)) subQuotientGraph.addConnection(tailSubQuotientVertex, headSubQuotientVertex);
					}
				}
			}
		}
		QuotientVertex quotientVertex = new QuotientVertex(subStrictDigraph, subQuotientGraph, level, globalQuotientVertex);
		return quotientVertex;
	}
	
	/**
	 * The tree is built depth-first: each vertex is connected to its children before the
	 * children's own subtrees are added.
	 */
	private void constructHierarchyTree(QuotientVertex quotientVertex) {
		Graph<QuotientVertex> subQuotientGraph = quotientVertex.getSubQuotientGraph();
		for (QuotientVertex subQuotientVertex : subQuotientGraph.getVertexSet()) {
			addConnection(quotientVertex, subQuotientVertex);
			constructHierarchyTree(subQuotientVertex);
		}
	}

	public DirectedGraph<ContrapuntalInterval> getStrictDigraph() {
		return strictDigraph;
	}

	/**
	 * Accepts levels 0 to 3; any other index fails in List.get.
	 */
	public Graph<QuotientVertex> getGlobalQuotientGraph(int level) {
		Graph<QuotientVertex> globalQuotientGraph = completeQuotientGraphList.get(level);
		return globalQuotientGraph;
	}

	/**
	 * Each component of the sub-digraph must lie inside exactly one piece of this hierarchy at the
	 * same level; otherwise the constructor throws.
	 */
	public QuotientGraphHierarchy getInducedSubQuotientGraphHierarchy(DirectedGraph<ContrapuntalInterval> localStrictSubDigraph) {
		QuotientGraphHierarchy localQuotientGraphHierarchy = new QuotientGraphHierarchy(localStrictSubDigraph, this);

		return localQuotientGraphHierarchy;
	}

	/**
	 * Returns the first vertex from getGeneration(3) whose sub-digraph contains the interval, or
	 * null when none does.
	 */
	public QuotientVertex getQuotientVertex(ContrapuntalInterval contrapuntalInterval) {
		QuotientVertex quotientVertex = null;
		
		for (QuotientVertex nullQuotientVertex : getGeneration(3)) {
			DirectedGraph<ContrapuntalInterval> nullSubStrictDigraph = nullQuotientVertex.getSubStrictDigraph();
			if (nullSubStrictDigraph.containsVertex(contrapuntalInterval)) {
				quotientVertex = nullQuotientVertex;
				break;
			}
		}
		return quotientVertex;
	}

}
