/*
 * Places the vertices of a directed graph in rows keyed by their (in-degree, out-degree) pair, so
 * vertices with the same pair share a row and the row index becomes the x coordinate.
 * getAdimensionalLocationMap picks a low-degree start vertex and walks an undirected breadth-first
 * tree from it, one generation at a time. Rows are numbered in the order their degree pairs are
 * first met, and then each row's vertices are spread along y around zero. A graph that is not a
 * DirectedGraph gets an empty map. getAdimensionalLocationList turns the map into a list ordered
 * like the graph's vertex set, and the two _old methods group rows by other rules.
 */
package ch.qualaro.graph.drawing.automatic;

import ch.qualaro.graph.algorithm.searchtree.UndirectedBreadthFirstSearchTree;
import ch.qualaro.graph.data.DirectedGraph;
import ch.qualaro.graph.data.Graph;
import ch.qualaro.graph.drawing.AbstractGraphLayout;

import java.awt.geom.Point2D;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * A graph layout whose layout points are arranged according to vertex in- and 
 * out-degree. Vertices sharing the same in- and out-degree are placed in the 
 * same row.
 *
 * @param <ElementType> the type of elements in a set.
 */


public class FluxGraphLayout<ElementType> extends AbstractGraphLayout<ElementType>
{
    
    public FluxGraphLayout()
    {
        super();
    }
    
    
    public FluxGraphLayout(Graph<ElementType> component)
    {
        super();
        setGraph(component);
    }


    @Override
    public Map<ElementType, Point2D.Double> getAdimensionalLocationMap(Graph<ElementType> graph)
    {   
        Map<ElementType, Point2D.Double> adimensionalLocationMap = new HashMap<ElementType, Point2D.Double>();
        if (graph instanceof DirectedGraph<?>)
        {
            DirectedGraph<ElementType> directedGraph = (DirectedGraph<ElementType>)graph;
            // Choose a start vertex with minimal in- or out-degree.
            int minInDegree = Integer.MAX_VALUE;
            int minOutDegree = Integer.MAX_VALUE;
            ElementType startElement = null;
            // A vertex becomes the start when it lowers the running minimum in-degree below the
            // running minimum out-degree, or the reverse. For example, with A (in 0, out 2) seen
            // before B (in 1, out 0), A is chosen because 0 < MAX. B lowers minOutDegree to 0, but
            // 0 < 0 is false, so A stays the start.
            for (ElementType element : graph.getVertexSet())
            {
                if (directedGraph.getInDegree(element) < minInDegree)
                {
                    minInDegree = directedGraph.getInDegree(element);
                    if (minInDegree < minOutDegree)
                        startElement = element;
                }
                if (directedGraph.getOutDegree(element) < minOutDegree)
                {
                    minOutDegree = directedGraph.getOutDegree(element);
                    if (minOutDegree < minInDegree)
                        startElement = element;
                }
            }            
            
            // Maps each distinct (in, out) pair to its row number. Point2D.Double compares by
            // coordinates, so two separately built points with equal degrees find the same entry.
            Map<Point2D.Double, Integer> rowMap = new HashMap<Point2D.Double, Integer>();
            UndirectedBreadthFirstSearchTree<ElementType> bfsTree = new UndirectedBreadthFirstSearchTree<ElementType>(graph, startElement);
            List<ElementType> elementList = bfsTree.getElementList();
            int level = 0;
            Set<ElementType> generation = bfsTree.getGeneration(level);
            int rowIndex = 0;
            // There can be no more distinct degree pairs than vertices, so an array the size of
            // the graph order holds every row index handed out below.
            int[] rowCount = new int[graph.getOrder()];
            
            // Each pass counts one breadth-first level into its rows, and the first empty
            // generation ends the walk.
            while (!generation.isEmpty())
            {
                for (ElementType element : generation)
                {
                    double inDegree = directedGraph.getInDegree(element);
                    double outDegree = directedGraph.getOutDegree(element);
                    Point2D.Double key = new Point2D.Double(inDegree, outDegree);
                    // Row numbers are handed out in first-seen order, so degree pairs met in
                    // earlier levels get lower row numbers.
                    if (!rowMap.containsKey(key))
                        rowMap.put(key, rowIndex++);
                    int index = rowMap.get(key);
                    rowCount[index]++;
                }
                level++;
                generation = bfsTree.getGeneration(level);
            }

            // Normalise row counts.
            
            for (int i : rowMap.values())
            {
                // Halving with integer division sets up centring: together with the pre-decrement
                // below, a row of 4 gets y = 1, 0, -1, -2 and a row of 3 gets y = 0, -1, -2. Each
                // row number appears once among the rowMap values, so each counter is halved only
                // once.
                rowCount[i] /= 2;
            }

            // Only vertices returned by the tree get a position. Each vertex's row is found by
            // rebuilding its degree key, which must match a key made in the counting loop.
            for (ElementType element : elementList)
            {
                double inDegree = directedGraph.getInDegree(element);
                double outDegree = directedGraph.getOutDegree(element);
                Point2D.Double key = new Point2D.Double(inDegree, outDegree);
                double x = rowMap.get(key);
                // The pre-decrement both yields this vertex's y and leaves the counter ready for
                // the next vertex of the same row.
                double y = --rowCount[(int)x];
                adimensionalLocationMap.put(element, new Point2D.Double(x, y));
            }
        
            return adimensionalLocationMap;
        }
        return adimensionalLocationMap;
    }

    
    /**
     * Vertices are grouped by the lowest in-degree and, among those, the highest out-degree left in
     * the pending set, and their neighbourhoods are added to that set.
     */
    public Map<ElementType, Point2D.Double> getAdimensionalLocationMap_old2(Graph<ElementType> graph)
    {   
        Map<ElementType, Point2D.Double> adimensionalLocationMap = new HashMap<ElementType, Point2D.Double>();
        if (graph instanceof DirectedGraph<?>)
        {
            DirectedGraph<ElementType> directedGraph = (DirectedGraph<ElementType>)graph;
            
            Set<ElementType> nextRow = new HashSet<ElementType>(graph.getVertexSet());
            Set<ElementType> doneSet = new HashSet<ElementType>();
            int rowIndex = 0;
            // Each pass forms one row. The loop ends because at least one pending vertex moves to
            // doneSet per pass: the first vertex always lowers minInDegree from MAX, so the chosen
            // pair belongs to a real pending vertex.
            while(nextRow.isEmpty() != true)
            {
                System.err.println("next row : " + nextRow);
                
                int minInDegree = Integer.MAX_VALUE;
                int maxOutDegree = 0;
                for (ElementType element : nextRow)
                {
                    // minInDegree and maxOutDegree are always updated together from a single
                    // vertex, so some pending vertex matches both in the next loop.
                    if (directedGraph.getInDegree(element) < minInDegree
                            || (directedGraph.getInDegree(element) == minInDegree && directedGraph.getOutDegree(element) > maxOutDegree))
                    {
                        minInDegree = directedGraph.getInDegree(element);
                        maxOutDegree = directedGraph.getOutDegree(element);
                    }
                }
                
                ArrayList<ElementType> rowList = new ArrayList<ElementType>();
                
                // A copy is iterated, since neighbourhoods are added to the pending set.
                for (ElementType element : new ArrayList<ElementType>(nextRow))
                {
                    if (directedGraph.getInDegree(element) == minInDegree
                            && directedGraph.getOutDegree(element) == maxOutDegree)
                    {
                        rowList.add(element);
                        doneSet.add(element);
                        nextRow.addAll(directedGraph.getNeighbourhoodSet(element));
                    }
                }
                
                // Removing doneSet drops this row and any neighbours already placed, so no vertex
                // is placed twice.
                nextRow.removeAll(doneSet);
                // The row is centred on zero; for example, 4 row vertices get columns -2..1.
                int columnIndex = - rowList.size() / 2;
                
                
                
                for (ElementType element : rowList)
                {
                    // Here the row index is x and the column is y.
                    adimensionalLocationMap.put(element, new Point2D.Double(rowIndex, columnIndex++));
                }
                rowIndex++;
                
            }
            
        
            return adimensionalLocationMap;
        }
        return adimensionalLocationMap;
    }
    
    
   
