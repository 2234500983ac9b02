/*
 * Wraps a strict sub-digraph of contrapuntal intervals and its sub-quotient graph at one of four
 * levels. A global vertex, built without a global argument, gets a name from the pattern of its
 * (cantus firmus, interval) pairs, and its hash and equality use that name. A local vertex copies
 * the name and level of a global vertex but hashes and compares by its sorted interval list. A
 * global vertex and a local vertex never compare equal, while compareTo orders by name alone.
 */
package ch.qualaro.rubettes.bollyfux.counterpoint.quotient;

import ch.qualaro.graph.data.DirectedGraph;
import ch.qualaro.graph.data.Graph;
import ch.qualaro.rubettes.bollyfux.counterpoint.ContrapuntalInterval;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A quotient vertex represents a local, weak or strict quotient vertex or the full quotient vertex.
 */
public class QuotientVertex implements Comparable<QuotientVertex> {
	
	/**
	 * Level codes from coarsest to finest; QuotientMorphismHierarchy handles only 0 to 3 and
	 * throws on any other level.
	 */
	public final static int fullLevel = 0;
	public final static int weakLevel = 1;
	public final static int homogeneousLevel = 2;
	public final static int nullLevel = 3;

	private String name = null;
	/**
	 * Computed once in the constructor from the name or the local interval list, and returned as
	 * is by hashCode.
	 */
	private int hashCode = 0;
	private Integer level = null;
	/**
	 * Set only by the constructor for a local vertex; isLocal tests it for null.
	 */
	private List<ContrapuntalInterval> localContrapuntalIntervalList = null;
	Graph<QuotientVertex> subQuotientGraph = null;
	DirectedGraph<ContrapuntalInterval> subStrictDigraph = null;
	
	public Integer getLevel()
	{
		return level;
	}
	
	public void setLevel(final int level)
	{
		this.level = level;
	}
	
	protected void setLevel(final Integer level)
	{
		this.level = level;
	}
	
	public Graph<QuotientVertex> getSubQuotientGraph()
	{
		return subQuotientGraph;
	}
	
	public String getName()
	{
		return name;
	}
	
	public DirectedGraph<ContrapuntalInterval> getSubStrictDigraph()
	{
		return subStrictDigraph;
	}
	
	protected List<ContrapuntalInterval> getLocalContrapuntalIntervalSet()
	{
		return localContrapuntalIntervalList;
	}
	
	/**
	 * Creates a global quotient vertex.
	 * 
	 * @param subStrictDigraph
	 * @param subQuotientGraph
	 * @param level
	 */
	public QuotientVertex(final DirectedGraph<ContrapuntalInterval> subStrictDigraph, final Graph<QuotientVertex> subQuotientGraph, final int level)
	{
		this(subStrictDigraph, subQuotientGraph, level, null);
	}

		
	/**
	 * Call with globalQuotientVertex == null for a global quotient vertex
	 * 
	 * @param subStrictDigraph The strict sub-digraph (required)
	 * @param subQuotientGraph The sub-quotient graph (required)
	 * @param level The quotient vertex level (required)
	 * @param globalQuotientVertex (optional)
	 */
	public QuotientVertex(final DirectedGraph<ContrapuntalInterval> subStrictDigraph, final Graph<QuotientVertex> subQuotientGraph, int level, final QuotientVertex globalQuotientVertex)
	{
		// Both graphs are required, and a null throws before any field derived from them is
		// computed.
		if (subStrictDigraph == null)
		{
			throw new IllegalArgumentException("Strict SubDigraph is null.");
		}
		else
		{
			this.subStrictDigraph = subStrictDigraph;
		}
		if (subQuotientGraph == null)
		{
			throw new IllegalArgumentException("Sub-Quotient Graph is null.");
		}
		else
		{
			this.subQuotientGraph = subQuotientGraph;
		}
		this.level = level;
		// The modulus comes from the first interval's cantus firmus, and dualSpace marks each
		// (cantus value, interval value) pair; the values are used directly as indices below the
		// modulus.
		int modulus = 0;
		boolean[][] dualSpace = null;
		for (ContrapuntalInterval contrapuntalInterval : subStrictDigraph.getVertexSet())
		{
			if (modulus == 0)
			{
				modulus = contrapuntalInterval.getCantusFirmus().getModulus();
				dualSpace = new boolean[modulus][modulus];
			}
			int x = contrapuntalInterval.getCantusFirmus().getValue();
			int y = contrapuntalInterval.getInterval().getValue();
			dualSpace[x][y] = true;
		}
		if (globalQuotientVertex == null) 
		{
			if (level < nullLevel)
			{
				name = makeName(dualSpace);
			}
			else
			{
				// A null-level vertex is named after the first interval in its vertex set; for
				// example interval 3 over cantus 0 at level 3 in modulus 12 gives
				// "<html>3<sub>0</sub></html>(3) in 12".
				ContrapuntalInterval contrapuntalInterval = (ContrapuntalInterval) getSubStrictDigraph().getVertexSet().toArray()[0];
				name = "<html>" + contrapuntalInterval.getInterval().getValue() + "<sub>" + contrapuntalInterval.getCantusFirmus().getValue() + "</sub></html>(" + level + ") in " + modulus;
			}
			hashCode = name.hashCode(); 
		}
		else
		{
			this.name = globalQuotientVertex.getName();
			// A local vertex takes the global vertex's level.
			this.level = globalQuotientVertex.getLevel();
			// Sorting makes the list, and so the hash and equality, independent of the vertex
			// set's iteration order.
			localContrapuntalIntervalList = new ArrayList<ContrapuntalInterval>(subStrictDigraph.getVertexSet());
			Collections.sort(localContrapuntalIntervalList);
			hashCode = localContrapuntalIntervalList.hashCode();
		}
	}
	
