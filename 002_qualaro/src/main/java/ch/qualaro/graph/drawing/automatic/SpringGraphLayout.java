/*
 * Lays out a graph by minimising SpringModelEnergy with a conjugate-gradient optimiser and caches
 * one result per graph. getAdimensionalLocationMap recomputes only when the requested graph
 * differs from the previous one by equals. computeNewAdimensionalLocationMap starts from circle
 * positions for n vertices and lets the optimiser move them. It then reads vertices and positions
 * back by the energy's indices.
 */
package ch.qualaro.graph.drawing.automatic;

import ch.qualaro.graph.data.Graph;
import ch.qualaro.graph.drawing.AbstractGraphLayout;
import ch.qualaro.math.optimisation.ConjugateGradient;

import java.awt.geom.Point2D;
import java.util.HashMap;
import java.util.Map;

/**
 * A graph layout using the spring model method,
 * minimising some spring energy function (SpringModelEnergy).
 *
 * @param <ElementType> the type of elements in a set.
 */


public class SpringGraphLayout<ElementType> extends AbstractGraphLayout<ElementType>
{
    private Graph<ElementType> oldGraph = null;
    /**
     * Returned to callers as is, so the same map instance is handed out until the graph changes.
     */
    private Map<ElementType, Point2D.Double> oldAdimensionalLocationMap = null;
    private SpringModelEnergy<ElementType> energy = null;
    
    
    public SpringGraphLayout()
    {
        super();
        
        oldGraph = null;
        oldAdimensionalLocationMap = new HashMap<ElementType, Point2D.Double>(0);
        
        energy = new SpringModelEnergy<ElementType>();
    }
    
    
    public SpringGraphLayout(Graph<ElementType> graph)
    {
        super();
        
        oldGraph = null;
        oldAdimensionalLocationMap = new HashMap<ElementType, Point2D.Double>(0);

        // setGraph builds the energy for the graph.
        setGraph(graph);
    }
    
    private Map<ElementType, Point2D.Double> computeNewAdimensionalLocationMap(Graph<ElementType> graph)
    {
        Map<ElementType, Point2D.Double> adimensionalLocationMap 
            = new HashMap<ElementType, Point2D.Double>();
        if (graph != null)
        {
            // As in the annealing layout, the energy is built for the graph asked for.
            energy = new SpringModelEnergy<ElementType>(graph);
            int n = energy.getCount();
        
            // Starting positions are the n circle points, taken by index.
            energy.setPosition(CircularGraphLayout.getAdimensionalLocationList(n));
            
            // Constructing the optimiser minimises the energy.
            new ConjugateGradient(energy);            
            
            // The positions read back are whatever the energy holds once the optimiser's
            // constructor has returned.
            for (int i = 0; i < n; ++i)
            {
                ElementType vertex = energy.getVertex(i);
                Point2D.Double adimensionalLocation = energy.getPosition(i);
                adimensionalLocationMap.put(vertex, adimensionalLocation);
            }
            
            return adimensionalLocationMap;
        }
        return adimensionalLocationMap;
    }
    
    
    @Override
    public Map<ElementType, Point2D.Double> getAdimensionalLocationMap(Graph<ElementType> newGraph)
    {
        // Same cache rule as the annealing layout: recompute when one graph is null and the other
        // is not, or both are non-null and unequal. Two nulls return the cached map, which starts
        // empty.
        if ( (oldGraph != null && !oldGraph.equals(newGraph)) 
             || (newGraph != null && !newGraph.equals(oldGraph)))
        {
            Map<ElementType, Point2D.Double> newAdimensionalLocationMap 
                    = computeNewAdimensionalLocationMap(newGraph);
            oldAdimensionalLocationMap = newAdimensionalLocationMap;
        }
        
        oldGraph = newGraph;
        return oldAdimensionalLocationMap;
    }
}
