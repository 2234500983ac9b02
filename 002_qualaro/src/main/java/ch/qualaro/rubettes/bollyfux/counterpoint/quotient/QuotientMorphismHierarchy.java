/*
 * Builds a tree of quotient morphisms from a source quotient graph hierarchy into a target one,
 * after ruling out pairs that cannot match. The constructor first runs cheap tests at the
 * homogeneous level: vertex count, edge count and a degree-count test. It then builds a
 * QuotientArcHierarchy and alternates between rebuilding the local sub-combination register and
 * pruning invalid arcs until a pass removes nothing. Finally it wraps the root arc as the level-0
 * morphism at the tree root and expands children recursively through
 * GlobalSubQuotientArcCombinationIterator. The arc hierarchy and the register are shared state:
 * the validity checks read them and the cleanup methods change them.
 */
package ch.qualaro.rubettes.bollyfux.counterpoint.quotient;

import ch.qualaro.graph.data.DirectedGraph;
import ch.qualaro.graph.data.DirectedTree;
import ch.qualaro.graph.data.Graph;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * The quotient morphism hierarchy represents all homomorphisms from the source 
 * contrapuntal quotient graph onto the target simple contrapuntal graph.
 */
@SuppressWarnings("serial")
public class QuotientMorphismHierarchy extends DirectedTree<QuotientMorphism> {

	/**
	 * Both graph hierarchies start as empty instances, so a null argument to the two-argument
	 * constructor leaves an empty hierarchy rather than null.
	 */
	private QuotientGraphHierarchy sourceQuotientGraphHierarchy = null;
	private QuotientGraphHierarchy targetQuotientGraphHierarchy = null;
	/**
	 * Holds the candidate arcs between source and target quotient vertices; it is rebuilt in the
	 * constructor and shrunk by cleanUpQuotientArcHierarchy.
	 */
	private QuotientArcHierarchy quotientArcHierarchy = null;
	/**
	 * Maps an arc, or a set of weak arcs, to lists of arc combinations one level below; it is
	 * rebuilt on each cleanup pass and trimmed by cleanUpRegister.
	 */
	private LocalSubQuotientArcCombinationListRepository localSubQuotientArcCombinationListRegister = null;

	/**
	 * Gives every collaborator an empty instance, so toString and the getters work on an instance
	 * that found no morphisms.
	 */
	public QuotientMorphismHierarchy()
	{
		super();
		
		sourceQuotientGraphHierarchy = new QuotientGraphHierarchy();
		targetQuotientGraphHierarchy = new QuotientGraphHierarchy();
		quotientArcHierarchy = new QuotientArcHierarchy();
		localSubQuotientArcCombinationListRegister = new LocalSubQuotientArcCombinationListRepository();
	}
	
