/*
 * Lays out a graph by simulated annealing on SimulatedAnnealingEnergy and caches one result per
 * graph. getAdimensionalLocationMap recomputes only when the requested graph differs from the
 * previous one by equals. computeNewAdimensionalLocationMap starts from the FluxGraphLayout
 * positions and runs 10 cooling steps of 30 perturbations per vertex each. It then reads the last
 * accepted positions back through the energy's vertex indices. The temperature T both scales how
 * readily worse moves are accepted and sets how far perturbation moves each vertex, so steps
 * shrink as the layout cools.
 */
package ch.qualaro.graph.drawing.automatic;

import ch.qualaro.graph.data.Graph;
import ch.qualaro.graph.drawing.AbstractGraphLayout;

import java.awt.geom.Point2D;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A graph layout using simulated annealing,
 * minimising some energy function (SimulatedAnnealingEnergy).
 *
 * @param <ElementType> the type of elements in a set.
 */


public class SimulatedAnnealingGraphLayout<ElementType> extends AbstractGraphLayout<ElementType>
{
    private static final int maximalIterationCount = 10; 
    private static final int maximalPerturbationFactor = 30; 
    /**
     * NaN until a layout is computed. perturbation reads it as the step length, so it only has a
     * usable value after computeNewAdimensionalLocationMap sets it to 1.
     */
    private double T = Double.NaN;
    /**
     * The last cooling step runs at 0.75^9, about 0.075, and T ends at 0.75^10, about 0.056.
     */
    private final static double gamma = 0.75d;
    
    
    private Graph<ElementType> oldGraph = null;
    /**
     * Returned to callers as is, so the same map instance is handed out until the graph changes.
     */
    private Map<ElementType, Point2D.Double> oldAdimensionalLocationMap = null;
    private SimulatedAnnealingEnergy<ElementType> energy = null;
    
    
    public SimulatedAnnealingGraphLayout()
    {
        super();
        
        oldGraph = null;
        oldAdimensionalLocationMap = new HashMap<ElementType, Point2D.Double>(0);
        
        energy = new SimulatedAnnealingEnergy<ElementType>();
    }
    
    
    public SimulatedAnnealingGraphLayout(Graph<ElementType> graph)
    {
        super();
        
        oldGraph = null;
        oldAdimensionalLocationMap = new HashMap<ElementType, Point2D.Double>(0);

        // setGraph builds the energy for the graph.
        setGraph(graph);
    }

    @Override
    public Map<ElementType, Point2D.Double> getAdimensionalLocationMap(Graph<ElementType> newGraph)
    {
        // Recomputes when exactly one of the two graphs is null, or both are non-null and unequal.
        // Two nulls keep the cached map, which starts empty.
        if ( (oldGraph != null && !oldGraph.equals(newGraph)) 
             || (newGraph != null && !newGraph.equals(oldGraph)))
        {
            Map<ElementType, Point2D.Double> newAdimensionalLocationMap 
                    = computeNewAdimensionalLocationMap(newGraph);
            oldAdimensionalLocationMap = newAdimensionalLocationMap;
        }
        
        // Stored even when nothing was recomputed, so the next call compares against this graph.
        oldGraph = newGraph;
        return oldAdimensionalLocationMap;
    }
    
    
    private Map<ElementType, Point2D.Double> computeNewAdimensionalLocationMap(Graph<ElementType> graph)
    {
        Map<ElementType, Point2D.Double> adimensionalLocationMap 
            = new HashMap<ElementType, Point2D.Double>();
        if (graph != null)
        {
            // The energy is built for the graph asked for, not the constructor's.
            energy = new SimulatedAnnealingEnergy<ElementType>(graph);
            int n = energy.getCount();
           
            /*
             *  Generate initial configuration
             */
            T = 1d;
            
            FluxGraphLayout<ElementType> fluxGraphLayout = new FluxGraphLayout<ElementType>();
            
            // The flux layout's positions come in vertex-set order and become the energy's
            // starting configuration.
            energy.setPosition(fluxGraphLayout.getAdimensionalLocationList(graph));
             

            /**
             * Equilibrate the system
             */
            List<Point2D.Double> oldPosition = energy.getPositionList();
            // oldPosition and oldEnergy always describe the last accepted configuration, and every
            // perturbation starts from it.
            double oldEnergy = energy.evaluate();
            
            for (int iteration = 0; iteration < maximalIterationCount; ++iteration)
            {                
                // Each cooling step tries 30·n perturbations, for example 300 for 10 vertices.
                for (int perturbation = 0; perturbation < maximalPerturbationFactor*n; ++perturbation)
                {
                    // Apply a perturbation to the current configuration.
                    List<Point2D.Double> newPosition = perturbation(oldPosition);
                    energy.setPosition(newPosition);
                    
                    double newEnergy = energy.evaluate(); 
                    
                    final double random = Math.random();

                    // Better moves are always taken. A move worse by ΔE is taken with probability
                    // exp(−ΔE/T): ΔE = 1 is accepted about 37% of the time at T = 1, but only
                    // about once in 22,000 tries at T = 0.1.
                    if (newEnergy < oldEnergy || random <  Math.exp((oldEnergy - newEnergy)/T))
                    {
                        // The new configuration is accepted.
                        oldEnergy = newEnergy;
                        oldPosition = newPosition;
                    }
                }                
                // Lower temperature ...
                T = T * gamma;
            }
            
            // Apply the last accepted position.
            energy.setPosition(oldPosition);
            
            // Vertex i and position i both come from the energy, so the pairing follows its own
            // indexing.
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
    
    
    
    /**
     * Moves every vertex by exactly the distance T in an independent, uniformly random direction.
     * New points are built, so the input list and its points are left unchanged.
     */
    private List<Point2D.Double> perturbation(List<Point2D.Double> oldPositionList)
    {
        List<Point2D.Double> newPositionList = new ArrayList<Point2D.Double>(oldPositionList.size());
        for (Point2D.Double oldPosition : oldPositionList)
        {
            final double alpha = 2.0 * Math.PI * Math.random();
            final double r = T;
            Point2D.Double newPosition = new Point2D.Double(oldPosition.x + r * Math.cos(alpha), oldPosition.y + r * Math.sin(alpha));
            newPositionList.add(newPosition);
        }
        
        return newPositionList;
    }

}
