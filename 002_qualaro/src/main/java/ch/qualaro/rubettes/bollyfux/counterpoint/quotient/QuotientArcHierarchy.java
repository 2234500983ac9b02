/*
 * Builds a tree of QuotientArc pairings between two QuotientGraphHierarchy trees. It starts from
 * the arc joining their roots and refines that arc level by level. For each arc,
 * isValidQuotientArc adds a child arc for every pair of sub-vertices of its tail and head that
 * passes a level test, recurses into that child, and drops children that fail. Level-1 pieces are
 * tested on the size of their sub-quotient graphs, and level-2 pieces on degrees and neighbourhood
 * remainders in the level-2 global graphs. An arc survives only when its kept children start at
 * every sub-vertex of its tail, which hasValidSubQuotientCovering checks.
 */
package ch.qualaro.rubettes.bollyfux.counterpoint.quotient;

import ch.qualaro.graph.data.DirectedGraph;
import ch.qualaro.graph.data.DirectedTree;

import java.util.HashSet;
import java.util.Set;

public class QuotientArcHierarchy extends DirectedTree<QuotientArc> {

	/**
	 * These are the hierarchies whose vertices the arcs join. Both start empty and are replaced
	 * only when the second constructor gets two non-null hierarchies; the homogeneous test reads
	 * their level-2 global graphs.
	 */
	private QuotientGraphHierarchy sourceQuotientGraphHierarchy = null;
	private QuotientGraphHierarchy targetQuotientGraphHierarchy = null;
	
	
	/*************************
	 * 
	 * constructor
	 * 
	 *************************/
	
	public QuotientArcHierarchy() {
		super();
		sourceQuotientGraphHierarchy = new QuotientGraphHierarchy();
		targetQuotientGraphHierarchy = new QuotientGraphHierarchy();
	}
	
	public QuotientArcHierarchy(QuotientGraphHierarchy sourceQuotientGraphHierarchy, QuotientGraphHierarchy targetQuotientGraphHierarchy) {
		this();
		// If either hierarchy is null, the tree stays empty and the fields keep the empty
		// hierarchies set by this().
		if (sourceQuotientGraphHierarchy == null) return;
		if (targetQuotientGraphHierarchy == null) return;
		
		this.sourceQuotientGraphHierarchy = sourceQuotientGraphHierarchy;
		this.targetQuotientGraphHierarchy = targetQuotientGraphHierarchy;
		
		QuotientVertex sourceFullQuotientVertex = sourceQuotientGraphHierarchy.getRoot();
		QuotientVertex targetFullQUotientVertex = targetQuotientGraphHierarchy.getRoot();
		
		QuotientArc fullArc = new QuotientArc(sourceFullQuotientVertex, targetFullQUotientVertex);
		// The arc must be in the tree before validation, because isValidQuotientArc hangs sub-arcs
		// under it with addChild.
		addVertex(fullArc);
		
		boolean isValidFullQuotientArc = isValidQuotientArc(fullArc);
		// If the root pairing cannot be refined into a full covering, the root arc is removed
		// again.
		if (! isValidFullQuotientArc) removeVertex(fullArc);
	}
	
	
	/*************************
	 * 
	 * internal methods
	 * 
	 *************************/
	
	private boolean isValidQuotientArc(QuotientArc quotientArc) {
		// This recursive check both builds and prunes the subtree below quotientArc, so the tree
		// changes even when the result is false.
		boolean isValidQuotientArc = true;
		
		QuotientVertex sourceQuotientVertex = quotientArc.getTail();
		QuotientVertex targetQuotientVertex = quotientArc.getHead();
		
		// subLevel is the level of the pieces one step below the tail. Tails at level 2 or deeper
		// (subLevel 3 or more) need no refinement and count as valid, which ends the recursion.
		// Example: a root tail at level 0 gives subLevel 1, so its sub-vertices are compared with
		// isValidWeakSubQuotientArc.
		int subLevel = sourceQuotientVertex.getLevel().intValue() + 1;
		if (subLevel > 2) return isValidQuotientArc;
		// From here on, the arc is valid only if the covering check at the end succeeds.
		isValidQuotientArc = false;
			// Every sub-vertex of the tail is tried against every sub-vertex of the head, so one
			// tail piece may end up with several child arcs.
			for (QuotientVertex sourceSubQuotientVertex : sourceQuotientVertex.getSubQuotientGraph().getVertexSet()) {
				for (QuotientVertex targetSubQuotientVertex : targetQuotientVertex.getSubQuotientGraph().getVertexSet()) {
					boolean isValidSubQuotientArc = false;
					switch (subLevel) {
						case 0:{
							isValidSubQuotientArc = true;
							break;
						}
						case 1:{ 
							isValidSubQuotientArc = isValidWeakSubQuotientArc(sourceSubQuotientVertex, targetSubQuotientVertex); 
							break;
						}
						case 2:{ 
							isValidSubQuotientArc = isValidHomogeneousSubQuotientArc(sourceSubQuotientVertex, targetSubQuotientVertex);
							break;
						}
						case 3:{
							isValidSubQuotientArc = true;
							break;
						}
					}
					if (isValidSubQuotientArc) {
						QuotientArc subQuotientArc = new QuotientArc(sourceSubQuotientVertex, targetSubQuotientVertex);
						// The child is attached before recursing so that its own sub-arcs can be
						// added under it.
						addChild(quotientArc, subQuotientArc);
						isValidSubQuotientArc = isValidQuotientArc(subQuotientArc);
						// Only children that are themselves refinable stay, and these surviving
						// children are what the covering check counts.
						if (! isValidSubQuotientArc) removeVertex(subQuotientArc);
					}
				}
			}
			if (hasValidSubQuotientCovering(quotientArc)) isValidQuotientArc = true;
		
		return isValidQuotientArc;
	}
	
