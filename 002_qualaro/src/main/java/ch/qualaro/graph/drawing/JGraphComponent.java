/*
 * Draws a connected graph as a Swing panel whose children are vertex and connection drawings, and
 * lets the user drag vertices with the mouse. setComponent builds one JVertex per vertex and one
 * JConnection per connection, keeps maps between elements and their drawings, and picks a circular
 * or flux layout by vertex count. The panel listens to each vertex drawing it creates:
 * mousePressed records the grab point and the incident connections, mouseDragged moves the vertex,
 * reports it to the layout and re-bounds those connections, and mouseReleased clears that drag
 * state.
 */
package ch.qualaro.graph.drawing;

import ch.qualaro.graph.data.Arc;
import ch.qualaro.graph.data.Connection;
import ch.qualaro.graph.data.Graph;
import ch.qualaro.graph.drawing.automatic.CircularGraphLayout;
import ch.qualaro.graph.drawing.automatic.FluxGraphLayout;

import java.awt.Color;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import javax.swing.JPanel;

public class JGraphComponent<Element> extends JPanel implements MouseListener, MouseMotionListener
{
	/**
	 * Graph currently drawn; null until setComponent receives a non-null graph, and set back to
	 * null when it receives null.
	 */
	private Graph<Element> graphComponent = null;
	private Map<Element, JVertex<Element>> vertexMap = null;
	/**
	 * Reverse of vertexMap, from drawing back to element; getVertex uses it during drags.
	 */
	private Map<JVertex<Element>, Element> drawingMap = null;
	private Map<Connection<Element>, JConnection<Element>> connectionMap = null;
	/**
	 * Also read by JVertex, which uses it for its outline width and adds it to its radius.
	 */
	public static final float maxStrokeWidth = 5f;
	final static int minimumSize = 500;
	private static final long serialVersionUID = 1L;
	
	/**
	 * Class constructor. (not default since superclass constructor with parameter is used)
	 */
	public JGraphComponent()
	{
		// Starts with a CircularGraphLayout built without a graph; setComponent replaces it once a
		// graph is set.
		super(new CircularGraphLayout());
		setOpaque(true);
		setBackground(Color.white);
		graphComponent= null;
		vertexMap = new HashMap<Element, JVertex<Element>>();
		drawingMap = new HashMap<JVertex<Element>, Element>();
		connectionMap = new HashMap<Connection<Element>, JConnection<Element>>();
	}

	/**
	 * Constructs a drawing of a given graphComponent.
	 * 
	 * @param component - the graph component to draw.
	 */
	public JGraphComponent(Graph<Element> component)
	{
		this();
		setComponent(component);
	}

	public Graph<Element> getComponent()
	{
		return graphComponent;
	}

	public void setComponent(Graph<Element> component)
	{
		if (component != null)
		{
			// Setting an equal graph again rebuilds nothing; only the size at the end is
			// refreshed.
			if (!component.equals(graphComponent))
			{
				// A disconnected graph is rejected with IllegalArgumentException before any
				// existing drawing is removed.
				if (component.isConnected())
				{
					removeAll();
					vertexMap.clear();
					connectionMap.clear();
					graphComponent = component;
					
					// one JVertex per vertex
					for (Element vertex: component.getVertexSet())
					{
						JVertex<Element> vertexDrawing = new JVertex<Element>(vertex);
						vertexMap.put(vertex, vertexDrawing);
						drawingMap.put(vertexDrawing, vertex);
						// The mouse handlers below cast the event source to JVertex, which relies
						// on the panel being registered on these vertex drawings.
						vertexDrawing.addMouseListener(this);
						vertexDrawing.addMouseMotionListener(this);
						add(vertexDrawing);
					}
					
					// one JConnection per connection
					for (Connection<Element> connection: component.getConnectionSet())
					{
						// getVertexView looks up drawings made by the vertex loop, so this loop
						// has to run after it or the endpoints would be null.
						JVertex tailVertexDrawing = null;
						JVertex headVertexDrawing = null;
						boolean isDirected = false;
						if (connection instanceof Arc)
						{
							Arc<Element> arc = (Arc<Element>)connection;
							tailVertexDrawing = getVertexView(arc.getTail());
							headVertexDrawing = getVertexView(arc.getHead());
							isDirected = true;
						}
						else
						{
							// An undirected connection takes its endpoints in the incident set's
							// iteration order; a loop has a single incident vertex, so index 0
							// serves as both ends.
							Object[] incidentVertexArray = connection.getIncidentVertexSet().toArray();
							tailVertexDrawing = getVertexView((Element)incidentVertexArray[0]);
							headVertexDrawing = getVertexView((Element)incidentVertexArray[connection.isLoop()?0:1]);
						}
						JConnection<Element> connectionDrawing = new JConnection<Element>(isDirected, tailVertexDrawing, headVertexDrawing);
						connectionMap.put(connection, connectionDrawing);
						add(connectionDrawing);
					}
					
					// Graphs with up to four vertices are placed on a circle; five or more use
					// FluxGraphLayout.
					if (component.getOrder() < 5)
						setLayout(new CircularGraphLayout(component));
					else
						setLayout(new FluxGraphLayout(component));
					
					invalidate();
				}
				else throw new IllegalArgumentException("Graph is disconnected.");
			}
		}
		else
		{
			graphComponent = null;
			removeAll();
			vertexMap.clear();
			invalidate();
		}
		
		// Runs on every path, including when the graph was left unchanged.
		setSize(getPreferredSize());
	}

