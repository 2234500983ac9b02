package ch.qualaro.graph.data;

import java.util.HashSet;
import java.util.Set;

/**
 * An undirected connection between one or two vertices.
 * 
 * @param <Element>
 */
public class Edge<Element> extends AbstractConnection<Element>
{

    /**
     * Holds one element for a loop and two otherwise, since a set keeps equal elements once;
     * equality and hashing rest on this set alone.
     */
    private Set<Element> incidentVertexSet = null;

    public Edge(Element element1, Element element2)
    {
        // The set is created before the null checks, so a null second element throws only after
        // the first one was added to a set that is then discarded.
        incidentVertexSet = new HashSet<Element>(2);
        if (element1 == null)
        {
            throw new IllegalArgumentException("Element1 is null.");
        }
        this.incidentVertexSet.add(element1);
        if (element2 == null)
        {
            throw new IllegalArgumentException("Element2 is null.");
        }
        this.incidentVertexSet.add(element2);
    }

    public Set<Element> getIncidentVertexSet()
    {
        return incidentVertexSet;
    }

    /**
     * True only when both constructor arguments were equal, since the set then collapsed to one
     * element.
     */
    public boolean isLoop()
    {
        boolean isLoop = incidentVertexSet.size() == 1;
        return isLoop;
    }

    public boolean isDirected()
    {
        boolean isDirected = false;
        return isDirected;
    }

    /**
     * Built from the vertex set only, so {a,b} and {b,a} hash alike and match equals; mutating an
     * element after insertion changes the hash.
     */
    @Override
    public int hashCode()
    {
        int hashCode = incidentVertexSet.hashCode();
        return hashCode;
    }

    @Override
    public boolean equals(Object object)
    {
        if (this == object)
        {
            return true;
        }
        if (object == null)
        {
            return false;
        }
        if (object instanceof Edge)
        {
            Edge<Element> edge = (Edge<Element>) object;
            // Expecting immutable elements E !
            return this.incidentVertexSet.equals(edge.getIncidentVertexSet());
        }
        return false;
    }

    @Override
    public String toString()
    {
        String string = "{";
        for (Element incidentVertex : incidentVertexSet)
        {
            string += (string.length() > 1 ? "," : "") + incidentVertex;
        }
        string += "}";
        return string;
    }

    /**
     * Returns the arcs between every ordered pair of incident vertices, each
     * carrying the color, label and weight of this edge.
     * 
     * @return The set of arcs.
     */
    public Set<Arc<Element>> getArcSet()
    {
        // A loop {a} yields the single arc (a,a); an edge {a,b} yields the two arcs (a,b) and
        // (b,a).
        Set<Arc<Element>> arcSet = new HashSet<Arc<Element>>(2);
        for (Element incidentVertex1 : incidentVertexSet)
        {
            for (Element incidentVertex2 : incidentVertexSet)
            {
                if (incidentVertexSet.size() > 1 && incidentVertex1.equals(incidentVertex2))
                {
                    continue;
                }
                Arc<Element> arc = new Arc<Element>(incidentVertex1, incidentVertex2);
                arc.setColor(getColor());
                arc.setLabel(getLabel());
                arc.setWeight(getWeight());
                arcSet.add(arc);
            }
        }
        return arcSet;
    }

}
