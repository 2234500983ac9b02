/*
 * Enumerates every way of choosing one quotient arc per source quotient vertex, each result being
 * a list of arcs whose tails cover the source quotient graph. The constructor groups the given
 * arcs by tail, orders the source vertices and seeds a queue with the empty choice. It then
 * computes the first result. backTrack extends partial choices breadth-first, one vertex at a time
 * in list order, and can optionally keep heads distinct and preserve connections pairwise. next
 * returns the buffered result and calls backTrack to find the following one, so hasNext is
 * answered from that lookahead.
 */
package ch.qualaro.rubettes.bollyfux.counterpoint.quotient;

import ch.qualaro.graph.data.DirectedGraph;
import ch.qualaro.graph.data.Graph;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class LocalQuotientArcCombinationIterator implements Iterator<List<QuotientArc>> {
	private boolean debug = false;
	
	private boolean checkInjectivity = false;
	private boolean checkConnections = false;
	
	private DirectedGraph<QuotientVertex> sourceQuotientGraph = null;
	private DirectedGraph<QuotientVertex> targetQuotientGraph = null;
	
	private List<QuotientVertex> sourceQuotientVertexList = null;
	private int sourceQuotientVertexCount = 0;
	
	/**
	 * Candidate arcs per source vertex, keyed by tail; filled once in the constructor and only
	 * read afterwards.
	 */
	private Map<QuotientVertex, List<QuotientArc>> quotientArcReservoir = null; 	
	/**
	 * Parallel queues: the entry at the same position in targetQuotientVertexSetQueue holds the
	 * heads already used by the matching partial arc set in quotientArcSetQueue, so both are added
	 * to and removed from together.
	 */
	LinkedList<Set<QuotientVertex>> targetQuotientVertexSetQueue = null;
	LinkedList<Set<QuotientArc>> quotientArcSetQueue = null;

	/**
	 * Lookahead state: hasNext is true exactly when nextQuotientArcList holds a complete
	 * combination not yet returned by next.
	 */
	private boolean hasNext = false;
	private List<QuotientArc> nextQuotientArcList = null;
	
	public LocalQuotientArcCombinationIterator(Graph<QuotientVertex> sourceQuotientGraph, Graph<QuotientVertex> targetQuotientGraph, Collection<QuotientArc> quotientArcCollection, boolean checkInjectivity, boolean checkConnections) {
		// The casts throw ClassCastException if either graph is not a DirectedGraph; the degree
		// and connection queries below work on the directed graphs.
		this.sourceQuotientGraph = (DirectedGraph<QuotientVertex>) sourceQuotientGraph;
		this.targetQuotientGraph = (DirectedGraph<QuotientVertex>) targetQuotientGraph;
		this.checkInjectivity = checkInjectivity;
		this.checkConnections = checkConnections;
		hasNext = false;
		nextQuotientArcList = null;
				
		Set<QuotientVertex> sourceQuotientVertexSet = new HashSet<QuotientVertex>();
		quotientArcReservoir = new HashMap<QuotientVertex, List<QuotientArc>>();	
		for (Iterator<QuotientArc> it = quotientArcCollection.iterator(); it.hasNext();) {
			QuotientArc quotientArc = it.next();
			QuotientVertex sourceQuotientVertex = quotientArc.getTail();
			sourceQuotientVertexSet.add(sourceQuotientVertex);
			if (quotientArcReservoir.get(sourceQuotientVertex)==null) {
				quotientArcReservoir.put(sourceQuotientVertex, new ArrayList<QuotientArc>());
			}
			quotientArcReservoir.get(sourceQuotientVertex).add(quotientArc);	
		}
		// Counts distinct tails; a partial set reaching this size is complete, since each search
		// step adds one arc for a new vertex.
		sourceQuotientVertexCount = sourceQuotientVertexSet.size();
		
		// Every source graph vertex needs at least one candidate arc, and every tail must be a
		// source vertex; otherwise the arcs and vertices are printed to standard error before the
		// exception.
		if (quotientArcReservoir.keySet().equals(sourceQuotientGraph.getVertexSet())) {
			sourceQuotientVertexList = new ArrayList<QuotientVertex>(sourceQuotientGraph.getVertexSet());
			this.sortSourceQuotientVertexList();
		} else {
			System.err.println("quotientArcCollection : ");
			for (Iterator<QuotientArc> iterator = quotientArcCollection.iterator(); iterator.hasNext();) {
				QuotientArc quotientArc = iterator.next();
				System.err.println("\t" + quotientArc);
			}
			System.err.println("source Quotient Vertex Set : ");
			for (Iterator<QuotientVertex> iterator = sourceQuotientGraph.getVertexSet().iterator(); iterator.hasNext();) {
				QuotientVertex quotientVertex = iterator.next();
				System.err.println("\t" + quotientVertex);
			}
			throw new RuntimeException("quotientArcCollection does not cover source vertices.");
		}
		
		targetQuotientVertexSetQueue = new LinkedList<Set<QuotientVertex>>();
		// Seed with the empty partial combination so the first dequeue starts expanding the first
		// vertex in sourceQuotientVertexList.
		targetQuotientVertexSetQueue.addLast(new HashSet<QuotientVertex>(0));
		quotientArcSetQueue = new LinkedList<Set<QuotientArc>>();
		quotientArcSetQueue.addLast(new HashSet<QuotientArc>(0));
		// Set true only so that backTrack, which does nothing when hasNext is false, runs its
		// search for the first result.
		hasNext = true;
		
		this.backTrack();
	}
	
	// Breadth-first search over partial combinations until one covers all source vertices.
	private void backTrack () {
		Set<QuotientVertex> targetQuotientVertexSet, nextTargetQuotientVertexSet;
		Set<QuotientArc> quotientArcSet, newQuotientArcSet;
		int k;
		QuotientVertex sourceQuotientVertex, validTargetQuotientVertex;
		QuotientArc validQuotientArc;
		boolean isValid;
		
		if (hasNext) {
			hasNext = false;
			nextQuotientArcList = null;
			while (!quotientArcSetQueue.isEmpty()) {
				targetQuotientVertexSet = targetQuotientVertexSetQueue.removeFirst();
				quotientArcSet = quotientArcSetQueue.removeFirst();
				// The number of arcs chosen so far is also the index of the next source vertex to
				// assign, because vertices are assigned strictly in list order. For example, with
				// vertices A and B having 2 and 3 candidate arcs and no checks, the empty set
				// expands into 2 sets of size 1, each of those into 3 sets of size 2, and the 6
				// complete sets are then returned one per call.
				k = quotientArcSet.size();
				// A complete set is returned at once; the rest of the queue stays in place for the
				// next call.
				if (k==sourceQuotientVertexCount) {
					hasNext = true;
					nextQuotientArcList = new ArrayList<QuotientArc>(quotientArcSet);
					return;
				}
				sourceQuotientVertex = sourceQuotientVertexList.get(k);
				for (Iterator<QuotientArc> it = quotientArcReservoir.get(sourceQuotientVertex).iterator(); it.hasNext(); ) {
					isValid = true;
					validQuotientArc = it.next();
					validTargetQuotientVertex = validQuotientArc.getHead();
					if (isValid && checkInjectivity) {
						// Injectivity: reject an arc whose head is already used by this partial
						// combination.
						isValid = !targetQuotientVertexSet.contains(validTargetQuotientVertex);
					}
					if (isValid && checkConnections) {
						boolean preservesConnections = true;
						// The new arc must preserve connections with every arc already chosen; the
						// loop stops at the first failing pair.
						for (Iterator<QuotientArc> iterator = quotientArcSet.iterator(); iterator.hasNext();) {
							QuotientArc quotientArc = iterator.next();
							if (!QuotientArc.preservesConnections(sourceQuotientGraph, targetQuotientGraph, quotientArc, validQuotientArc)) {
								preservesConnections = false;
								break;
							}
						}
						isValid = preservesConnections;
					}
					if (isValid) {
						// Copies keep sibling branches independent, since the dequeued sets are
						// the base of every extension made from them.
						nextTargetQuotientVertexSet = new HashSet<QuotientVertex>(targetQuotientVertexSet);
						nextTargetQuotientVertexSet.add(validTargetQuotientVertex);
						targetQuotientVertexSetQueue.addLast(nextTargetQuotientVertexSet);
						newQuotientArcSet = new HashSet<QuotientArc>(quotientArcSet);
						newQuotientArcSet.add(validQuotientArc);
						quotientArcSetQueue.addLast(newQuotientArcSet);
					}
				}
			}
		} else {
			hasNext = false;
			nextQuotientArcList = null;
		}
		
	}

	public boolean hasNext() {
		return hasNext;
	}

	public List<QuotientArc> next() {
		List<QuotientArc> next = null;
		// Returns null rather than throwing NoSuchElementException once exhausted.
		if (!hasNext) {
			return null;
		} else {
			next = nextQuotientArcList;
			if(debug && next==null) throw new NullPointerException("next is null !");
			// Advances the lookahead before returning, so the list handed out is no longer
			// referenced by the iterator.
			this.backTrack();
		}
		if (debug && this.checkInjectivity) {
			Set<QuotientVertex> imageSet = new HashSet<QuotientVertex>();
			for (Iterator<QuotientArc> iterator = next.iterator(); iterator.hasNext();) {
				QuotientArc quotientArc = iterator.next();
				QuotientVertex targetQuotientVertex = quotientArc.getHead();
				if (imageSet.contains(targetQuotientVertex)) {
					throw new RuntimeException("next is not injective : " + next);
				}
			}
		}
		return next;
	}

	public void remove() {
		throw new UnsupportedOperationException();
	}
	
	/**
	 * Groups source vertices by the larger of in-degree and out-degree and rebuilds the list group
	 * by group, so vertices of equal degree end up adjacent; the order of the groups follows the
	 * HashMap's key iteration order.
	 */
	private void sortSourceQuotientVertexList () {
		Map<Integer, List<QuotientVertex>> degreeMap = new HashMap<Integer, List<QuotientVertex>>(sourceQuotientVertexCount);
		for (Iterator<QuotientVertex> iterator = sourceQuotientVertexList.iterator(); iterator.hasNext();) {
			QuotientVertex sourceQuotientVertex = iterator.next();
			int degree = Math.max(sourceQuotientGraph.getInDegree(sourceQuotientVertex), sourceQuotientGraph.getOutDegree(sourceQuotientVertex));
			if (degreeMap.get(degree)==null) {
				degreeMap.put(degree, new ArrayList<QuotientVertex>());
			}
			degreeMap.get(degree).add(sourceQuotientVertex);
		}
		sourceQuotientVertexList = new ArrayList<QuotientVertex>(sourceQuotientVertexCount);
		for (Iterator<Integer> it = degreeMap.keySet().iterator(); it.hasNext();) {
			int degree = it.next();
			sourceQuotientVertexList.addAll(degreeMap.get(degree));
		}
	}

}