	/**
	 * Builds the quotient morphism hierarchy from the top,
	 * i.e. starting with the full quotient arc.
	 * 
	 * @param sourceQuotientGraphHierarchy
	 * @param targetQuotientGraphHierarchy
	 */
	public QuotientMorphismHierarchy(final QuotientGraphHierarchy sourceQuotientGraphHierarchy, final QuotientGraphHierarchy targetQuotientGraphHierarchy)
	{
		// Runs the no-argument constructor first so the empty defaults exist before the null
		// checks decide whether to replace them.
		this();

		if (sourceQuotientGraphHierarchy != null)
		{
			this.sourceQuotientGraphHierarchy = sourceQuotientGraphHierarchy;
		}
		if (targetQuotientGraphHierarchy != null)
		{
			this.targetQuotientGraphHierarchy = targetQuotientGraphHierarchy;
		}
		// An empty source or target hierarchy means nothing is built and the tree stays empty.
		boolean isPossible = !this.sourceQuotientGraphHierarchy.isEmpty() && !this.targetQuotientGraphHierarchy.isEmpty(); 
		if (isPossible)
		{
			// The target's homogeneous graph must have at least as many vertices (order) and edges
			// (size) as the source's, or the search is skipped.
			Graph<QuotientVertex> sourceHomogeneousQuotientGraph = sourceQuotientGraphHierarchy.getGlobalQuotientGraph(QuotientVertex.homogeneousLevel);
			Graph<QuotientVertex> targetHomogeneousQuotientGraph = targetQuotientGraphHierarchy.getGlobalQuotientGraph(QuotientVertex.homogeneousLevel);
			isPossible = sourceHomogeneousQuotientGraph.getOrder() <= targetHomogeneousQuotientGraph.getOrder() &&
						 sourceHomogeneousQuotientGraph.getSize() <= targetHomogeneousQuotientGraph.getSize();
		}
		if (isPossible)
		{
			int level = QuotientVertex.homogeneousLevel;
			DirectedGraph<QuotientVertex> sourceQuotientDigraph = (DirectedGraph<QuotientVertex>) sourceQuotientGraphHierarchy.getGlobalQuotientGraph(level);
			DirectedGraph<QuotientVertex> targetQuotientDigraph = (DirectedGraph<QuotientVertex>) targetQuotientGraphHierarchy.getGlobalQuotientGraph(level);
			// The largest in- or out-degree plus one, so every degree from 0 to the maximum is a
			// valid array index.
			int sourceDegreeBound = Math.max(sourceQuotientDigraph.getMaxInDegree(), sourceQuotientDigraph.getMaxOutDegree()) + 1;
			int targetDegreeBound = Math.max(targetQuotientDigraph.getMaxInDegree(), targetQuotientDigraph.getMaxOutDegree()) + 1;
			int[][] sourceDegreeCounts = new int[sourceDegreeBound][sourceDegreeBound];
			// One more row and column of zeros, so the suffix sums below need no bound checks.
			int[][] targetDegreeCounts = new int[targetDegreeBound + 1][targetDegreeBound + 1];
			// Counts source vertices by their exact (in-degree, out-degree) pair.
			for (QuotientVertex sourceQuotientVertex : sourceQuotientDigraph.getVertexSet())
			{
				int inDegree = sourceQuotientDigraph.getInDegree(sourceQuotientVertex);
				int outDegree = sourceQuotientDigraph.getOutDegree(sourceQuotientVertex);
				sourceDegreeCounts[inDegree][outDegree]++;
			}
			for (QuotientVertex targetQuotientVertex : targetQuotientDigraph.getVertexSet())
			{
				int inDegree = targetQuotientDigraph.getInDegree(targetQuotientVertex);
				int outDegree = targetQuotientDigraph.getOutDegree(targetQuotientVertex);
				targetDegreeCounts[inDegree][outDegree]++;
			}
			// Turns the target counts into suffix sums from the highest degrees downward, so an
			// entry counts target vertices whose degrees are at least that cell's; the cell
			// diagonally above is reached along two ways and subtracted once.
			for (int inDegree = targetDegreeBound - 1; inDegree >= 0; inDegree--)
			{
				for (int outDegree = targetDegreeBound - 1; outDegree >= 0; outDegree--)
				{
					// Example with bound 3 and target vertices of degrees (1,1) and (2,0):
					// afterwards cell [1,0] is 2 (both have in ≥ 1, out ≥ 0), cell [1,1] is 1, and
					// cell [2,1] is 0.
					targetDegreeCounts[inDegree][outDegree] += targetDegreeCounts[inDegree+1][outDegree] + targetDegreeCounts[inDegree][outDegree+1]
							- targetDegreeCounts[inDegree+1][outDegree+1];
				}
				
			}
			// Fails when more source vertices have exactly a degree pair than target vertices have
			// at least that pair; with the target above, two source vertices at (1,1) give 2 > 1
			// and stop the build. Only indices below both bounds are compared.
			for (int inDegree = 0; inDegree < Math.min(sourceDegreeBound, targetDegreeBound) && isPossible; inDegree++)
			{
				for (int outDegree = 0; outDegree < Math.min(sourceDegreeBound, targetDegreeBound) && isPossible; outDegree++)
				{
					if (sourceDegreeCounts[inDegree][outDegree] > targetDegreeCounts[inDegree][outDegree])
					{
						isPossible = false;
					}
				}
			}
		}
		
		if (isPossible)
		{
			// Builds the candidate arcs from the two hierarchies; the vertex and degree tests
			// above decide whether this step runs at all.
			quotientArcHierarchy = new QuotientArcHierarchy(sourceQuotientGraphHierarchy, targetQuotientGraphHierarchy);
			
			// Removing arcs can strip other arcs of their combinations, so the register is rebuilt
			// from the current arcs and pruning repeats until a pass changes nothing or no arcs
			// remain.
			boolean hasChanged = true;
			while (hasChanged && !quotientArcHierarchy.isEmpty())
			{
				localSubQuotientArcCombinationListRegister = new LocalSubQuotientArcCombinationListRepository(sourceQuotientGraphHierarchy, targetQuotientGraphHierarchy, quotientArcHierarchy);
				hasChanged = cleanUpQuotientArcHierarchy();
			}
			
			// After pruning, the root can be gone; in that case the morphism tree stays empty.
			QuotientArc fullQuotientArc = quotientArcHierarchy.getRoot();
			if (fullQuotientArc != null)
			{
				List<QuotientArc> globalFullQuotientArcCombination = new ArrayList<QuotientArc>(1);
				globalFullQuotientArcCombination.add(fullQuotientArc);
				// The full-level arc alone forms the root morphism of the tree.
				QuotientMorphism globalFullQuotientMorphism = getQuotientMorphism(globalFullQuotientArcCombination);
				this.addVertex(globalFullQuotientMorphism);
				// If no child expansion succeeds, the root just added is removed again, which
				// leaves an empty tree.
				if (!buildGlobalMorphismHierarchyTree(globalFullQuotientMorphism, globalFullQuotientArcCombination)) {
					this.removeVertex(this.getRoot());
				}
			}
		}
	}
	
