package ch.qualaro.graph.data;

/**
 * Class <tt>GraphFactory</tt> is a library of static methods to construct
 * extraordinary graphs.
 */
public class GraphFactory
{

    /**
     * Generate a cycle of given order with integer vertices (0,1,...,n-1) and
     * undirected edges. Each vertex i is connected to vertex (i+1) mod n.
     * 
     * @param order
     *            Order of the cycle generated.
     * @return The cycle of specified order with integer vertices.
     */
    public static Graph<Integer> cycle(int order)
    {
        // Delegates with isDirected false, so the result is an UndirectedGraph.
        return cycle(order, false);
    }

    /**
     * Generate a cycle of given order with integer vertices (0,1,...,n-1) and
     * undirected or directed connections. Each vertex i is connected to vertex
     * (i+1) mod n.
     * 
     * @param order
     *            Order of the cycle generated.
     * @return The cycle of specified order with integer vertices.
     */
    public static Graph<Integer> cycle(int order, boolean isDirected)
    {
        // Zero passes and yields an empty graph; only negative orders are refused.
        if (order < 0)
        {
            throw new IllegalArgumentException("Negative order : " + order);
        }

        Graph<Integer> cycle = null;
        if (isDirected)
        {
            cycle = new DirectedGraph<Integer>();
        } else
        {
            cycle = new UndirectedGraph<Integer>();
        }

        // Vertices are added only through addConnection, so order 0 leaves the graph with no
        // vertices.
        for (int tail = 0; tail < order; tail++)
        {
            // Wraps the last vertex back to 0, e.g. order 4 gives 0-1, 1-2, 2-3, 3-0. Order 1
            // gives the loop 0-0, and order 2 adds 0-1 then 1-0, which is the same undirected
            // edge.
            int head = (tail + 1) % order;
            cycle.addConnection(tail, head);
        }

        return cycle;

    }

    /**
     * Generate a <em>Star Graph</em> <tt>K(1,n)</tt> of given order with
     * integer vertices and undirected edges. A star of order n with integer
     * vertices (0,1,...,n-1) is the graph that contains:
     * <ul>
     * <li>A central vertex called <em>hub</em> connected to all other
     * <em>n-1</em> vertices.
     * <li><em>n-1</em> vertices are connected to the <em>hub</em> vertex but
     * not to each other.
     * </ul>
     * The size of this graph is <em>s = n-1</em> and the vertex <em>vh = 0</em>
     * is the center <em>hub</em> of the graph.
     * 
     * @param order
     *            Order of the star generated.
     * @return The star of specified order with integer vertices.
     */
    public static Graph<Integer> star(int order)
    {
        return star(order, false);
    }

    /**
     * Generate a star of given order with integer vertices and undirected or
     * directed connections. All vertices (1,2,...,n-1) are connected to the
     * hub vertex 0.
     * 
     * @param order
     *            Order of the star generated.
     * @return The star of specified order with integer vertices.
     */
    public static Graph<Integer> star(int order, boolean isDirected)
    {
        if (order < 0)
        {
            throw new IllegalArgumentException("Negative order : " + order);
        }

        Graph<Integer> star = null;
        if (isDirected)
        {
            star = new DirectedGraph<Integer>();
        } else
        {
            star = new UndirectedGraph<Integer>();
        }

        // The hub is added on its own first so that order 1 still gives a single isolated vertex
        // instead of an empty graph.
        int tail = 0;
        star.addVertex(tail);
        // Order n adds n-1 connections from hub 0, e.g. order 4 gives 0-1, 0-2 and 0-3.
        for (int head = 1; head < order; head++)
        {
            star.addConnection(tail, head);
        }

        return star;
    }

    /**
     * Generate a discrete graph (a graph without connections) with integer
     * vertices.
     * 
     * @param order
     *            Number of vertices in the graph.
     * @return A discrete graph with integer vertices.
     */
    public static Graph<Integer> discrete(int order)
    {
        return discrete(order, false);
    }

    /**
     * Generate a discrete graph (a graph without connections) with integer
     * vertices and undirected or directed connections.
     * 
     * @param order
     *            Number of vertices in the graph.
     * @param isDirected
     *            Is <tt>true</tt> if the graph is directed; <tt>false</tt>
     *            otherwise.
     * @return A discrete graph with integer vertices.
     */
    public static Graph<Integer> discrete(int order, boolean isDirected)
    {
        if (order < 0)
        {
            throw new IllegalArgumentException("Negative order : " + order);
        }
        
        Graph<Integer> discreteGraph = null;
        if (isDirected)
        {
            discreteGraph = new DirectedGraph<Integer>();
        } else
        {
            discreteGraph = new UndirectedGraph<Integer>();
        }
        

        DirectedGraph<Integer> dualGraph = new DirectedGraph<Integer>();
        // Vertices 0 to order-1 are added with no connections; order 0 gives an empty graph.
        for (int vertex = 0; vertex < order; vertex++)
        {
            discreteGraph.addVertex(vertex);
        }
        return discreteGraph;
    }

    /**
     * Generate a complete graph of given order with integer vertices,
     * undirected edges and no loops. All vertices (0,1,...,n-1) are connected
     * to each other.
     * 
     * @param order
     *            Order of the complete graph.
     * @return The complete graph of specified order containing integer
     *         vertices.
     */
    public static Graph<Integer> complete(int order)
    {
        return complete(order, false, false);
    }

    /**
     * Generate a complete graph of given order with integer vertices,
     * undirected or directed connections and with or without loops. Vertices
     * (0,1,...,n-1) are connected to each other.
     * 
     * @param order
     *            Order of the complete graph.
     * @param isDirected
     *            Is <tt>true</tt> if the graph is directed; <tt>false</tt>
     *            otherwise.
     * @param hasLoops
     *            Is <tt>true</tt> if the graph has loops; <tt>false</tt>
     * @return The complete graph of specified order containing integer
     *         vertices.
     */
    public static Graph<Integer> complete(
            int order,
            boolean isDirected,
            boolean hasLoops)
    {
        if (order < 0) {
            throw new IllegalArgumentException("Negative order : " + order);
        }

        Graph<Integer> completeGraph = null;
        if (isDirected)
        {
            completeGraph = new DirectedGraph<Integer>();
        } else
        {
            completeGraph = new UndirectedGraph<Integer>();
        }


        DirectedGraph<Integer> dualGraph = new DirectedGraph<Integer>();
        
        // Visits every ordered pair, so an undirected graph is offered each edge twice, once as
        // (tail, head) and once as (head, tail), and relies on equal edges being stored once.
        for (int tail = 0; tail < order; tail++)
        {
            completeGraph.addVertex(tail);
            for (int head = 0; head < order; head++)
            {
                // Skips tail == head unless loops are requested, e.g. order 3 without loops offers
                // 6 ordered pairs that form 3 undirected edges.
                if(head != tail || hasLoops)
                {
                    completeGraph.addConnection(tail, head);
                }
            }
        }

        return completeGraph;
    }

}
