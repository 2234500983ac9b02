/*
 * Stores and derives the lists of valid sub-arc combinations for quotient arcs. Keys are sets of
 * arcs: a single arc uses a one-element set, and a group of arcs uses a larger set. When the
 * constructor is given all three hierarchies, it fills one-element keys from each arc's children
 * through LocalQuotientArcCombinationIterator. It then drops root combinations whose shared target
 * vertices cannot be resolved. Multi-arc keys are built lazily as products of their members'
 * lists, and each candidate must pass the coverage, injectivity and connection checks against the
 * source and target graph hierarchies.
 */
package ch.qualaro.rubettes.bollyfux.counterpoint.quotient;

import ch.qualaro.graph.data.DirectedGraph;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class LocalSubQuotientArcCombinationListRepository extends HashMap<Set<QuotientArc>, List<List<QuotientArc>>> {

	private static final long serialVersionUID = 1L;
	
	/**
	 * The two graph hierarchies are read by hasValidCoverage and isValidSubQuotientArcCombination,
	 * and the arc hierarchy supplies parents and the root for the weak-combination queries.
	 */
	private QuotientGraphHierarchy sourceQuotientGraphHierarchy = null;
	private QuotientGraphHierarchy targetQuotientGraphHierarchy = null;
	private QuotientArcHierarchy quotientArcHierarchy = null;

	
	/**
	 * The other constructor calls this one first, so the three fields are never null even when its
	 * arguments are.
	 */
	public LocalSubQuotientArcCombinationListRepository() {
		this.sourceQuotientGraphHierarchy = new QuotientGraphHierarchy();
		this.targetQuotientGraphHierarchy = new QuotientGraphHierarchy();
		this.quotientArcHierarchy = new QuotientArcHierarchy();
	}

	
	public LocalSubQuotientArcCombinationListRepository(
		QuotientGraphHierarchy sourceQuotientGraphHierarchy,
		QuotientGraphHierarchy targetQuotientGraphHierarchy,
		QuotientArcHierarchy quotientArcHierarchy) {
		
		this();
		
		// If any argument is null, the map stays empty and keeps the empty hierarchies made by the
		// default constructor.
		if (sourceQuotientGraphHierarchy != null
			&& targetQuotientGraphHierarchy != null
			&& quotientArcHierarchy != null)
		{
			this.sourceQuotientGraphHierarchy = sourceQuotientGraphHierarchy;
			this.targetQuotientGraphHierarchy = targetQuotientGraphHierarchy;
			this.quotientArcHierarchy = quotientArcHierarchy;
		
			ArrayList<List<QuotientArc>> localSubQuotientArcCombinationList = null;
			
			for (QuotientArc quotientArc: quotientArcHierarchy.getVertexSet()) {
				
				if (quotientArc.getLevel() < 2) { // exclude homogeneous quotient arc (empty local sub quotient arc combinations).
						
					DirectedGraph<QuotientVertex> sourceSubQuotientGraph = (DirectedGraph<QuotientVertex>)quotientArc.getTail().getSubQuotientGraph();
					DirectedGraph<QuotientVertex> targetSubQuotientGraph = (DirectedGraph<QuotientVertex>)quotientArc.getHead().getSubQuotientGraph();
						
					Collection<QuotientArc> subQuotientArcCollection = quotientArcHierarchy.getChildren(quotientArc);
					
					// Injectivity and connection checks are enabled only when the child arcs lie
					// at level 2, which means the parent arc's tail is at level 1.
					int subLevel = quotientArc.getTail().getLevel() + 1;
					boolean checkInjectivity = (subLevel == 2);
					boolean checkConnections = checkInjectivity;
					
					LocalQuotientArcCombinationIterator localQuotientArcCombinationIterator
						= new LocalQuotientArcCombinationIterator(
							sourceSubQuotientGraph, targetSubQuotientGraph, subQuotientArcCollection, checkInjectivity, checkConnections);
					
					localSubQuotientArcCombinationList = new ArrayList<>();
					while (localQuotientArcCombinationIterator.hasNext()) {
						List<QuotientArc> localSubQuotientArcCombination = localQuotientArcCombinationIterator.next();
						// Null or empty combinations from the iterator are never stored.
						if (localSubQuotientArcCombination != null && !localSubQuotientArcCombination.isEmpty()) {
							localSubQuotientArcCombinationList.add(localSubQuotientArcCombination);
						}
					}
		
					
					// The list is stored under a one-element key even when it is empty.
					put(quotientArc, localSubQuotientArcCombinationList);
				}
			}

			// Root combinations are filtered here because get(fullQuotientArc) returns the list
			// the loop just stored, or a fresh empty list if the root was skipped.
			QuotientArc fullQuotientArc = quotientArcHierarchy.getRoot();
			if (fullQuotientArc != null) {
				List<List<QuotientArc>> globalWeakQuotientArcCombinationList = get(fullQuotientArc);
				List<List<QuotientArc>> validGlobalWeakQuotientArcCombinationList = new ArrayList<List<QuotientArc>>();	
				for (List<QuotientArc> globalWeakQuotientArcCombination: globalWeakQuotientArcCombinationList) {
					Map<QuotientVertex, Set<QuotientArc>> injectivityMap = getInjectivityMap(globalWeakQuotientArcCombination);
					boolean isValidGlobalWeakQuotientArcCombination = true;
					for (Set<QuotientArc> nonInjectiveWeakQuotientArcSet: injectivityMap.values()) {
						// A target vertex hit by two or more weak arcs is accepted only if those
						// arcs have at least one valid combined homogeneous combination; otherwise
						// the whole root combination is dropped.
						if (nonInjectiveWeakQuotientArcSet.size() > 1) {
							List<List<QuotientArc>> localStrongQuotientArcCombinationList = getLocalHomogeneousQuotientArcCombinationList(nonInjectiveWeakQuotientArcSet);
							if (localStrongQuotientArcCombinationList == null || localStrongQuotientArcCombinationList.isEmpty()) {
								isValidGlobalWeakQuotientArcCombination = false;
								break;
							}
	
						}
					}
					if (isValidGlobalWeakQuotientArcCombination) {
						validGlobalWeakQuotientArcCombinationList.add(globalWeakQuotientArcCombination);
					}
				}
				// The filtered list replaces the root's unfiltered list under the same one-element
				// key.
				put(fullQuotientArc, validGlobalWeakQuotientArcCombinationList);
			}
		}
						
		// clean up: collect the entries with empty value specifications.
		List<Set<QuotientArc>> cleanUpSetList = new ArrayList<Set<QuotientArc>>();
		List<List<QuotientArc>> value = null;
		for (Set<QuotientArc> key: this.keySet()) {
			value = get(key);
			if (value == null || value.isEmpty()) {
				cleanUpSetList.add(key);
			}
		}
	}

	
	/**
	 * Returns the cached list for a group of weak arcs that share a target vertex, or builds it
	 * from the product of each arc's own combination list.
	 */
	private List<List<QuotientArc>> getLocalHomogeneousQuotientArcCombinationList(Set<QuotientArc> nonInjectiveWeakQuotientArcSet) {
		
		List<List<QuotientArc>> validHomogeneousQuotientArcCombinationList = get(nonInjectiveWeakQuotientArcSet);
		// For a multi-arc set with no entry yet, get returns null. That null is what routes the
		// first lookup into the computation, and the put at the end makes later lookups return the
		// cached list.
		if (nonInjectiveWeakQuotientArcSet != null && validHomogeneousQuotientArcCombinationList == null) {
			
			validHomogeneousQuotientArcCombinationList = new ArrayList<List<QuotientArc>>();
			List<List<List<QuotientArc>>> localQuotientArcCombinationReservoir = new ArrayList<>();
			List<List<QuotientArc>> localHomogeneousQuotientArcCombinationList = null;
			for (QuotientArc nonInjectiveWeakQuotientArc: nonInjectiveWeakQuotientArcSet) {
				// get on a single arc never returns null, because a missing entry yields an empty
				// list, so this copy cannot fail on an absent arc.
				localHomogeneousQuotientArcCombinationList = new ArrayList<>(get(nonInjectiveWeakQuotientArc));
				localQuotientArcCombinationReservoir.add(localHomogeneousQuotientArcCombinationList);
			}
			
			
			CombinationEnumeration<List<QuotientArc>> localQuotientArcCombinationEnumeration = new CombinationEnumeration<>(localQuotientArcCombinationReservoir);
			List<QuotientArc> flattenedLocalHomogeneousQuotientArcCombination = null;
			while (localQuotientArcCombinationEnumeration.hasMoreElements()) {
				localHomogeneousQuotientArcCombinationList = localQuotientArcCombinationEnumeration.nextElement();
				flattenedLocalHomogeneousQuotientArcCombination = new ArrayList<>();
				for (List<QuotientArc> localHomogeneousQuotientArcCombination: localHomogeneousQuotientArcCombinationList) {
					flattenedLocalHomogeneousQuotientArcCombination.addAll(localHomogeneousQuotientArcCombination);
				}
				// Each element of the enumeration is a list of per-arc combinations, which are
				// concatenated into one flat list and then validated as a whole.
				if (isValidSubQuotientArcCombination(flattenedLocalHomogeneousQuotientArcCombination)) {
					validHomogeneousQuotientArcCombinationList.add(flattenedLocalHomogeneousQuotientArcCombination);
				}
			}
			
			put(nonInjectiveWeakQuotientArcSet, validHomogeneousQuotientArcCombinationList);
			return validHomogeneousQuotientArcCombinationList;
		}
		else {
			return validHomogeneousQuotientArcCombinationList;
		}
	}
	

	// only quotient arcs of singleton keys are returned.
	public Set<QuotientArc> getSingletonSet() {
		QuotientArc quotientArc = null;
		Set<QuotientArc> singletonSet = new HashSet<>();
		for (Set<QuotientArc> quotientArcSet: keySet()) {
			// The empty key created by makeQuotientArcSet(null) has size 0, so it never
			// contributes an arc.
			if (quotientArcSet.size() == 1) {
				Iterator<QuotientArc> iterator = quotientArcSet.iterator();
				if (iterator.hasNext()) {
					quotientArc = iterator.next();
					singletonSet.add(quotientArc);
				}
			}
		}
		return singletonSet;
	}
	
	
	/**
	 * Builds the one-element key used for a single arc. A null arc gives an empty set, so get,
	 * remove and put on a null arc address the empty key.
	 */
	private Set<QuotientArc> makeQuotientArcSet(QuotientArc quotientArc) {
		Set<QuotientArc> quotientArcSet = new HashSet<>(1);
		if (quotientArc != null) {
			quotientArcSet.add(quotientArc);
		}
		return quotientArcSet;
	}

	
	// all quotient arcs sharing a key set with the given quotient arc.
	public Set<QuotientArc> getRelatedQuotientArcSet(QuotientArc quotientArc) {
		// Returns the union of every key that contains the arc, including the arc itself. For
		// example, keys {a}, {a,b} and {c} with arc a give {a,b}. The result is empty if no key
		// holds the arc.
		Set<QuotientArc> relatedQuotientArcSet = new HashSet<>();
		
		if (quotientArc == null)
			throw new NullPointerException("Quotient arc is null.");
	
		for (Set<QuotientArc> quotientArcSet: keySet()) {
			if (quotientArcSet.contains(quotientArc))
			{
				relatedQuotientArcSet.addAll(quotientArcSet);
			}
		}
		return relatedQuotientArcSet;
	}
	
	
	/**
	 * Overload that wraps the arc in a one-element key. The inherited put(Set, List) stays
	 * available and is used for multi-arc keys.
	 */
	public List<List<QuotientArc>> put(QuotientArc quotientArc, List<List<QuotientArc>> localSubQuotientArcCombinationList) {
		if (quotientArc == null)
			throw new NullPointerException("Quotient arc is null.");
		
		if (localSubQuotientArcCombinationList == null)
			throw new NullPointerException("Local sub quotient arc combination list is null.");
	
		List<List<QuotientArc>> value = super.put(makeQuotientArcSet(quotientArc), localSubQuotientArcCombinationList);
		return value;
	}
	
	
	public List<List<QuotientArc>> remove(QuotientArc quotientArc) {
		List<List<QuotientArc>> value = super.remove(makeQuotientArcSet(quotientArc));
		return value;
	}

	
	/**
	 * Delegates to get(Set) with a one-element key, so a missing single arc yields a fresh empty
	 * list that is not stored.
	 */
	public List<List<QuotientArc>> get(QuotientArc quotientArc) {
		List<List<QuotientArc>> subQuotientArcCombinationList = get(makeQuotientArcSet(quotientArc));
		return subQuotientArcCombinationList;
	}

	
	/**
	 * Overload, not an override of HashMap.get(Object), so only calls whose argument is statically
	 * a Set reach this lookup logic.
	 */
	public List<List<QuotientArc>> get(Set<QuotientArc> quotientArcSet) {
		List<List<QuotientArc>> localSubQuotientArcCombinationList = super.get(quotientArcSet);
			
		if (localSubQuotientArcCombinationList == null) {
			// A missing multi-arc key triggers the recursive build, which stores the result under
			// the key. This call still returns null, and the next lookup sees the stored list.
			if (quotientArcSet.size() > 1) {
				addLocalSubQuotientArcCombinationFactor(quotientArcSet);
			}
			else {
				localSubQuotientArcCombinationList = new ArrayList<>(0);
			}
		}
		return localSubQuotientArcCombinationList;
	}

	
	/**
	 * Recursively builds the list for a set of arcs. The first arc's combinations are paired with
	 * the combinations of the remaining subset, and each concatenation that passes validation is
	 * kept. For {a,b,c}, the list for {b,c} is built first from b×c, then a's list is paired with
	 * it. With 2 combinations for a and 3 for {b,c}, that gives at most 6 candidates.
	 */
	private void addLocalSubQuotientArcCombinationFactor(Set<QuotientArc> quotientArcSet) {
		List<List<QuotientArc>> localSubQuotientArcCombinationList = new ArrayList<>();
		if (quotientArcSet != null && !quotientArcSet.isEmpty()) {

			// The first arc is whichever one the set's iteration yields first, so the split point
			// depends on HashSet order.
			List<QuotientArc> quotientArcList = new ArrayList<>(quotientArcSet);
			
			// The guard makes the build happen once per key. For a one-element set it can store an
			// empty list, because the remaining subset is then empty.
			if (!containsKey(quotientArcSet)) { // isn't done before.
				List<List<QuotientArc>> singleTonCombinationList = get(quotientArcList.get(0));
				Set<QuotientArc> remainingQuotientArcSubset = new HashSet<QuotientArc>(quotientArcList.subList(1, quotientArcList.size()));

				// Recursion is skipped for a one-element set, so the remaining subset is empty and
				// get returns an empty list for it.
				if (quotientArcSet.size() > 1) { 
					addLocalSubQuotientArcCombinationFactor(remainingQuotientArcSubset);
				}
				
				List<List<QuotientArc>> remainingSubsetCombinationList = get(remainingQuotientArcSubset);
				
				// If either side has no combinations, the product is empty and an empty list is
				// stored for the whole set.
				if (!singleTonCombinationList.isEmpty() && !remainingSubsetCombinationList.isEmpty()) {
					ArrayList<QuotientArc> localSubQuotientArcCombination = null;
					for (List<QuotientArc> singleTonCombination: singleTonCombinationList) {
						int m = singleTonCombination.size();
						for (List<QuotientArc> remainingSubCombination: remainingSubsetCombinationList) {
							int n = remainingSubCombination.size();
							// Capacity m + n is the exact size of the concatenation.
							localSubQuotientArcCombination = new ArrayList<>(m + n);
							localSubQuotientArcCombination.addAll(singleTonCombination);
							localSubQuotientArcCombination.addAll(remainingSubCombination);
							
							if (isValidSubQuotientArcCombination(localSubQuotientArcCombination)) {
								localSubQuotientArcCombinationList.add(localSubQuotientArcCombination);
							}
						}
					}
				}
				else {
					localSubQuotientArcCombinationList.clear();
				}
				
				put(quotientArcSet, localSubQuotientArcCombinationList);
			}
		}
	}
	
	
	/**
	 * True when the tails of the combination cover every child of each source parent they belong
	 * to. If tails x1 and x2 have parent X with children x1, x2 and x3, the result is false
	 * because x3 is missing. An empty combination gives true.
	 */
	private boolean hasValidCoverage(List<QuotientArc> localSubQuotientArcCombination) {
		boolean hasValidCoverage = false;
		
		Set<QuotientVertex> sourceQuotientVertexSet = new HashSet<>();
		QuotientVertex sourceQuotientVertex, sourceSubQuotientVertex;
		for (QuotientArc localSubQuotientArc: localSubQuotientArcCombination) {
			sourceSubQuotientVertex = localSubQuotientArc.getTail();
			sourceQuotientVertex = sourceQuotientGraphHierarchy.getParent(sourceSubQuotientVertex);
			sourceQuotientVertexSet.add(sourceQuotientVertex);
		}
		
		Set<QuotientVertex> sourceSubQuotientVertexSet = new HashSet<>();
		// Collects all siblings of the covered sub-vertices, meaning the full children of each
		// parent touched.
		for (QuotientVertex sourceQuotientVertex2: sourceQuotientVertexSet) {
			sourceSubQuotientVertexSet.addAll(this.sourceQuotientGraphHierarchy.getChildren(sourceQuotientVertex2));
		}
		
		
		QuotientVertex coveredSubQuotientVertex;
		Set<QuotientVertex> coveredSubQuotientVertexSet = new HashSet<>();
		for (QuotientArc localSubQuotientArc: localSubQuotientArcCombination) {
			coveredSubQuotientVertex = localSubQuotientArc.getTail();
			coveredSubQuotientVertexSet.add(coveredSubQuotientVertex);
		}
		
		if (coveredSubQuotientVertexSet.containsAll(sourceSubQuotientVertexSet)) {
			hasValidCoverage = true;
		}
		else {
			hasValidCoverage = false;
		}
		
		return hasValidCoverage;
	}
	
	
	/**
	 * A combination is valid only if it has full coverage, distinct heads, and preserves
	 * connections in the global quotient graphs at the level of its first arc. It needs a
	 * non-empty list, because get(0) is read.
	 */
	private boolean isValidSubQuotientArcCombination(List<QuotientArc> localSubQuotientArcCombination) {
		boolean isValidSubQuotientArcCombination, hasValidCoverage, isInjective, preservesConnections = false;
		
		hasValidCoverage = hasValidCoverage(localSubQuotientArcCombination);
		isInjective = isInjective(localSubQuotientArcCombination);
		
		int level = localSubQuotientArcCombination.get(0).getLevel();
		
		DirectedGraph<QuotientVertex> sourceSubQuotientGraph = (DirectedGraph<QuotientVertex>) sourceQuotientGraphHierarchy.getGlobalQuotientGraph(level);
		DirectedGraph<QuotientVertex> targetSubQuotientGraph = (DirectedGraph<QuotientVertex>) targetQuotientGraphHierarchy.getGlobalQuotientGraph(level);
		DirectedGraph<QuotientVertex> sourceHomogeneousQuotientGraph = (DirectedGraph<QuotientVertex>) sourceQuotientGraphHierarchy.getGlobalQuotientGraph(2);
		DirectedGraph<QuotientVertex> targetHomogeneousQuotientGraph = (DirectedGraph<QuotientVertex>) targetQuotientGraphHierarchy.getGlobalQuotientGraph(2);
		preservesConnections 
			= QuotientArc.preservesConnections(sourceSubQuotientGraph, targetSubQuotientGraph, sourceHomogeneousQuotientGraph, targetHomogeneousQuotientGraph, localSubQuotientArcCombination);
		
		isValidSubQuotientArcCombination = hasValidCoverage && isInjective && preservesConnections;
		
		// Missing coverage is not treated as a plain rejection: it throws, so any caller
		// enumerating candidates stops on it.
		if (!isValidSubQuotientArcCombination && !hasValidCoverage) {
			throw new RuntimeException("Has no valid coverage.");
		}

		return isValidSubQuotientArcCombination;
	}
	

	/**
	 * Returns false at the first head already seen. Heads [p, q, p] stop at the third arc.
	 */
	private boolean isInjective(List<QuotientArc> localSubQuotientArcCombination) {
		boolean isInjective = true;		
		
		QuotientArc localSubQuotientArc;
		QuotientVertex targetQuotientVertex;
		
		Set<QuotientVertex> imageSet = new HashSet<>(localSubQuotientArcCombination.size());
		
		for (int i = 0, length = localSubQuotientArcCombination.size(); i < length; i++) {
			localSubQuotientArc = localSubQuotientArcCombination.get(i);
			targetQuotientVertex = localSubQuotientArc.getHead();
			if (imageSet.contains(targetQuotientVertex)) {
				isInjective = false;
				break;
			}
			else {
				imageSet.add(targetQuotientVertex);
			}
		}
	
		return isInjective;
	}
	

	/**
	 * Groups arcs by head vertex. Arcs a→p, b→p and c→q give {p: {a, b}, q: {c}}, and any set
	 * larger than one marks a non-injective target.
	 */
	public Map<QuotientVertex, Set<QuotientArc>> getInjectivityMap(List<QuotientArc> quotientArcCombination) {
		Map<QuotientVertex, Set<QuotientArc>> injectivityMap = new HashMap<>();
		
		QuotientVertex targetQuotientVertex;
		for (QuotientArc quotientArc: quotientArcCombination) {
			targetQuotientVertex = quotientArc.getHead();

			if (!injectivityMap.containsKey(targetQuotientVertex)) {
				injectivityMap.put(targetQuotientVertex, new HashSet<QuotientArc>());
			}

			injectivityMap.get(targetQuotientVertex).add(quotientArc);
		}
		
		return injectivityMap;
	}
	
	
	/**
	 * Returns the stored root combinations that contain the parent (weak) arc of the given
	 * homogeneous arc. After construction these are the filtered root combinations.
	 */
	public List<List<QuotientArc>> getGlobalWeakQuotientArcCombinationList(QuotientArc homogeneousQuotientArc) {
		List<List<QuotientArc>> weakQuotientArcCombinationList = new ArrayList<>();
		
		QuotientArc weakQuotientArc = this.quotientArcHierarchy.getParent(homogeneousQuotientArc);
		
		for (List<QuotientArc> localWeakQuotientArcCombination: get(this.quotientArcHierarchy.getRoot())) {
			if (localWeakQuotientArcCombination.contains(weakQuotientArc)) {
				weakQuotientArcCombinationList.add(localWeakQuotientArcCombination);
			}
		}
	
		return weakQuotientArcCombinationList;
	}
	
	
	/**
	 * Returns every key set that contains the parent of the given arc. This includes the parent's
	 * own one-element key, if present, and any multi-arc sets built so far.
	 */
	public List<Set<QuotientArc>> getLocalWeakQuotientArcCombinationList(QuotientArc homogeneousQuotientArc) {
		List<Set<QuotientArc>> weakQuotientArcCombinationList = new ArrayList<>();
		
		QuotientArc weakQuotientArc = this.quotientArcHierarchy.getParent(homogeneousQuotientArc);
		
		for (Set<QuotientArc> weakQuotientArcCombination: keySet()) {
			if (weakQuotientArcCombination.contains(weakQuotientArc)) {
				weakQuotientArcCombinationList.add(weakQuotientArcCombination);
			}
		}
	
		return weakQuotientArcCombinationList;
	}
		
}
