/*
 * Builds, for one global combination of quotient arcs, every valid way to pick one local
 * sub-quotient arc combination per global arc, and joins each pick into one flat arc list. The
 * constructor looks up the candidate list of each global arc and feeds these lists to a
 * CombinationEnumeration. It then finds the first pick that passes isValid and stores it.
 * nextElement hands out that stored result and then searches ahead for the next one, so
 * hasMoreElements reports a result already found. Picks are filtered only at level 2, where heads
 * must be distinct and connectivity must match between the source and target sub-quotient graphs.
 */
package ch.qualaro.rubettes.bollyfux.counterpoint.quotient;

import ch.qualaro.graph.data.DirectedGraph;
import ch.qualaro.graph.data.Graph;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class GlobalSubQuotientArcCombinationEnumeration implements Enumeration<List<QuotientArc>> {

  private final boolean debug = false;

  /**
   * Walks the Cartesian product of the candidate lists, one list per global arc, in the order of
   * globalQuotientArcCombination.
   */
  private CombinationEnumeration<List<QuotientArc>> localSubQuotientArcCombinationEnumeration = null;

  private DirectedGraph<QuotientVertex> sourceGlobalSubQuotientGraph = null;

  private DirectedGraph<QuotientVertex> targetGlobalSubQuotientGraph = null;

  private Map<QuotientVertex, Integer> quotientVertexMap = null;

  private boolean hasMoreElements = false;

  /**
   * Look-ahead buffer that holds the next valid flattened combination, or null when none is left.
   */
  private List<QuotientArc> nextGlobalSubQuotientArcCombination = null;

  public GlobalSubQuotientArcCombinationEnumeration(Graph<QuotientVertex> sourceGlobalQuotientGraph,
                                                    Graph<QuotientVertex> targetGlobalQuotientGraph,
                                                    Graph<QuotientVertex> sourceGlobalSubQuotientGraph,
                                                    Graph<QuotientVertex> targetGlobalSubQuotientGraph,
                                                    Map<QuotientArc, List<List<QuotientArc>>> sourceLocalSubQuotientArcCombinationListMap,
                                                    List<QuotientArc> globalQuotientArcCombination) {

    // Both graphs must be DirectedGraph instances, otherwise these casts throw ClassCastException.
    this.sourceGlobalSubQuotientGraph = (DirectedGraph<QuotientVertex>) sourceGlobalSubQuotientGraph;
    this.targetGlobalSubQuotientGraph = (DirectedGraph<QuotientVertex>) targetGlobalSubQuotientGraph;
    hasMoreElements = true;
    List<List<List<QuotientArc>>> localSubQuotientArcCombinationReservoir = new ArrayList<>();
    quotientVertexMap = new HashMap<>(globalQuotientArcCombination.size());
    List<List<QuotientArc>> localSubQuotientArcCombinationList;
    int index = 0;
    Set<QuotientArc> quotientArcSet = new HashSet<>();
    for (QuotientArc quotientArc : globalQuotientArcCombination) {
      quotientVertexMap.put(quotientArc.getTail(), index++);
      localSubQuotientArcCombinationList = sourceLocalSubQuotientArcCombinationListMap.get(quotientArc);
      // A global arc with no candidates makes the whole product empty, so the enumeration ends
      // before any combination is built.
      if (localSubQuotientArcCombinationList == null || localSubQuotientArcCombinationList.isEmpty()) {
        hasMoreElements = false;
        return;
      }
      if (localSubQuotientArcCombinationList != null && localSubQuotientArcCombinationList.size() > 0) {
        localSubQuotientArcCombinationReservoir.add(localSubQuotientArcCombinationList);
      }
      else {
        hasMoreElements = false;
        nextGlobalSubQuotientArcCombination = null;
        return;
      }
    }
    localSubQuotientArcCombinationEnumeration = new CombinationEnumeration<List<QuotientArc>>(localSubQuotientArcCombinationReservoir);
    nextGlobalSubQuotientArcCombination = null;
    // Reset so that hasMoreElements is true only if the search below actually finds a valid
    // combination.
    hasMoreElements = false;
    List<List<QuotientArc>> localSubQuotientArcCombinationCombination;
    while(localSubQuotientArcCombinationEnumeration.hasMoreElements()) {
      localSubQuotientArcCombinationCombination = localSubQuotientArcCombinationEnumeration.nextElement();
      if(isValid(localSubQuotientArcCombinationCombination)) {
        nextGlobalSubQuotientArcCombination = getGlobalSubQuotientArcCombination(localSubQuotientArcCombinationCombination);
        hasMoreElements = true;
        break;
      }
    }
  }

  @Override
  public boolean hasMoreElements() {
    return hasMoreElements;
  }

  @Override
  public List<QuotientArc> nextElement() {
    List<QuotientArc> nextGlobalSubQuotientArcCombination = null;
    if (hasMoreElements) {
      // Hands out the combination found earlier, then clears the buffer and scans forward so the
      // following call has its result ready. Once the underlying enumeration runs dry, later calls
      // return null.
      nextGlobalSubQuotientArcCombination = this.nextGlobalSubQuotientArcCombination;
      hasMoreElements = false;
      this.nextGlobalSubQuotientArcCombination = null;
      List<List<QuotientArc>> localSubQuotientArcCombinationCombination;
      while(localSubQuotientArcCombinationEnumeration.hasMoreElements()) {
        localSubQuotientArcCombinationCombination = localSubQuotientArcCombinationEnumeration.nextElement();
        if(isValid(localSubQuotientArcCombinationCombination)) {
          this.nextGlobalSubQuotientArcCombination = getGlobalSubQuotientArcCombination(localSubQuotientArcCombinationCombination);
          hasMoreElements = true;
          break;
        }
      }
    }
    return nextGlobalSubQuotientArcCombination;
  }

  /**
   * Joins the chosen local combinations in reservoir order, giving one flat list of sub-quotient
   * arcs.
   */
  private List<QuotientArc> getGlobalSubQuotientArcCombination(List<List<QuotientArc>> localSubQuotientArcCombinationList) {
    List<QuotientArc> globalSubQuotientArcCombination = new ArrayList<>();
    for (List<QuotientArc> localSubQuotientArcCombination : localSubQuotientArcCombinationList) {
      globalSubQuotientArcCombination.addAll(localSubQuotientArcCombination);
    }
    return globalSubQuotientArcCombination;
  }

  protected boolean isValid(List<List<QuotientArc>> subQuotientArcCombinationList) {
    boolean isValid = true;
    boolean isConnected = false;
    // The level is taken only from the tail of the very first arc, so the first local combination
    // must not be empty. Levels 0, 1 and 3 pass unchecked, and any level outside 0 to 3 is
    // rejected.
    int level = subQuotientArcCombinationList.get(0).get(0).getTail().getLevel();
    switch(level) {
      case 2 : {
        isConnected = isInjective(subQuotientArcCombinationList) && preservesLocalConnections(subQuotientArcCombinationList);
        break;
      }
      case 0 :
      case 1 :
      case 3 : {
        isConnected = true;
        break;
      }
      default: {
        isConnected = false;
        break;
      }
    }
    return isValid && isConnected;
  }

  /**
   * Fails as soon as a head vertex repeats across all arcs of all chosen local combinations, so no
   * two arcs may share a head.
   */
  private boolean isInjective(List<List<QuotientArc>> subQuotientArcCombinationList) {
    Set<QuotientVertex> imageSet = new HashSet<>();
    for(List<QuotientArc> subQuotientArcCombination : subQuotientArcCombinationList) {
      for (QuotientArc subQuotientArc : subQuotientArcCombination) {
        QuotientVertex targetSubQuotientVertex = subQuotientArc.getHead();
        if (imageSet.contains(targetSubQuotientVertex)) return false;
        imageSet.add(targetSubQuotientVertex);
      }
    }
    return true;
  }

  /**
   * Compares every ordered pair of arcs, including an arc with itself. The tails must be connected
   * in the source sub-quotient graph exactly when the heads are connected in the target one. The
   * cost grows with the square of the total arc count.
   */
  private boolean preservesLocalConnections(List<List<QuotientArc>> subQuotientArcCombinationList) {
    QuotientVertex sourceTailQuotientVertex;
    QuotientVertex targetTailQuotientVertex;
    QuotientVertex sourceHeadQuotientVertex;
    QuotientVertex targetHeadQuotientVertex;
    boolean sourceConnected;
    boolean targetConnected;
    for (List<QuotientArc> tailSubQuotientArcCombination : subQuotientArcCombinationList) {
      for (QuotientArc tailSubQuotientArc : tailSubQuotientArcCombination) {
        sourceTailQuotientVertex = tailSubQuotientArc.getTail();
        targetTailQuotientVertex = tailSubQuotientArc.getHead();
        for (List<QuotientArc> headSubQuotientArcCombination : subQuotientArcCombinationList) {
          for (QuotientArc headSubQuotientArc : headSubQuotientArcCombination) {
            sourceHeadQuotientVertex = headSubQuotientArc.getTail();
            targetHeadQuotientVertex = headSubQuotientArc.getHead();
            sourceConnected = sourceGlobalSubQuotientGraph.isConnected(sourceTailQuotientVertex, sourceHeadQuotientVertex);
            targetConnected = targetGlobalSubQuotientGraph.isConnected(targetTailQuotientVertex, targetHeadQuotientVertex);
            if(sourceConnected != targetConnected) return false;
          }
        }
      }
    }
    return true;
  }

}