	/**
	 * @param dualSpace
	 * @return the dual space quotient vertex name in x_0|delta_x notation
	 * 
	 */
	private String makeName(final boolean[][] dualSpace)
	{
		// For each interval column y, x0 is the smallest marked cantus value and delta_x is the
		// gap to the next one; any further mark must lie a multiple of delta_x beyond x0, or the
		// method throws. Columns with fewer than two marks are left out. For example, in modulus
		// 12, marks at x = 1, 5, 9 in columns 3 and 7 give x0 = 1 and delta_x = 4 in both, so they
		// merge into "(3,7)<sub>1|4</sub>".
		int modulus = dualSpace.length;
		Integer[] x0 = new Integer[modulus];
		Integer[] delta_x = new Integer[modulus];
		for (int y = 0; y < modulus; y++)
		{
			int count = 0;
			x0[y] = null;
			delta_x[y] = null;
			for (int x = 0; x < modulus; x++)
			{
				if (dualSpace[x][y])
				{
					count++;
					if (x0[y] == null)
					{
						x0[y] = x;
					}
					else if (x0[y] != null && delta_x[y] == null)
					{
						delta_x[y] = x - x0[y];
					}
					else if (delta_x[y] != null)
					{
						if ((x - x0[y]) % delta_x[y] != 0)
						{
							System.err.println("subStrictDigraph :" + subStrictDigraph.getOrder() + "\n" + subStrictDigraph.getVertexSet());
							throw new IllegalArgumentException("Contrapunal interval (" + x + "," + y + ") is not valid for x0=" + x0 + " and delta_x=" + delta_x + ".\t ");
						}
					}
				}
			}
		}
		Map<String,List<Integer>> map = new HashMap<String,List<Integer>>(); 
		for (int y = 0; y < modulus; y++)
		{
			if (x0[y] != null && delta_x[y] != null)
			{
				String key = "<sub>" + x0[y] + "|" + delta_x[y] + "</sub>";
				if (!map.containsKey(key))
					map.put(key, new ArrayList<Integer>());
				map.get(key).add(y);
			}
		}
		String quotientVertexName = "<html>";
		List<String> stringBits = new ArrayList<String>(map.size());
		for (String key : map.keySet())
		{
			List<Integer> intervalList = map.get(key);
			String intervalNames = "";
			for (int interval : intervalList)
			{
				intervalNames += (intervalNames.length() > 0 ? "," : "") + interval;
			}
			stringBits.add("(" + intervalNames + ")" + key);
		}
		// Sorting removes the HashMap's key order from the result, so equal dual spaces always
		// produce equal names.
		Collections.sort(stringBits);
		for (String string : stringBits)
		{
			quotientVertexName += string;
		}
		quotientVertexName += "</html>(" + level + ") in " + modulus;
		return quotientVertexName;
	}
	
	@Override
	public String toString()
	{
		String string = name;
		return string;
	}
	
	@Override
	public int hashCode()
    {	
		return hashCode;
    }
	
	@Override
	public boolean equals(final Object object)
	{
		if (this == object)
		{
			return true;
		}
		if (object == null)
		{
			return false;
		}
 		if (object instanceof QuotientVertex)
		{
			QuotientVertex quotientVertex = (QuotientVertex) object;
			// Two local vertices are equal when their levels and sorted interval lists match, and
			// two global vertices when their names match; a local vertex compared with a global
			// one falls through to false.
			if (isLocal() && quotientVertex.isLocal())
			{
				if (this.level == null)
				{
					if (quotientVertex.getLevel() != null)
					{
						return false;
					}
				}
				else if (!this.level.equals(quotientVertex.getLevel()))
				{
					return false;
				}
				return this.getLocalContrapuntalIntervalSet().equals(quotientVertex.getLocalContrapuntalIntervalSet());
				
			}
			else if (!isLocal() && !quotientVertex.isLocal())
			{
				return this.getName().equals(quotientVertex.getName());
			}
		}
		return false;
	}
	
	@Override
	public int compareTo(final QuotientVertex quotientVertex)
	{
		int comparison = 0;
		// A null argument compares as equal (0) rather than throwing.
		if (quotientVertex != null)
		{
			comparison = this.getName().compareTo(quotientVertex.getName());
		}
		return comparison;
	}
	
	/**
	 * @param quotientVertex
	 * @return true if quotientVertex is a subset of this sub-quotient vertex 
	 */
	public boolean containsQuotientVertex(final QuotientVertex quotientVertex)
	{
		// A null argument gives false; otherwise the levels must match and the strict
		// sub-digraph's contains test decides.
		boolean containsQuotientVertex = false;
		if (quotientVertex != null)
		{
			if (this.getLevel() == quotientVertex.getLevel())
			{
				if (this.getSubStrictDigraph().contains(quotientVertex.getSubStrictDigraph()))
				{
					containsQuotientVertex = true;
				}
			}
		}
		return containsQuotientVertex;
	}
	
	/**
	 * @return true if the dual space of this sub-quotient is not split into weak congruence classes
	 */
	public boolean isSimple()
	{
		// Simple means the sub-quotient graph has exactly one vertex.
		boolean isSimple = this.getSubQuotientGraph().getOrder() == 1;
		return isSimple;
	}
	
	public boolean isLocal()
	{
		boolean isLocal = this.localContrapuntalIntervalList != null;
		return isLocal;
	}
}