	/**
	 * Builds the simple quotient morphism for a given quotient arc combination.
	 * 
	 * @param globalQuotientArcCombination
	 * @return the simple quotient morphism, or null if the argument is invalid
	 */
	private QuotientMorphism getQuotientMorphism(final List<QuotientArc> globalQuotientArcCombination)
	{
		// Takes the level from the first arc's tail and pairs that level's global source and
		// target graphs as domain and codomain, then keys each arc by its tail vertex; a null or
		// empty list yields null.
		QuotientMorphism quotientMorphism = null;
		if (globalQuotientArcCombination != null && !globalQuotientArcCombination.isEmpty())
		{
			if (!globalQuotientArcCombination.isEmpty())
			{
				int level = globalQuotientArcCombination.get(0).getTail().getLevel();
				Graph<QuotientVertex> domain = sourceQuotientGraphHierarchy.getGlobalQuotientGraph(level);
				Graph<QuotientVertex> codomain = targetQuotientGraphHierarchy.getGlobalQuotientGraph(level);
				quotientMorphism = new QuotientMorphism(domain, codomain, globalQuotientArcCombination.size());
				for (QuotientArc globalQuotientArc : globalQuotientArcCombination)
				{
					quotientMorphism.put(globalQuotientArc.getTail(), globalQuotientArc);
				}
			}
		}
		return quotientMorphism;
	}
	
