package ch.qualaro.graph.drawing;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Paint;
import java.awt.Point;
import java.awt.RenderingHints;
import java.awt.Stroke;
import java.awt.geom.Ellipse2D;
import java.util.Set;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

/**
 * This class defines a graphical component that can be placed in a graph layout
 * in order to draw the vertex of a graph. A drawing provides all the graphical
 * attributes that can be useful for drawing the vertex on the screen.
 * 
 * A vertex associates an element in the graph (to draw) and a
 * label that will be used to name it.
 * 
 * 
 * @param <Element> - the type of elements manipulated by this class (must
 *            belong to the same class of the elements manipulated by the
 *            containing graph).
 */
public class JVertex<Element> extends JPanel
{
	/**
	 * The label is centred inside the circle by setBounds and sets the circle's size.
	 */
	private JLabel label = null;
	private final static long serialVersionUID = 1L;
	/**
	 * Fill colour used while the vertex is selected.
	 */
	private static final Color selectedColor = new Color(181,213,255);
	private boolean isSelected = false;
	private Element element = null;

	public Element getElement()
	{
		return element;
	}

	public JVertex(Element element)
	{
		// Null layout: the label is positioned by hand in setBounds.
		super(null);
		// A null element fails here, because its text is read for the label.
		label = new JLabel(element.toString());
		label.setHorizontalAlignment(SwingConstants.CENTER);
		label.setVerticalAlignment(SwingConstants.CENTER);
		this.element = element;
		
		setVisible(true);
		isSelected = false;
		
		label.setEnabled(false);
		// Vertices start disabled, which hides the label text and draws a grey outline with no
		// width.
		setEnabled(false);
		label.setOpaque(false);
		setOpaque(false);
		add(label);
	}
	
	public boolean isSelected()
	{
		return isSelected;
	}
	
	public void setSelected(boolean isSelected)
	{
		if (isSelected != this.isSelected)
		{
			this.isSelected = isSelected;
			repaint();
		}
	}

	@Override
	public void setEnabled(boolean isEnabled)
	{
		// label is assigned in the constructor before super.setEnabled is called, so it is never
		// null here.
		label.setEnabled(isEnabled); // label is not visible unless enabled
		super.setEnabled(isEnabled);
		// Assumes the parent is a JGraphComponent; before the vertex is added there is no parent,
		// so the connections are left alone.
		JGraphComponent<Element> graphComponentDrawing = (JGraphComponent<Element>)getParent();
		if (graphComponentDrawing != null)
		{
			Set<JConnection<Element>> incidentConnectionSet = graphComponentDrawing.getIncidentConnectionSet(this);
			for (JConnection<Element> incidentConnection: incidentConnectionSet)
			{
				incidentConnection.setEnabled(isEnabled);
			}

		}
	}

	@Override
	protected void paintComponent(Graphics graphics)
	{
		Graphics2D graphics2D = (Graphics2D)graphics;
		Paint originalPaint = graphics2D.getPaint();
		Stroke originalSroke = graphics2D.getStroke();
		Object originalRenderingHint = graphics2D.getRenderingHint(RenderingHints.KEY_ANTIALIASING);
		graphics2D.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		// A disabled vertex is drawn with a zero-width stroke, the thinnest line Java2D can draw.
		float strokeWidth = (isEnabled()?JGraphComponent.maxStrokeWidth:0f);
		BasicStroke basicStroke = new BasicStroke(strokeWidth);
		graphics2D.setStroke(basicStroke);
		
		// Insets the ellipse by half the stroke width so the stroke stays inside the panel; with
		// width 5 and a 40 px panel the ellipse is 2.5 to 36.5.
		Ellipse2D outlineEllipse2D = new Ellipse2D.Double(
			0 + 0.5 * strokeWidth, 0 + 0.5 * strokeWidth, 
			getWidth () - 1.0 -strokeWidth, getHeight() - 1.0 -strokeWidth
		);
		
		graphics2D.setPaint(isSelected?selectedColor:Color.WHITE);
		graphics2D.fill(outlineEllipse2D);
		graphics2D.setPaint(isEnabled()?Color.BLACK:Color.GRAY);
		graphics2D.draw(outlineEllipse2D);
		// Restores paint, stroke and antialiasing so the children painted later are not affected.
		graphics2D.setPaint(originalPaint);
		graphics2D.setStroke(originalSroke);
		graphics2D.setRenderingHint(RenderingHints.KEY_ANTIALIASING, originalRenderingHint);
		
		super.paintComponent(graphics);
	}
	
	private Dimension getCircleSize(Dimension labelSize)
	{
		double radius = getRadius(labelSize);
		// Rounded up so the circle is never smaller than the computed radius; a radius of 20.3
		// gives a 41 x 41 size.
		Dimension circleSize = new Dimension((int)Math.ceil(2 * radius), (int)Math.ceil(2 * radius));
		return circleSize;
	}

	@Override
	public Dimension getMaximumSize()
	{
		Dimension maximumSize = getCircleSize(label.getMaximumSize());
		return maximumSize;
	}
	
	@Override
	public Dimension getMinimumSize()
	{
		Dimension minimumSize = getCircleSize(label.getMinimumSize());
		return minimumSize;
	}

	@Override
	public Dimension getPreferredSize()
	{
		Dimension preferredSize = getCircleSize(label.getPreferredSize());
		return preferredSize;
	}
	
	/**
	 * Gives the position of the center of the ellipse.
	 * 
	 * @return the position of the center.
	 */
	public Point getCenter()
	{
		Point location = getLocation();
		Point center = new Point(location.x + getWidth() / 2, location.y + getHeight() / 2);
		return center;
	}

	public double getRadius()
	{
		// Integer division happens before the conversion to double, so an odd width of 41 gives
		// 20.0.
		double radius = getWidth() / 2;
		return radius;
	}
	
	private double getRadius(Dimension labelSize)
	{
		double inset = 1;
		// Half the label diagonal, so the label's corners fit inside the circle, plus the inset
		// and the largest stroke width; a 30 x 16 label gives 17 + 1 + 5 = 23.
		double radius = 0.5 * Math.sqrt(labelSize.width * labelSize.width + labelSize.height * labelSize.height) + inset + JGraphComponent.maxStrokeWidth; //TODO make inset and border width configurable
		return radius;
	}


	@Override
	public void setBounds(int x, int y, int width, int height)
	{
		super.setBounds(x,y,width,height);
		
		// Re-centres the label on every move or resize, using the new size and not the old one.
		label.setSize(label.getPreferredSize());
		Point center = new Point(width>>1, height>>1);
		label.setLocation(
			center.x - label.getWidth () / 2, 
			center.y - label.getHeight() / 2
		);
	}

	public String getText()
	{
		return label.getText();
	}

	public boolean isInsideCircle(Point mouseLocation)
	{
		// Coordinates are local to this panel, as they are in mouse events sent to it.
		Point center = new Point(getWidth() / 2, getHeight() / 2);
		Point difference = new Point(mouseLocation.x - center.x, mouseLocation.y - center.y);
		double distanceFromCenter = Math.sqrt(difference.x * difference.x + difference.y * difference.y);
		boolean isInsideCircle = distanceFromCenter <= getRadius();
		return isInsideCircle;
	}
}
