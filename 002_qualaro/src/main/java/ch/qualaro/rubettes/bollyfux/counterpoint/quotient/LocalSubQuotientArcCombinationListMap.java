/*
 * Maps each quotient arc of a hierarchy to every valid local combination of its child arcs,
 * enumerated between the sub-quotient graphs of the arc's tail and head. Arcs whose enumeration
 * yields nothing get no entry, so each present key has at least one combination.
 */
package ch.qualaro.rubettes.bollyfux.counterpoint.quotient;

import ch.qualaro.graph.data.DirectedGraph;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;

public class LocalSubQuotientArcCombinationListMap extends HashMap<QuotientArc, List<List<QuotientArc>>>{
	private static final long serialVersionUID = 1L;
	
	LocalSubQuotientArcCombinationListMap (QuotientArcHierarchy quotientArcHierarchy) {
		for (QuotientArc quotientArc : quotientArcHierarchy.getVertexSet()) {
			// Both casts require the sub-quotient graphs to be DirectedGraph instances.
			DirectedGraph<QuotientVertex> sourceSubQuotientGraph = (DirectedGraph<QuotientVertex>) quotientArc.getTail().getSubQuotientGraph();
			DirectedGraph<QuotientVertex> targetSubQuotientGraph = (DirectedGraph<QuotientVertex>) quotientArc.getHead().getSubQuotientGraph();
			Collection<QuotientArc> subQuotientArcCollection = quotientArcHierarchy.getChildren(quotientArc);
			LocalSubQuotientArcCombinationEnumeration localSubQuotientArcCombinationEnumeration = new LocalSubQuotientArcCombinationEnumeration (
					sourceSubQuotientGraph, targetSubQuotientGraph, subQuotientArcCollection);
			ArrayList<List<QuotientArc>> localSubQuotientArcCombinationList = new ArrayList<List<QuotientArc>>();
			// The enumeration is drained completely here, so all combinations for an arc are held
			// in memory at once.
			while (localSubQuotientArcCombinationEnumeration.hasMoreElements()) {
				localSubQuotientArcCombinationList.add(localSubQuotientArcCombinationEnumeration.nextElement());
			}
			if (localSubQuotientArcCombinationList.size()>0) {
				this.put(quotientArc, localSubQuotientArcCombinationList);
			}
		}	
	}
}
