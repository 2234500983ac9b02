package ch.qualaro.graph.drawing.automatic;

import ch.qualaro.graph.data.Graph;

import java.awt.geom.Line2D;
import java.util.ArrayList;
import java.util.List;

/**
 * An energy to be minimised by the simulated annealing layout.
 *
 * @param <ElementType> the type of elements in a set.
 */


public class SimulatedAnnealingEnergy<ElementType> extends AbstractEnergy<ElementType>
{
    /**
     * Added to every border distance so that a vertex exactly on a border yields a large finite
     * penalty instead of infinity.
     */
    private static final double EPS = 1e-10; // Offset avoiding division by zero.
    private double lambda1 = 10.0d;
    private double lambda2 = 1.0d;
    private double lambda3 = 2.0d;
    private double lambda4 = 10.0d;

    public SimulatedAnnealingEnergy(Graph<ElementType> graph)
    {
        super(graph);
    }
    
    public SimulatedAnnealingEnergy()
    {
        this(null);
    }
  
    /**
     * The total cost of the current layout.
     * @return double
     */
    @Override
    public double evaluate()
    {
        // This is a sum of weighted terms: pair repulsion (lambda1), border proximity (lambda2),
        // pair distance (lambda3) and edge crossings (lambda4).
        double a = 0.0d;
        
        /**
         * Penalty term for each vertex pair (v,w):
         * weighted by lambda1:
         * 
         * 1/(d(v,w)^2)
         * 
         */  
        for (int i = 0; i < n; ++i)
        {
            for (int j = i + 1; j < n; ++j)
            {
                // Coincident vertices make d zero and this term infinite, not NaN; the NaN check
                // below does not catch that case.
                a += lambda1 / (d[i][j] * d[i][j]);
            }
        }
        if (Double.isNaN(a))
            throw new RuntimeException("a is NaN.");

        
        // Penalty term for vertices close to the borders of the drawing.
        double m = 0.0d;
        
        for (int i = 0; i < n; ++i)
        {
            double l = Math.abs(x[i] - 0d) + EPS;
            // Borders are the box from 0 to n on both axes, so the drawing area grows with the
            // vertex count.
            double b = Math.abs(y[i] - n) + EPS;
            double r = Math.abs(x[i] - n) + EPS;
            double t = Math.abs(y[i] - 0d) + EPS;  
            
            m += lambda2 * 
                    ( 
                     1.0d/(l*l) + 1.0d/(b*b) + 1.0d/(r*r) + 1.0d/(t*t)
                    ); 
        }
        if (Double.isNaN(m))
            throw new RuntimeException("m is NaN.");


        
        double c = 0.0d;
        // Penalty term for long distances between vertex pairs
        for (int i = 0; i < n; ++i)
        {
            for (int j = i + 1; j < n; ++j)
            {
                c += lambda3 * d[i][j];}                
        }

        if (Double.isNaN(c))
            throw new RuntimeException("c is NaN.");
        
        List<Line2D.Double> lineList = new ArrayList<Line2D.Double>();
        for (int i = 0; i < connectionList.size(); ++i)
        {
            List<Integer> connection = connectionList.get(i);
            int k = connection.get(0);
            int l = connection.get(1);
            Line2D.Double line = new Line2D.Double(x[k],y[k],x[l],y[l]);
            lineList.add(line);
        }

        int crossingsCount = 0;
        for (int i = 0; i < lineList.size(); ++i)
        {
            Line2D.Double line0 = lineList.get(i);
            for (int j = i + 1; j < lineList.size(); ++j)
            {
                Line2D.Double line1 = lineList.get(j);
                
                // Lines sharing an endpoint also intersect, so edges meeting at a common vertex
                // each count as a crossing.
                if (line0.intersectsLine(line1))
                    crossingsCount++;
            
            }
        }
        double d = lambda4 * crossingsCount;
        
        double e = 0.0d;
        double cost = a + m +  c  + d + e;
        return cost;
    }
    

    /**
     * No gradient is provided for this energy.
     */
    @Override
    public double[] derivative(double[] z)
    {
        return null;
    }
}
