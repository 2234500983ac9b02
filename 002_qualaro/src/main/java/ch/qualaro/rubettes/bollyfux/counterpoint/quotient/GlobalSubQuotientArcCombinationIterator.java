/*
 * Iterates over flattened sub-quotient arc lists for one global arc combination, taking the
 * candidate groups from a repository keyed by the sets in its injectivity map. A
 * CombinationEnumeration chooses one local combination per set. At level 2 a choice is kept only
 * if arcs at positions recorded as connected keep their connections, and other levels accept every
 * choice. The next accepted choice is looked up in advance, in the constructor and at the end of
 * each next call, so hasNext only reports a choice already found.
 */
package ch.qualaro.rubettes.bollyfux.counterpoint.quotient;

import ch.qualaro.graph.data.DirectedGraph;
import ch.qualaro.graph.data.Graph;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class GlobalSubQuotientArcCombinationIterator implements Iterator<List<QuotientArc>> {

  private boolean hasNext = false;

  /**
   * The accepted choice that is not yet flattened, one local combination per reservoir position;
   * null when nothing is pending.
   */
  private List<List<QuotientArc>> nextValidLocalSubQuotientArcCombinationList = null;

  private CombinationEnumeration<List<QuotientArc>> globalSubQuotientArcCombinationEnumeration = null;

  private DirectedGraph<QuotientVertex> sourceSubQuotientGraph = null;

  private DirectedGraph<QuotientVertex> targetSubQuotientGraph = null;

  /**
   * Stays 0 if the source sub-quotient graph has no vertices; only the value 2 turns on the
   * connection filter.
   */
  private int subLevel = 0;

  /**
   * Pairs of positions (i, j) with j < i. The list is built only at level 2 and read only by
   * preservesConnections, which is likewise called only at level 2.
   */
  private List<List<Integer>> connectedQuotientVertexPairList = null;

  public GlobalSubQuotientArcCombinationIterator(Graph<QuotientVertex> sourceQuotientGraph,
                                                 Graph<QuotientVertex> targetQuotientGraph,
                                                 Graph<QuotientVertex> sourceSubQuotientGraph,
                                                 Graph<QuotientVertex> targetSubQuotientGraph,
                                                 LocalSubQuotientArcCombinationListRepository localSubQuotientArcCombinationListRegister,
                                                 List<QuotientArc> globalQuotientArcCombination) {

    this.sourceSubQuotientGraph = (DirectedGraph<QuotientVertex>) sourceSubQuotientGraph;
    this.targetSubQuotientGraph = (DirectedGraph<QuotientVertex>) targetSubQuotientGraph;
    // Each value set of the injectivity map becomes one reservoir position, in the map's value
    // iteration order.
    Map<QuotientVertex, Set<QuotientArc>> injectivityMap = localSubQuotientArcCombinationListRegister.getInjectivityMap(globalQuotientArcCombination);
    List<List<List<QuotientArc>>> localSubQuotientArcCombinationReservoir = new ArrayList<>(injectivityMap.size());
    List<List<QuotientArc>> localSubQuotientArcCombinationList;
    for (Set<QuotientArc> quotientArcSet : injectivityMap.values()) {
      localSubQuotientArcCombinationList = localSubQuotientArcCombinationListRegister.get(quotientArcSet);
      if (localSubQuotientArcCombinationList == null || localSubQuotientArcCombinationList.isEmpty()) {
        // A single missing or empty candidate list empties the whole reservoir, and a
        // CombinationEnumeration over no lists yields nothing, so hasNext ends up false.
        localSubQuotientArcCombinationReservoir.clear();
        break;
      }
      localSubQuotientArcCombinationReservoir.add(localSubQuotientArcCombinationList);
    }

    globalSubQuotientArcCombinationEnumeration = new CombinationEnumeration<List<QuotientArc>>(localSubQuotientArcCombinationReservoir);

    QuotientVertex sourceSubQuotientVertex;
    for(Iterator<QuotientVertex> iterator = sourceSubQuotientGraph.getVertexSet().iterator(); iterator.hasNext(); ) {
      sourceSubQuotientVertex = iterator.next();
      // Takes the level of whichever vertex the set iterator yields first and stops there.
      subLevel = sourceSubQuotientVertex.getLevel();
      break;
    }

    if(subLevel == 2) {
      int n = globalQuotientArcCombination.size();
      connectedQuotientVertexPairList = new ArrayList<>(n*(n-1));
      for(int i = 0; i < n; i++) {
        QuotientArc tailQuotientArc = globalQuotientArcCombination.get(i);
        QuotientVertex sourceTailQuotientVertex = tailQuotientArc.getTail();
        QuotientVertex targetTailQuotientVertex = tailQuotientArc.getHead();
        // Looking only at j < i records each unordered pair once. For n = 3 the candidates are
        // (1,0), (2,0) and (2,1), and each is kept if isConnected holds in either direction
        // between the tails in the source quotient graph or between the heads in the target
        // quotient graph.
        for(int j = 0; j < i; j++) {
          QuotientArc headQuotientArc = globalQuotientArcCombination.get(j);
          QuotientVertex sourceHeadQuotientVertex = headQuotientArc.getTail();
          QuotientVertex targetHeadQuotientVertex = headQuotientArc.getHead();
          if(
            sourceQuotientGraph.isConnected(sourceTailQuotientVertex, sourceHeadQuotientVertex)
              ||
              sourceQuotientGraph.isConnected(sourceHeadQuotientVertex, sourceTailQuotientVertex)
              ||
              targetQuotientGraph.isConnected(targetTailQuotientVertex, targetHeadQuotientVertex)
              ||
              targetQuotientGraph.isConnected(targetHeadQuotientVertex, targetTailQuotientVertex)
          ) {
            List<Integer> connectedQuotientVertexPair = new ArrayList<>(2);
            connectedQuotientVertexPair.add(i);
            connectedQuotientVertexPair.add(j);
            connectedQuotientVertexPairList.add(connectedQuotientVertexPair);
          }
        }
      }
    }

    nextValidLocalSubQuotientArcCombinationList = null;
    hasNext = false;
    while(globalSubQuotientArcCombinationEnumeration.hasMoreElements()) {
      nextValidLocalSubQuotientArcCombinationList = globalSubQuotientArcCombinationEnumeration.nextElement();
      hasNext = true;
      // only level 2 needs the connection check
      if(subLevel != 2) break;
      if(preservesConnections(nextValidLocalSubQuotientArcCombinationList)) {
        hasNext = true;
        break;
      }
      // connections not preserved, try the next combination
      hasNext = false;
      nextValidLocalSubQuotientArcCombinationList = null;
    }
  }

  /**
   * Rejects the choice as soon as an arc from the local combination at a pair's first position and
   * an arc from its second position fail QuotientArc.preservesConnections, which is passed the two
   * tails and then the two heads.
   */
  private boolean preservesConnections(List<List<QuotientArc>> localSubQuotientArcCombinationList) {
    QuotientVertex sourceSubQuotientVertex0;
    QuotientVertex targetSubQuotientVertex0;
    QuotientVertex sourceSubQuotientVertex1;
    QuotientVertex targetSubQuotientVertex1;
    for(List<Integer> connectedQuotientVertexPair : connectedQuotientVertexPairList) {
      for(QuotientArc localSubQuotientArc0 : localSubQuotientArcCombinationList.get(connectedQuotientVertexPair.get(0))) {
        sourceSubQuotientVertex0 = localSubQuotientArc0.getTail();
        targetSubQuotientVertex0 = localSubQuotientArc0.getHead();
        for(QuotientArc localSubQuotientArc1 : localSubQuotientArcCombinationList.get(connectedQuotientVertexPair.get(1))) {
          sourceSubQuotientVertex1 = localSubQuotientArc1.getTail();
          targetSubQuotientVertex1 = localSubQuotientArc1.getHead();
          if (!QuotientArc.preservesConnections(sourceSubQuotientGraph, targetSubQuotientGraph, sourceSubQuotientVertex0, sourceSubQuotientVertex1, targetSubQuotientVertex0, targetSubQuotientVertex1)) return false;
        }
      }
    }
    return true;
  }

  public boolean hasNext() {
    return this.hasNext;
  }

  /**
   * Flattens the pending choice into one list in reservoir order, then advances to the next
   * accepted choice. It returns null rather than throwing once the iteration is exhausted.
   */
  public List<QuotientArc> next() {

    List<QuotientArc> nextGlobalSubQuotientArcCombination = null;
    if(this.hasNext) {
      nextGlobalSubQuotientArcCombination = new ArrayList<>();
      List<List<QuotientArc>> localSubQuotientArcCombinationList = nextValidLocalSubQuotientArcCombinationList;
      for (List<QuotientArc> localSubQuotientArcCombination : localSubQuotientArcCombinationList) {
        nextGlobalSubQuotientArcCombination.addAll(localSubQuotientArcCombination);
      }
      this.hasNext = false;
      nextValidLocalSubQuotientArcCombinationList = null;
      while(globalSubQuotientArcCombinationEnumeration.hasMoreElements()) {
        nextValidLocalSubQuotientArcCombinationList = globalSubQuotientArcCombinationEnumeration.nextElement();
        this.hasNext = true;
        if(subLevel != 2) break;
        if(preservesConnections(nextValidLocalSubQuotientArcCombinationList)) {
          this.hasNext = true;
          break;
        }
        // connections not preserved, try the next combination
        this.hasNext = false;
        nextValidLocalSubQuotientArcCombinationList = null;
      }

    }
    return nextGlobalSubQuotientArcCombination;
  }

  public void remove() {
    throw new UnsupportedOperationException();
  }

}