	public JVertex<Element> getVertexView(Element element)
	{
		JVertex<Element> vertexDrawing = vertexMap.get(element);
		return vertexDrawing;
	}
	
	public Element getVertex(JVertex<Element> vertexDrawing)
	{
		Element vertex = drawingMap.get(vertexDrawing);
		return vertex;
	}

	@Override
	public void mouseClicked(MouseEvent e) {}

	@Override
	public void mouseEntered(MouseEvent e) {}

	@Override
	public void mouseExited(MouseEvent e) {}

	private Point mouseLocationOffset = null;

	private Set<JConnection<Element>> incidentConnectionDrawingSet = null;

	/**
	 * Scans every connection drawing and returns a new set on each call; the local set shadows the
	 * field of the same name, which this method leaves untouched.
	 */
	public Set<JConnection<Element>> getIncidentConnectionSet(JVertex<Element> vertexDrawing)
	{
		HashSet<JConnection<Element>> incidentConnectionDrawingSet = new HashSet<JConnection<Element>>();
		for (JConnection<Element> connectionDrawing: connectionMap.values())
			if (connectionDrawing.isIncident(vertexDrawing))
				incidentConnectionDrawingSet.add(connectionDrawing);
		
		return incidentConnectionDrawingSet;
	}

	@Override
	public void mousePressed(MouseEvent mouseEvent)
	{
		JVertex<Element> vertexDrawing = (JVertex<Element>)mouseEvent.getSource();
		Point mouseLocation = mouseEvent.getPoint();
		
		// A press outside the drawn circle leaves mouseLocationOffset null, so drags from that
		// press are ignored.
		if (vertexDrawing.isInsideCircle(mouseLocation))
		{
			// Grab point in the vertex's own coordinates; subtracting it while dragging keeps the
			// vertex at the same place relative to the cursor.
			mouseLocationOffset = mouseLocation;
			incidentConnectionDrawingSet = getIncidentConnectionSet(vertexDrawing);
		}
	}

	@Override
	public void mouseReleased(MouseEvent mouseEvent)
	{
		// With mouseLocationOffset null, mouseDragged does nothing until the next press inside a
		// circle.
		mouseLocationOffset = null;
		incidentConnectionDrawingSet = null;
	}

	@Override
	public void mouseDragged(MouseEvent mouseEvent)
	{
		if (mouseLocationOffset != null)
		{
			JVertex<Element> vertexDrawing = (JVertex<Element>)mouseEvent.getSource();
			// Converts the drag point to panel coordinates; subtracting the grab offset then gives
			// the new top-left. Example: a vertex at (100,50) grabbed at (10,12) and dragged to
			// (15,20) in its own coordinates gives (115,70), then (105,58).
			mouseEvent.translatePoint(vertexDrawing.getX(), vertexDrawing.getY());
			Point newMouseLocation = mouseEvent.getPoint();
			
			// calculate the new location of the vertex drawing
			newMouseLocation.x -= mouseLocationOffset.x;
			newMouseLocation.y -= mouseLocationOffset.y;
			Point newLocation = new Point(newMouseLocation.x, newMouseLocation.y);

			// currently occupied rectangle, slightly enlarged
			Rectangle dirtyRectangle = new Rectangle(vertexDrawing.getBounds());
			dirtyRectangle.x --;
			dirtyRectangle.y --;
			dirtyRectangle.width += 2;
			dirtyRectangle.height += 2;
			vertexDrawing.setBounds(newLocation.x,newLocation.y, vertexDrawing.getWidth(), vertexDrawing.getHeight());
			
			// update the location of the vertex to the layout
			GraphLayout layout = (GraphLayout)getLayout();
			Element vertex = getVertex(vertexDrawing);
			// Passes the new top-left and the dragged element to the layout; the cast requires the
			// panel's current layout to be a GraphLayout.
			layout.updateLocation(newLocation, this, vertex);
			
			// Only the connections cached at press time are re-bounded, from their endpoints'
			// current positions.
			for (JConnection<Element> incidentConnectionDrawing: incidentConnectionDrawingSet)
			{
				JVertex tailVertexDrawing = incidentConnectionDrawing.getTail();
				JVertex headVertexDrawing = incidentConnectionDrawing.getHead();
				Rectangle connectionBounds = AbstractGraphLayout.computeConnectionBounds(tailVertexDrawing, headVertexDrawing);
				incidentConnectionDrawing.setBounds(connectionBounds);
			}
		}
	}

	@Override
	public void mouseMoved(MouseEvent e) {}
}
