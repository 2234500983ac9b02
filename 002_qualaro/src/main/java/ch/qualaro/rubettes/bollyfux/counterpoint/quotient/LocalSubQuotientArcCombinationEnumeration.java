/*
 * Enumerates local combinations of sub-quotient arcs, each a list with one arc per vertex of a
 * source sub-quotient graph, and drops combinations that fail a level-dependent test. Candidate
 * arcs are grouped by tail into a reservoir, one list per source vertex in sorted order, which is
 * passed to the superclass enumeration. This class keeps one valid combination buffered ahead: the
 * constructor fills it, and nextElement refills it by skipping invalid candidates. At level 2 a
 * combination must send distinct tails to distinct heads and preserve connections for every pair
 * of arcs.
 */
package ch.qualaro.rubettes.bollyfux.counterpoint.quotient;

import ch.qualaro.graph.data.Arc;
import ch.qualaro.graph.data.DirectedGraph;
import ch.qualaro.graph.data.Graph;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class LocalSubQuotientArcCombinationEnumeration extends CombinationEnumeration<QuotientArc> {
	/**
	 * Constant true, so the function and coverage checks in nextElement always run.
	 */
	private static final boolean debug = true;
	
	private DirectedGraph<QuotientVertex> sourceSubQuotientGraph = null;
	private DirectedGraph<QuotientVertex> targetSubQuotientGraph = null;
	private List<QuotientArc> nextSubQuotientArcList = null;
	/**
	 * Lookahead state: hasMoreElements is true exactly when nextSubQuotientArcList holds a valid
	 * combination not yet returned.
	 */
	private boolean hasMoreElements = false;
	
	/**
	 * Takes a ready-made reservoir and leaves both graph fields null and hasMoreElements false.
	 */
	LocalSubQuotientArcCombinationEnumeration (List<List<QuotientArc>> elementReservoir) {
		super (elementReservoir);
	}
	
	
	public LocalSubQuotientArcCombinationEnumeration(Graph<QuotientVertex> sourceSubQuotientGraph, 
			Graph<QuotientVertex> targetSubQuotientGraph, Collection<QuotientArc> subQuotientArcCollection) {
		// The reservoir comes from a static method because it must exist before super returns,
		// before any field of this object can be set.
		super (LocalSubQuotientArcCombinationEnumeration.getSubQuotientArcReservoir(sourceSubQuotientGraph, subQuotientArcCollection));
		this.sourceSubQuotientGraph = (DirectedGraph<QuotientVertex>) sourceSubQuotientGraph;
		this.targetSubQuotientGraph = (DirectedGraph<QuotientVertex>) targetSubQuotientGraph;
		
		// Skips invalid candidates until the first valid one is buffered; if none is valid,
		// hasMoreElements stays false.
		while (super.hasMoreElements()) {
			nextSubQuotientArcList = super.nextElement();
			if (isValid(nextSubQuotientArcList)) {
				hasMoreElements = true;
				break;
			} else {
				nextSubQuotientArcList = null;
				hasMoreElements = false;
			}
		}
	}
	
	private static List<List<QuotientArc>> getSubQuotientArcReservoir (Graph<QuotientVertex> sourceSubQuotientGraph, Collection<QuotientArc> subQuotientArcCollection) {
		List<List<QuotientArc>> subQuotientArcReservoir = null;
		Map<QuotientVertex, List<QuotientArc>> subQuotientArcMap = new HashMap<QuotientVertex, List<QuotientArc>>();
		int level = 2;
		for (QuotientArc subQuotientArc : subQuotientArcCollection) {
			QuotientVertex sourceSubQuotientVertex = subQuotientArc.getTail();
			level = sourceSubQuotientVertex.getLevel();
			if (!subQuotientArcMap.containsKey(sourceSubQuotientVertex)) {
				subQuotientArcMap.put(sourceSubQuotientVertex, new ArrayList<QuotientArc>());
			}
			subQuotientArcMap.get(sourceSubQuotientVertex).add(subQuotientArc);
		}
		// The reservoir is built only when the arcs' tails are exactly the source vertices;
		// otherwise null is passed to the superclass constructor.
		if (sourceSubQuotientGraph.getVertexSet().equals(subQuotientArcMap.keySet())) {
			List<QuotientVertex> sourceSubQuotientVertexList = new ArrayList<QuotientVertex>(subQuotientArcMap.keySet());
			// Sorting by the vertices' natural order fixes the position of each vertex's arc list
			// in the reservoir, independent of HashMap iteration order.
			Collections.sort(sourceSubQuotientVertexList);
			subQuotientArcReservoir = new ArrayList<List<QuotientArc>>(subQuotientArcMap.size());
			for (QuotientVertex sourceSubQuotientVertex : sourceSubQuotientVertexList) {
				subQuotientArcReservoir.add(subQuotientArcMap.get(sourceSubQuotientVertex));
			}			
		}
		return subQuotientArcReservoir;
	} 
	
	protected boolean isValid (List<QuotientArc> subQuotientArcList) {
		// The level is read from the first arc's tail, so the list must be non-empty; levels 0, 1
		// and 3 accept every combination, level 2 applies both tests, and any other level rejects.
		int level = subQuotientArcList.get(0).getTail().getLevel();
		boolean isValid = true;
		switch (level) {
		case 0: {
			break;
		}
		case 1: {
			break;
		}
		case 2: {
			// && stops early, so the pairwise connection test runs only for injective
			// combinations.
			isValid = (this.isInjective(subQuotientArcList) && this.preservesLocalStrongConnections(subQuotientArcList));
			break;
		}
		case 3: {
			break;
		}
		default: isValid = false;
		}
		return isValid;
	}
	
	private boolean isInjective (List<QuotientArc> subQuotientArcList) {
		// The heads of this list must all differ.
		Set<QuotientVertex> headSet = new HashSet<QuotientVertex>();
		for (QuotientArc subQuotientArc : subQuotientArcList) {
			headSet.add(subQuotientArc.getHead());
		}
		// Duplicate heads collapse in the set; for heads X, Y, X the set holds 2 against 3 arcs,
		// so the list is not injective.
		boolean isInjective = (headSet.size() == subQuotientArcList.size());
		return isInjective;
	}
	
	private boolean preservesLocalStrongConnections (List<QuotientArc> subQuotientArcList) {
		boolean preservesLocalConnections = true; 
		int subQuotientArcCount = subQuotientArcList.size();
		// Each unordered pair of arcs is tested once, with the earlier arc's vertices passed
		// first; 4 arcs give 6 tests, and the first failing pair ends the check.
		for (int i = 0; i < subQuotientArcCount; i++) {
			Arc<QuotientVertex> tailSubQuotientArc = subQuotientArcList.get(i);
			QuotientVertex sourceTailSubQuotientVertex = tailSubQuotientArc.getTail();
			QuotientVertex targetTailSubQuotientVertex = tailSubQuotientArc.getHead();
			for (int j = i+1; j < subQuotientArcCount; j++) {
				Arc<QuotientVertex> headSubQuotientArc = subQuotientArcList.get(j);
				QuotientVertex sourceHeadSubQuotientVertex = headSubQuotientArc.getTail();
				QuotientVertex targetHeadSubQuotientVertex = headSubQuotientArc.getHead();
				if(!QuotientArc.preservesConnections(sourceSubQuotientGraph, targetSubQuotientGraph, 
						sourceTailSubQuotientVertex, sourceHeadSubQuotientVertex,
						targetTailSubQuotientVertex, targetHeadSubQuotientVertex)) {
					return false;
				}
			}
		}
		return preservesLocalConnections;
	}

	@Override
	public boolean hasMoreElements() {
		return hasMoreElements;
	}

	@Override
	public List<QuotientArc> nextElement() {
		List<QuotientArc> nextElement = null;
		if (hasMoreElements) {
			if (nextSubQuotientArcList==null) {
				throw new RuntimeException("has more elements and next element is null.");
			}
		}
		// Hands out the buffered combination and advances the superclass until the next valid one
		// is buffered or the candidates run out, after which calls return null.
		if (hasMoreElements) {
			nextElement = nextSubQuotientArcList;
			hasMoreElements = false;
			nextSubQuotientArcList = null;
			while (super.hasMoreElements()) {
				nextSubQuotientArcList = super.nextElement();
				if (isValid(nextSubQuotientArcList)) {
					hasMoreElements = true;
					break;
				} else {
					nextSubQuotientArcList = null;
					hasMoreElements = false;
				}
			}
		}
		
		if (debug) {
			// Checks that the returned list is a function on the source sub-quotient graph: no
			// tail appears twice, and the tails equal its vertex set.
			Set<QuotientVertex> sourceSubQuotientVertexSet = new HashSet<QuotientVertex>();
			if (nextElement!=null) {
				for (QuotientArc subQuotientArc : nextElement) {
					QuotientVertex sourceSubQuotientVertex = subQuotientArc.getTail();
					if (sourceSubQuotientVertexSet.contains(sourceSubQuotientVertex)) {
						throw new RuntimeException("Local combination is not a function : " +  nextElement);
					} else {
						sourceSubQuotientVertexSet.add(sourceSubQuotientVertex);
					}
				}
				if (!sourceSubQuotientVertexSet.equals(sourceSubQuotientGraph.getVertexSet())) {
					throw new RuntimeException("Local combination\n" + sourceSubQuotientVertexSet + "\ndoes not cover local domain\n" +  sourceSubQuotientGraph.getVertexSet());
				}
			}
		}
		return nextElement;
	}

}