	/**
	 * Ensures that quotient arc combination is a valid subgraph and that it
	 * satisfies the upwards compatibility condition to the higher level.
	 * 
	 * Check compatibility of all sub-quotient arcs with any completion to a 
	 * quotient arc combination of the target graph, respecting the domain graph.
	 * 
	 * @param quotientArc
	 * @return true if valid upwards
	 */
	private boolean isValidUpwards(final QuotientArc quotientArc)
	{
		// Levels 0 and 3 pass at once; levels 1 and 2 need their parent arc's register entry to
		// hold a combination containing this arc; level 2 must also pass the weak-level check
		// below; any other level throws.
		boolean isValidUpwards = false;
		int level = quotientArc.getLevel();
		QuotientArc superQuotientArc = quotientArcHierarchy.getParent(quotientArc);
		switch (level) 
		{
		case 0 :
		case 3 :
			isValidUpwards = true;
			break;
		case 1 :
		case 2 :
			if (superQuotientArc != null)
			{
				for (List<QuotientArc> quotientArcCombination : localSubQuotientArcCombinationListRegister.get(superQuotientArc))
				{
					if (quotientArcCombination.contains(quotientArc))
					{
						isValidUpwards = true;
						break;
					}
				}
			}
			if (level == 2 && isValidUpwards)
			{
				// For level 2, each global weak combination for this arc is cut down to the arcs
				// ending at the parent's head; the arc is valid once the homogeneous combinations
				// registered for that local set include it.
				isValidUpwards = false;
				QuotientVertex targetWeakQuotienVertex = superQuotientArc.getHead();
				for (List<QuotientArc> globalWeakQuotientArcCombination : localSubQuotientArcCombinationListRegister.getGlobalWeakQuotientArcCombinationList(quotientArc))
				{
					Set<QuotientArc> localWeakQuotientArcCombination = new HashSet<QuotientArc>();
					for (QuotientArc globalWeakQuotientArc : globalWeakQuotientArcCombination)
					{
						if (globalWeakQuotientArc.getHead().equals(targetWeakQuotienVertex))
						{
							localWeakQuotientArcCombination.add(globalWeakQuotientArc);
						}
					}
					for (List<QuotientArc> homogeneousQuotientArcCombination : localSubQuotientArcCombinationListRegister.get(localWeakQuotientArcCombination))
					{
						if (homogeneousQuotientArcCombination.contains(quotientArc))
						{
							return true;
						}
					}
				}
			}
			break;
		default :
			throw new IllegalArgumentException("Unimplemented level : " + level);
		}
		return isValidUpwards;
	}
	
	/**
	 * @param quotientArc
	 * @return true if valid downwards
	 */
	private boolean isValidDownwards(final QuotientArc quotientArc)
	{
		// An arc below level 2 passes only if it has a local sub-combination.
		boolean hasSubQuotientArcs = true; 
		if (quotientArc.getLevel() < 2)
		{
			hasSubQuotientArcs = false;
			// A null and an empty register entry both count as having no sub-combination.
			List<List<QuotientArc>> localSubQuotientArcCombinationList = localSubQuotientArcCombinationListRegister.get(quotientArc); 
			if (localSubQuotientArcCombinationList != null && !localSubQuotientArcCombinationList.isEmpty())
			{
				hasSubQuotientArcs = true;
			}
		}
		return hasSubQuotientArcs;
	}
	