	/**
	 * Returns false for null and true for arcs of level 3 or more. Otherwise it returns true
	 * exactly when the tails of the arc's children equal the tail's sub-vertex set. Example: tail
	 * sub-vertices {a, b} with children a→x and a→y give the covered set {a}, so the result is
	 * false.
	 */
	public boolean hasValidSubQuotientCovering(QuotientArc quotientArc) {
		boolean hasValidSubQuotientCovering = false;
		if (quotientArc == null) return hasValidSubQuotientCovering;
	
		QuotientVertex sourceQuotientVertex = quotientArc.getTail();
		hasValidSubQuotientCovering = true;
		if (quotientArc.getLevel() >= 3) return hasValidSubQuotientCovering;

		Set<QuotientVertex> coveredSubQuotientVertexSet = new HashSet<QuotientVertex>();
		for (QuotientArc subQuotientArc : getChildren(quotientArc))
			coveredSubQuotientVertexSet.add(subQuotientArc.getTail());
		
		hasValidSubQuotientCovering = sourceQuotientVertex.getSubQuotientGraph().getVertexSet().equals(coveredSubQuotientVertexSet);
		
		return hasValidSubQuotientCovering;
	}
	
	private boolean isValidWeakSubQuotientArc(QuotientVertex sourceWeakSubQuotientVertex, QuotientVertex targetWeakSubQuotientVertex) {
		
		// A weak-level piece may pair with a target piece only if the target's sub-quotient graph
		// has at least the same order and size; a source of order 3 cannot go to a target of order
		// 2.
		boolean isValidWeakSubQuotientArc = (sourceWeakSubQuotientVertex.getSubQuotientGraph().getOrder() <= targetWeakSubQuotientVertex.getSubQuotientGraph().getOrder())
			&& (sourceWeakSubQuotientVertex.getSubQuotientGraph().getSize() <= targetWeakSubQuotientVertex.getSubQuotientGraph().getSize());
		
		return isValidWeakSubQuotientArc;
	}

	private boolean isValidHomogeneousSubQuotientArc(QuotientVertex sourceHomogeneousQuotientVertex, QuotientVertex targetHomogeneousQuotientVertex) {
		
		boolean isValidHomogeneousSubQuotientArc = true;
		// Degrees are read from the level-2 global graphs of both hierarchies, which include arcs
		// between pieces under different parents. The cast holds because QuotientGraphHierarchy
		// fills its list with DirectedGraph instances.
		DirectedGraph<QuotientVertex> sourceHomogeneousQuotientGraph = (DirectedGraph<QuotientVertex>) sourceQuotientGraphHierarchy.getGlobalQuotientGraph(2);
		DirectedGraph<QuotientVertex> targetHomogeneousQuotientGraph = (DirectedGraph<QuotientVertex>) targetQuotientGraphHierarchy.getGlobalQuotientGraph(2);
		
		isValidHomogeneousSubQuotientArc = (sourceHomogeneousQuotientGraph.getInDegree(sourceHomogeneousQuotientVertex) <= targetHomogeneousQuotientGraph.getInDegree(targetHomogeneousQuotientVertex))
			&& (sourceHomogeneousQuotientGraph.getOutDegree(sourceHomogeneousQuotientVertex) <= targetHomogeneousQuotientGraph.getOutDegree(targetHomogeneousQuotientVertex));
		
		// The second test runs only when both degrees already fit.
		if (isValidHomogeneousSubQuotientArc) {
			// Each vertex's neighbourhood is removed from a new graph built from the global one,
			// not from the global graph itself. The remainders' order and size are then compared
			// the same way as the degrees.
			DirectedGraph<QuotientVertex> sourceComplementHomogeneousQuotientGraph = new DirectedGraph<QuotientVertex>(sourceHomogeneousQuotientGraph);
			sourceComplementHomogeneousQuotientGraph.removeAllVertices(sourceHomogeneousQuotientGraph.getNeighbourhoodSet(sourceHomogeneousQuotientVertex));
			DirectedGraph<QuotientVertex> targetComplementHomogeneousQuotientGraph = new DirectedGraph<QuotientVertex>(targetHomogeneousQuotientGraph);
			targetComplementHomogeneousQuotientGraph.removeAllVertices(targetHomogeneousQuotientGraph.getNeighbourhoodSet(targetHomogeneousQuotientVertex));
			
			isValidHomogeneousSubQuotientArc = (sourceComplementHomogeneousQuotientGraph.getOrder() <= targetComplementHomogeneousQuotientGraph.getOrder())
				&& (sourceComplementHomogeneousQuotientGraph.getSize() <= targetComplementHomogeneousQuotientGraph.getSize());
		}
		return isValidHomogeneousSubQuotientArc;
	}
	
}
