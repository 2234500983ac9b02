/*
 * Enumerates the Cartesian product of a list of lists, yielding on each call one list made of the
 * element at the current index of each inner list. An index array works as an odometer whose first
 * position turns fastest, so sizes [2,3] give (0,0),(1,0),(0,1),(1,1),(0,2),(1,2), six in all. The
 * constructor rejects products above the cap before anything is produced, and nextElement returns
 * null once the indices have wrapped.
 */
package ch.qualaro.rubettes.bollyfux.counterpoint.quotient;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;

public class CombinationEnumeration<Element> implements Enumeration<List<Element>> {

  private List<List<Element>> elementReservoir = null;

  private int[] indexArray = null;

  private int elementCount = 0;

  private boolean hasMoreElements = false;

  private List<Element> nextElement = null;

  // if we were to generate more than this many combinations, throw an exception
  private static int maxCombinations = 8320000;

  public CombinationEnumeration(List<List<Element>> elementReservoir) {

    this.elementReservoir = elementReservoir;
    this.elementCount = elementReservoir != null ? elementReservoir.size() : 0;
    indexArray = new int[elementCount];
    // A null or empty reservoir, or any empty inner list found below, yields no combinations at
    // all.
    hasMoreElements = elementCount != 0;
    nextElement = null;
    List<Integer> sizeList = new ArrayList<>(elementCount);
    int numCombinations = 1;
    boolean excess = false;
    for(int i = 0; i < elementCount; i++) {
      int n = elementReservoir.get(i).size();
      if (n == 0) hasMoreElements = false;
      sizeList.add(n);
      numCombinations *= n;
      // The running product is checked after each factor, but the loop goes on so the message can
      // list every size.
      if (numCombinations > maxCombinations) excess = true;
    }
    if (excess) throw new IllegalArgumentException("Number of combinations " + sizeList + " exceeds maximum allowed number of " + maxCombinations);
  }

  // advances the indices like an odometer, the first position turning fastest
  private void incrementIndex() {
    // This stays true only if some position can still advance; when every position wraps back to
    // 0, the enumeration ends.
    hasMoreElements = false;
    for(int i = 0; i < elementCount; i++) {
      int n = elementReservoir.get(i).size();
      int nextTargetIndex = indexArray[i] + 1;
      if(nextTargetIndex < n) {
        indexArray[i] = nextTargetIndex;
        hasMoreElements = true;
        break;
      }
      else {
        indexArray[i] = 0;
      }
    }
  }

  @Override
  public boolean hasMoreElements() {
    return hasMoreElements;
  }

  @Override
  public List<Element> nextElement() {
    Element element;
    nextElement = null;
    if (hasMoreElements) {
      nextElement = new ArrayList<>(elementCount);
      for(int i = 0; i < elementCount; i++) {
        element = elementReservoir.get(i).get(indexArray[i]);
        // Null entries are skipped, so a returned list can be shorter than the reservoir.
        if (element != null) nextElement.add(element);
      }
      incrementIndex();
    }
    return nextElement;
  }

  public int getCount() {
    int count = 0;
    if (elementCount > 0) {
      count = 1;
      for(int i = 0; i < elementCount; i++) {
        count *= elementReservoir.get(i).size();
      }
    }
    return count;
  }

}