    public Map<ElementType, Point2D.Double> getAdimensionalLocationMap_old(Graph<ElementType> graph)
    {   
        Map<ElementType, Point2D.Double> adimensionalLocationMap = new HashMap<ElementType, Point2D.Double>();
        if (graph instanceof DirectedGraph<?>)
        {
            DirectedGraph<ElementType> directedGraph = (DirectedGraph<ElementType>)graph;
            Map<Double, Integer> rowCount = new HashMap<Double, Integer>();
            for (ElementType vertex : graph.getVertexSet())
            {
                // Rows are keyed by in-degree minus out-degree, so (in 3, out 1) and (in 2, out 0)
                // share x = 2.
                Double x = (double) directedGraph.getInDegree(vertex) - (double) directedGraph.getOutDegree(vertex);
                if (rowCount.containsKey(x) == false)
                {
                    rowCount.put(x, 0);
                }
                rowCount.put(x, rowCount.get(x) + 1);
            }

            for (Double x : rowCount.keySet())
            {
                // Halving and then counting down centres each row: a row of 5 starts at 2 and gets
                // y = 2, 1, 0, -1, -2. Here y is read before the decrement, unlike the
                // pre-decrement in the main method.
                rowCount.put(x, rowCount.get(x)/2);
            }

            for (ElementType vertex : graph.getVertexSet())
            {
                double x = (double) directedGraph.getInDegree(vertex) - (double) directedGraph.getOutDegree(vertex);
                double y = (double) rowCount.get(x);
                adimensionalLocationMap.put(vertex, new Point2D.Double(x, y));
                rowCount.put(new Double(x), (int)y - 1);
            }
        
            return adimensionalLocationMap;
        }
        return adimensionalLocationMap;
    }
    
    
    /**
     * Entries follow the iteration order of a copy of getVertexSet, so a caller pairing them with
     * vertices must walk the vertex set in the same order. Vertices with no map entry, as for a
     * non-directed graph, give null entries, and a null graph gives an empty list.
     */
    public List<Point2D.Double> getAdimensionalLocationList(Graph<ElementType> graph)
    {
        List<Point2D.Double> adimensionalLocationList = new ArrayList<Point2D.Double>();
        
        if (graph != null)
        {
            Map<ElementType, Point2D.Double> adimensionalLocationMap = getAdimensionalLocationMap(graph);
            List<ElementType> vertexList = new ArrayList<ElementType>(graph.getVertexSet());
            
            for (ElementType vertex : vertexList)
            {
                adimensionalLocationList.add(adimensionalLocationMap.get(vertex));
            }
            
            return adimensionalLocationList;
        }
        return adimensionalLocationList;
    }
}
