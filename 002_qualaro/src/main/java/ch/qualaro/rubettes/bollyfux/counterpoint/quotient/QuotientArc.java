/*
 * Represents a directed arc between two quotient vertices, ordered by tail and then head, whose
 * level is its tail's level. Its static preservesConnections overloads check that mapping source
 * vertices to target vertices keeps adjacency the same in both directions. One overload checks a
 * single vertex pair, one checks a pair of arcs, and one checks every pair within a combination of
 * arcs.
 */
package ch.qualaro.rubettes.bollyfux.counterpoint.quotient;

import ch.qualaro.graph.data.Arc;
import ch.qualaro.graph.data.Graph;

import java.util.List;

public class QuotientArc
	extends Arc<QuotientVertex>
	implements Comparable<QuotientArc>
{
	public QuotientArc(QuotientVertex sourceQuotientVertex, QuotientVertex targetQuotientVertex) {
		super(sourceQuotientVertex, targetQuotientVertex);
	}


	@Override
	public String toString() {
		// Prints head before tail with an arrow pointing back to the tail.
		String string = this.getHead().toString() + " <- " + this.getTail().toString();
		return string;
	}

	
	/**
	 * Orders by tail first and by head only on a tie. A null argument compares as equal, returning
	 * 0.
	 */
	@Override
	public int compareTo(QuotientArc quotientArc) {
		int comparison = 0;

		if (quotientArc != null) {
			comparison = this.getTail().compareTo(quotientArc.getTail());
			if (comparison == 0) {
				comparison = this.getHead().compareTo(quotientArc.getHead());
			}
		}

		return comparison;
	}
	
	
	public int getLevel() {
		int level = this.getTail().getLevel();
		return level;
	}
	
	
	/**
	 * Requires isConnected to agree in both directions. If the source has s0→s1 but not s1→s0, the
	 * target must have t0→t1 and must not have t1→t0.
	 */
	public static boolean preservesConnections(
		Graph<QuotientVertex> sourceQuotientGraph, Graph<QuotientVertex> targetQuotientGraph,
		QuotientVertex sourceQuotientVertex0, QuotientVertex sourceQuotientVertex1, 
		QuotientVertex targetQuotientVertex0, QuotientVertex targetQuotientVertex1)
	{
		boolean preserevesConnection
			= (sourceQuotientGraph.isConnected(sourceQuotientVertex0, sourceQuotientVertex1) == targetQuotientGraph.isConnected(targetQuotientVertex0, targetQuotientVertex1))
			&& (sourceQuotientGraph.isConnected(sourceQuotientVertex1, sourceQuotientVertex0) == targetQuotientGraph.isConnected(targetQuotientVertex1, targetQuotientVertex0));
		return preserevesConnection;
	}

	
	public static boolean preservesConnections(
		Graph<QuotientVertex> sourceQuotientGraph, Graph<QuotientVertex> targetQuotientGraph,
		QuotientArc quotientArc0, QuotientArc quotientArc1)
	{
		QuotientVertex sourceQuotientVertex0 = quotientArc0.getTail();
		QuotientVertex targetQuotientVertex0 = quotientArc0.getHead();
		
		QuotientVertex sourceQuotientVertex1 = quotientArc1.getTail();
		QuotientVertex targetQuotientVertex1 = quotientArc1.getHead();
		
		boolean preserevesConnections
			= preservesConnections(sourceQuotientGraph, targetQuotientGraph,
				sourceQuotientVertex0, sourceQuotientVertex1, targetQuotientVertex0, targetQuotientVertex1);
		return preserevesConnections;
	}

	
	/**
	 * Checks every unordered pair of arcs once, through index1 < index0, and never pairs an arc
	 * with itself. With n arcs that is n(n-1)/2 checks, a single arc gives true, and the result is
	 * false as soon as one pair fails.
	 */
	public static boolean preservesConnections(
		Graph<QuotientVertex> sourceQuotientGraph, Graph<QuotientVertex> targetQuotientGraph,
		Graph<QuotientVertex> sourceHomogeneousQuotientGraph, Graph<QuotientVertex> targetHomogeneousQuotientGraph,
		List<QuotientArc> localSubQuotientArcCombination)
	{
		if (localSubQuotientArcCombination != null && !localSubQuotientArcCombination.isEmpty()) {
			QuotientArc quotientArc0, quotientArc1;
			QuotientVertex sourceQuotientVertex0, sourceQuotientVertex1;
			QuotientVertex targetQuotientVertex0, targetQuotientVertex1;
			
			for (int index0 = 0; index0 < localSubQuotientArcCombination.size(); index0++) {
				quotientArc0 = localSubQuotientArcCombination.get(index0);
				sourceQuotientVertex0 = quotientArc0.getTail();
				targetQuotientVertex0 = quotientArc0.getHead();
				
				for (int index1 = 0; index1 < index0; index1++) {
					quotientArc1 = localSubQuotientArcCombination.get(index1);
					sourceQuotientVertex1 = quotientArc1.getTail();
					targetQuotientVertex1 = quotientArc1.getHead();
					
					if (!QuotientArc.preservesConnections(
						sourceQuotientGraph, targetQuotientGraph,
						sourceQuotientVertex0, sourceQuotientVertex1,
						targetQuotientVertex0, targetQuotientVertex1))
					{
						return false;
					}

				}
			}
			
			return true;
		
		}
		
		// A null or empty combination yields false rather than true.
		return false;
	}

}
