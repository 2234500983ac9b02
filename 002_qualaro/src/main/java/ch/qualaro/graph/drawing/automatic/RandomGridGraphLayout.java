/*
 * Searches for an arrangement with low spring energy by random position swaps.
 * getAdimensionalLocationMap builds a SpringModelEnergy for the graph and swaps the positions of
 * two randomly chosen vertex indices 5000 times, never undoing a swap. Whenever the energy drops
 * below the lowest value seen, it keeps a copy of the position list. The static
 * getAdimensionalLocationList supplies the square grid that stands as the result when no swap
 * beats the starting energy. Results are paired with vertices by index in a copy of the vertex
 * set.
 */
package ch.qualaro.graph.drawing.automatic;

import ch.qualaro.graph.data.Graph;
import ch.qualaro.graph.drawing.AbstractGraphLayout;
import ch.qualaro.math.Random;

import java.awt.geom.Point2D;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A graph layout whose layout points are randomly arranged on a square grid.
 *
 * @param <ElementType> the type of elements in a set.
 */


public class RandomGridGraphLayout<ElementType> extends AbstractGraphLayout<ElementType>
{
    /**
     * Replaced by a new energy on every getAdimensionalLocationMap call, so the instance built by
     * a constructor only serves until the first layout.
     */
    private SpringModelEnergy<ElementType> energy = null;
    private final static int iterationCount = 5000;
    
    public RandomGridGraphLayout()
    {
        super();
        energy = new SpringModelEnergy<ElementType>();
    }
    
    
    public RandomGridGraphLayout(Graph<ElementType> graph)
    {
        super();
        energy = new SpringModelEnergy<ElementType>(graph);
        setGraph(graph);
    }


    @Override
    public Map<ElementType, Point2D.Double> getAdimensionalLocationMap(Graph<ElementType> graph)
    {
        final int vertexCount = (graph != null) ? graph.getOrder() : 0;
        energy = new SpringModelEnergy<ElementType>(graph);
        
        Map<ElementType, Point2D.Double> adimensionalLocationMap = new HashMap<ElementType, Point2D.Double>();
        if (graph != null)
        {
            List<ElementType> vertexList = new ArrayList<ElementType>(graph.getVertexSet());
            
            // The baseline is the energy of the positions the new energy starts with, not of the
            // grid built on the next line.
            double minimalEnergy = energy.evaluate();
            List<Point2D.Double> optimalAdimensionalLocationList = getAdimensionalLocationList(vertexCount);
            
            for (int iteration = 0; iteration < iterationCount; ++iteration)
            {
                int i = Random.getInteger(vertexCount);
                int j = Random.getInteger(vertexCount);
                
                Point2D.Double x = energy.getPosition(i);
                Point2D.Double y = energy.getPosition(j);
                energy.setPosition(i, y);
                energy.setPosition(j, x);
                
                // Swaps accumulate: a worse arrangement still becomes the starting point of the
                // next swap, and only the best list seen is remembered.
                double E = energy.evaluate();
                if (E < minimalEnergy)
                {
                    minimalEnergy = E;
                    optimalAdimensionalLocationList = energy.getPositionList();
                }
            }
            
            // Vertices are paired with positions purely by index.
            for (int i = 0; i < vertexCount; ++i)
            {
                ElementType vertex = vertexList.get(i);
                Point2D.Double adimensionalLocation = optimalAdimensionalLocationList.get(i);
                adimensionalLocationMap.put(vertex, adimensionalLocation);
            }
            
            return adimensionalLocationMap;
        }
        adimensionalLocationMap.clear();
        return adimensionalLocationMap;
    }
    
    
    
    /**
     * Generates the adimensional location list for a square grid comprising 
     * the given number of points.
     * 
     * @param vertexCount the number of vertices or points in the grid.
     * @return the adimensional location list of grid points.
     */
    public static List<Point2D.Double> getAdimensionalLocationList(int vertexCount)
    {
        ArrayList<Point2D.Double> adimensionalLocationList 
            = new ArrayList<Point2D.Double>();
        
        // A negative count gives an empty list.
        if (vertexCount >= 0)
        {
            // The grid is as wide as the rounded-up square root of the count: for 10 points there
            // are 4 columns, and point 9 lands at row 2, column 1. With 0 points the width is 0,
            // but the loop never runs, so there is no division by zero. x holds the row and y the
            // column.
            int columnCount = (int)Math.ceil(Math.sqrt(vertexCount));            
            for (int vertexIndex = 0; vertexIndex < vertexCount; ++vertexIndex)
            {
                int rowIndex = vertexIndex / columnCount;
                int columnIndex = vertexIndex % columnCount;            
                Point2D.Double adimensionalLocation 
                    = new Point2D.Double((double)rowIndex, (double)columnIndex);
                adimensionalLocationList.add(adimensionalLocation);
            }
            
            return adimensionalLocationList;
        }
        return adimensionalLocationList;
    }
}
