/*
 * Spring energy for layouts. The constructor turns the shortest-path weight between every vertex
 * pair into an ideal length l and a stiffness k. evaluate sums 0.5·k·(d−l)² over all pairs using
 * the current distances d, and derivative returns its gradient for a flattened position vector.
 * The matrices are symmetric with only off-diagonal entries filled; the diagonal stays zero and is
 * never read.
 */
package ch.qualaro.graph.drawing.automatic;

import ch.qualaro.graph.algorithm.shortestpath.DijkstraAlgorithm;
import ch.qualaro.graph.algorithm.shortestpath.ShortestPath;
import ch.qualaro.graph.data.DirectedPath;
import ch.qualaro.graph.data.Graph;

/**
 * An energy to be minimised by optimising the spring model layout.
 *
 * @param <ElementType> the type of elements in a set.
 */


public class SpringModelEnergy<ElementType> extends AbstractEnergy<ElementType>
{
    /**
     * K scales every stiffness, and L converts path weight into ideal length.
     */
    private final static double K = 5.0d;
    private final static double L = 1.0d;
    
    private double[][] sl = null;
    private double[][] k = null;
    private double[][] l = null;
    

    public SpringModelEnergy()
    {
        this(null);
    }
    
    
    public SpringModelEnergy(Graph<ElementType> graph)
    {
        super(graph);
        sl = new double[n][n];
        k = new double[n][n];
        l = new double[n][n];

        if (graph != null)
        {
            ShortestPath<ElementType> dijkstraAlgorithm = new DijkstraAlgorithm<ElementType>(graph);

            for (int i = 0; i < n; ++i)
            {
                for (int j = i + 1; j < n; ++j)
                {
                    DirectedPath<ElementType> shortestPath 
                            = dijkstraAlgorithm.getShortestPath(vertexList.get(i), vertexList.get(j));
                    // Every pair must be joined by a path. The first pair without one aborts
                    // construction, as does a path of zero weight, which would make k infinite.
                    if (shortestPath.isEmpty())
                    {
                        throw new IllegalArgumentException("Graph is not connected.");
                    }
                    sl[i][j] = shortestPath.getWeight();
                    sl[j][i] = sl[i][j];
                    l[i][j] = L * sl[i][j];
                    l[j][i] = l[i][j];
                    if (sl[i][j] == 0.0d)
                        throw new RuntimeException("sl[" + i + "][" + j + "] = 0.0.");
                    // Closer pairs get stiffer springs. A path weight of 2 gives l = 2 and k = 5/4
                    // = 1.25, so at distance 3 the pair adds 0.5·1.25·1² = 0.625 to the energy.
                    k[i][j] = K / (sl[i][j] * sl[i][j]);
                    k[j][i] = k[i][j];
                }
            }
        }
    }
    
    
    private double E()
    {
        double E = 0.0d;
        for (int i = 0; i < n - 1; ++i)
        {
            for (int j = i + 1; j < n; ++j)
            {

                if (Double.isNaN(k[i][j]))
                    throw new RuntimeException("k[i][j] is NaN.");
                if (Double.isNaN(d[i][j]))
                    throw new RuntimeException("d[i][j] is NaN.");
                if (Double.isNaN(l[i][j]))
                    throw new RuntimeException("l[i][j] is NaN.");
                
                // The bracket is (d − l)² expanded, so a pair contributes zero exactly when its
                // distance equals its ideal length.
                E += 0.5d * k[i][j] * 
                        (d[i][j] * d[i][j] + l[i][j] * l[i][j] - 2.0d * l[i][j] * d[i][j]);
            }
        }
        return E;
    }
    

    /**
     * The spring model energy.
     */
    @Override
    public double evaluate()
    {
        double f = E();
        return f;
    }
    
    
    /**
     * Partial derivative by x[m]: each pair term 0.5·k·(d−l)² gives k·(d−l)·(x[m]−x[i])/d, written
     * here as k·(x[m]−x[i])·(1 − l/d). dEdy follows the same pattern with y.
     */
    private double dEdx(int m)
    {
        double dEdx = 0.0d;
        for (int i = 0; i < n; ++i)
        {
            if (i != m)
            {
                // The 0.5 weight of E cancels the 2 of the squared difference.
                dEdx += k[i][m] * (x[m] - x[i]) * (1.0d - l[i][m] / d[i][m]);
            }
        }
        return dEdx;
    }
    
    
    private double dEdy(int m)
    {
        double dEdy = 0.d;
        for (int i = 0; i < n; ++i)
        {
            if (i != m)
            {
                dEdy += k[i][m] * (y[m] - y[i]) * (1.0d - l[i][m] / d[i][m]);
            }
        }
        return dEdy;
    }
    

    /**
     * The gradient of the spring model energy.
     */
    @Override
    public double[] derivative(double[] z)
    {
        // Positions are set from z first so that the gradient is taken at z. z holds all x values
        // followed by all y values, and df uses the same layout, with x derivatives at 0..n−1 and
        // y derivatives at n..2n−1.
        setPosition(z);
        
        double[] df = new double[2 * n];
        for (int i = 0; i < n; ++i)
        {
            df[i] = dEdx(i);
            df[n + i] = dEdy(i);
        }
        
        return df;
    }
    
}