	/**
	 * Removes all invalid arcs incl. their descendants and the super quotient
	 * arcs left without any local sub quotient arc combination.
	 * 
	 * @return true if changed
	 */
	private boolean cleanUpQuotientArcHierarchy()
	{
		// Scans level 2 and then level 1, marking each arc that fails either test together with
		// its descendants. For each marked arc it drops the combinations that contain it from its
		// ancestors' register entries, and an ancestor left with none is marked as well, working
		// upward. Returns whether removing the marked set changed the hierarchy.
		boolean hasChanged = false;
		
		Set<QuotientArc> invalidQuotientArcSet = new HashSet<QuotientArc>();

		for (int level = 2; level >= 1 && !quotientArcHierarchy.isEmpty(); level--)
		{
			for (QuotientArc quotientArc : quotientArcHierarchy.getGeneration(level))
			{
				// Arcs already marked as a descendant or an emptied ancestor are not tested again.
				if (invalidQuotientArcSet.contains(quotientArc))
				{
					continue;
				}
				boolean isValidQuotientArc = isValidUpwards(quotientArc) && isValidDownwards(quotientArc);
				if (!isValidQuotientArc)
				{
					invalidQuotientArcSet.add(quotientArc);
					cleanUpRegister(quotientArc);
					invalidQuotientArcSet.addAll(quotientArcHierarchy.getDescendantSet(quotientArc));
					QuotientArc childQuotientArc = quotientArc;
					QuotientArc parentQuotientArc = quotientArcHierarchy.getParent(childQuotientArc);
					// Climbs while each parent still loses all of its combinations; the first
					// parent that keeps at least one ends the climb.
					while (parentQuotientArc != null)
					{
						List<List<QuotientArc>> invalidLocalSuperQuotientArcCombinationList = new ArrayList<List<QuotientArc>>();
						List<List<QuotientArc>> localSuperQuotientArcCombinationList = localSubQuotientArcCombinationListRegister.get(parentQuotientArc);
						for (List<QuotientArc> localSuperQuotientArcCombination : localSuperQuotientArcCombinationList)
						{
							if (localSuperQuotientArcCombination.contains(childQuotientArc))
							{
								invalidLocalSuperQuotientArcCombinationList.add(localSuperQuotientArcCombination);
							}
						}
						localSuperQuotientArcCombinationList.removeAll(invalidLocalSuperQuotientArcCombinationList);
						if (localSuperQuotientArcCombinationList.isEmpty())
						{
							invalidQuotientArcSet.add(parentQuotientArc);
							cleanUpRegister(parentQuotientArc);
							childQuotientArc = parentQuotientArc;
							parentQuotientArc = quotientArcHierarchy.getParent(childQuotientArc);
						}
						else
						{
							break;
						}
					}
				}
			}
		}
		// Removal happens once, after both levels are scanned, so the scans and the getParent
		// lookups above still see the whole hierarchy.
		hasChanged = quotientArcHierarchy.removeAllVertices(invalidQuotientArcSet);
		return hasChanged;
	}
	
	/**
	 * Removes all entries from the register involving the invalid quotient arc.
	 * 
	 * @param invalidQuotientArc
	 */
	private void cleanUpRegister(final QuotientArc invalidQuotientArc)
	{
		// Only level-2 arcs touch the register: every combination containing the arc is deleted
		// from its parent's list. Levels 0 and 1 change nothing, and other levels throw.
		int level = invalidQuotientArc.getLevel();
		switch (level) {
		case 0 :
		case 1 :
			break;
		case 2 :
			QuotientArc superQuotientArc = quotientArcHierarchy.getParent(invalidQuotientArc);
			List<List<QuotientArc>> localSubQuotientArcCombinationList = localSubQuotientArcCombinationListRegister.get(superQuotientArc);
			if (localSubQuotientArcCombinationList != null )
			{
				// The explicit iterator allows deleting entries from the list while walking it.
				Iterator<List<QuotientArc>> iterator = localSubQuotientArcCombinationList.iterator();
				int count = 0;
				while (iterator.hasNext())
				{
					List<QuotientArc> localSubQuotientArcCombination = iterator.next(); 
					if (localSubQuotientArcCombination.contains(invalidQuotientArc))
					{
						iterator.remove();
						count++;
					}
				}
			}
			break;
		default :
			throw new IllegalArgumentException("Unimplemented level : " + level);
		}
	}
	
	/**
	 * Recursively builds the hierarchy tree for a given super quotient morphism.
	 * 
	 * @param globalQuotientMorphism
	 * @param globalQuotientArcCombination
	 * @return true if this sub quotient morphism is valid
	 */
	private boolean buildGlobalMorphismHierarchyTree(final QuotientMorphism globalQuotientMorphism, final List<QuotientArc> globalQuotientArcCombination)
	{
		// Arcs above level 0 return true at once, so only level-0 morphisms are expanded. Each
		// sub-combination from the iterator becomes a child linked by addConnection; a child whose
		// own expansion fails is removed, and the result is true only if at least one child
		// survives, so no children at all gives false.
		boolean isValid = false;
		int level = globalQuotientArcCombination.get(0).getLevel();
		if (level > 0) 
		{
			return true;
		}
		// The iterator is given the global graphs at this level and the next, the register, and
		// the parent combination it subdivides.
		GlobalSubQuotientArcCombinationIterator globalSubQuotientArcCombinationIterator = new
		GlobalSubQuotientArcCombinationIterator(sourceQuotientGraphHierarchy.getGlobalQuotientGraph(level), targetQuotientGraphHierarchy.getGlobalQuotientGraph(level),
				sourceQuotientGraphHierarchy.getGlobalQuotientGraph(level+1), targetQuotientGraphHierarchy.getGlobalQuotientGraph(level + 1),
				localSubQuotientArcCombinationListRegister, globalQuotientArcCombination);
		while (globalSubQuotientArcCombinationIterator.hasNext())
		{
			List<QuotientArc> globalSubQuotientArcCombination = globalSubQuotientArcCombinationIterator.next();
			QuotientMorphism globalSubQuotientMorphism = getQuotientMorphism(globalSubQuotientArcCombination);
			addConnection(globalQuotientMorphism, globalSubQuotientMorphism);
			boolean isSubValid = buildGlobalMorphismHierarchyTree(globalSubQuotientMorphism, globalSubQuotientArcCombination);
			if (isSubValid)
			{
				isValid = true;
			}
			else
			{
				removeVertex(globalSubQuotientMorphism);
			}
		}
		return isValid;
	}
	
	/**
	 * @return the quotient arc hierarchy
	 */
	public QuotientArcHierarchy getQuotientArcHierarchy()
	{
		return quotientArcHierarchy;
	}

	/**
	 * @return the local sub quotient arc combination list register
	 */
	public LocalSubQuotientArcCombinationListRepository getLocalSubQuotientArcCombinationListRegister()
	{
		return localSubQuotientArcCombinationListRegister;
	}

	@Override
	public boolean equals(final Object object)
	{
		// Equal only when the inherited tree equality holds and the register, arc hierarchy and
		// both graph hierarchies are pairwise equal, with two nulls counted as equal.
		if (this == object)
		{
			return true;
		}	
		if (!super.equals(object))
		{
			return false;
		}
		if (object instanceof QuotientMorphismHierarchy)
		{
			QuotientMorphismHierarchy globalQuotientMorphismHierarchy = (QuotientMorphismHierarchy) object;
			if (localSubQuotientArcCombinationListRegister == null)
			{
				if (globalQuotientMorphismHierarchy.localSubQuotientArcCombinationListRegister != null)
					return false;
			}
			else if (!localSubQuotientArcCombinationListRegister.equals(globalQuotientMorphismHierarchy.localSubQuotientArcCombinationListRegister))
				return false;
			if (quotientArcHierarchy == null)
			{
				if (globalQuotientMorphismHierarchy.quotientArcHierarchy != null) 
					return false;
			}
			else if (!quotientArcHierarchy.equals(globalQuotientMorphismHierarchy.quotientArcHierarchy))
			{
				return false;
			}
			if (sourceQuotientGraphHierarchy == null)
			{
				if (globalQuotientMorphismHierarchy.sourceQuotientGraphHierarchy != null)
					return false;
			}
			else if (!sourceQuotientGraphHierarchy.equals(globalQuotientMorphismHierarchy.sourceQuotientGraphHierarchy))
			{
				return false;
			}
			if (targetQuotientGraphHierarchy == null)
			{
				if (globalQuotientMorphismHierarchy.targetQuotientGraphHierarchy != null)
					return false;
			}
			else if (!targetQuotientGraphHierarchy.equals(globalQuotientMorphismHierarchy.targetQuotientGraphHierarchy))
			{
				return false;
			}
			return true;
		}
		return false;
	}
	
	@Override
	public String toString()
	{
		String string = "Quotient morphism hierarchy:\n" + super.toString()
		+ "Quotient arc hierarchy :\n" + quotientArcHierarchy.toString();
		return string;
	}
	
}
