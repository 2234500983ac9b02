/*
 * Draws one edge as a transparent component whose bounds, set by the layout, cover the segment
 * between two vertex components plus a fixed empty border. paintComponent picks its start corner
 * by comparing the vertices' x and y, draws a diagonal across the inner area, and adds an arrow
 * tip at the head end for directed edges. The component is enabled only while both endpoints are
 * enabled, and a loop (tail equal to head) paints nothing.
 */
package ch.qualaro.graph.drawing;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.Paint;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.Stroke;
import java.awt.geom.GeneralPath;
import java.awt.geom.Line2D;

import javax.swing.JComponent;
import javax.swing.border.EmptyBorder;

public class JConnection<Element> extends JComponent {
	
	/**
	 * Arrow geometry in pixels, as used in paintComponent: r is the base distance back from the
	 * tip, rr is the half-width and rrr is the notch depth.
	 */
	private static final double r = 6.0d;
	/**
	 * Math.round(8.5) is 9. computeConnectionBounds uses the same value as padding.
	 */
	public static final int borderWidth = (int) Math.round(8.5);
	private static final double rr = 3.0d;
	private static final double rrr = 4.0d;
	
	private boolean isDirected = false;
	private JVertex<Element> tailVertexDrawing = null;
	private JVertex<Element> headVertexDrawing = null;
	private static final long serialVersionUID = 1L;

	public JConnection(boolean isDirected, JVertex<Element> tailVertexDrawing, JVertex<Element> headVertexDrawing) {
		this.setBorder(new EmptyBorder(borderWidth, borderWidth, borderWidth, borderWidth));
		this.setOpaque(false);
		// Passing false short-circuits the override before it reads the vertex fields, which are
		// still null at this point.
		this.setEnabled(false);
		this.isDirected = isDirected;
		this.tailVertexDrawing = tailVertexDrawing;
		this.headVertexDrawing = headVertexDrawing;
	}
	
	public void setEnabled(boolean enabled) {
		// Evaluated only at call time; a later change in an endpoint's state has no effect until
		// this is called again.
		if(enabled && this.tailVertexDrawing.isEnabled() && this.headVertexDrawing.isEnabled()){
			super.setEnabled(true);
		} else {
			super.setEnabled(false);
		}
	}
	
	public JVertex<Element> getHead(){
		return this.headVertexDrawing;
	}
	
	public boolean isDirected() {
		return this.isDirected;
	}
	
	public JVertex<Element> getTail(){
		return this.tailVertexDrawing;
	}
	
	/**
	 * Implements .paintComponent() from JComponent class.
	 * Paints the edge w.r.t. the passed graphics.
	 *
	 * @param graphics	the graphics context in which the edge should be painted.
	 */
	protected void paintComponent(Graphics graphics) {
		Graphics2D graphics2d = (Graphics2D) graphics;

		boolean isLoop = tailVertexDrawing.equals(headVertexDrawing);

		if(!isLoop){
			Rectangle bounds;
			bounds = this.getBounds();
			Insets insets = this.getInsets();
			
			double x0, y0, dx, dy;

			// Example: head right of and below the tail starts at the top-left inner corner with
			// positive dx and dy, ending bottom-right.
			x0 = (this.headVertexDrawing.getX() >= this.tailVertexDrawing.getX()) ? insets.left : bounds.getWidth() - insets.right;
			dx = (x0 == insets.left) ? bounds.getWidth() - insets.left - insets.right : -(bounds.getWidth() - insets.left - insets.right);

			y0 = (this.headVertexDrawing.getY() >= this.tailVertexDrawing.getY()) ? insets.bottom : bounds.getHeight() - insets.top;
			dy = (y0 == insets.bottom) ? bounds.getHeight() - insets.bottom - insets.top : -(bounds.getHeight() - insets.bottom - insets.top);
			
			double x1 = x0 + dx;
			double y1 = y0 + dy;
			
			// Disabled edges use width 0, the thinnest line Java2D draws, in gray.
			float strokeWidth = this.isEnabled() ? JGraphComponent.maxStrokeWidth : 0;
			BasicStroke basicStroke = new BasicStroke(strokeWidth);
			Stroke originalStroke = graphics2d.getStroke();
			Paint originalPaint = graphics2d.getPaint();
			
			Object originalRenderingHint = graphics2d.getRenderingHint(RenderingHints.KEY_ANTIALIASING);
			graphics2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
			graphics2d.setStroke(basicStroke);
			graphics2d.setPaint(this.isEnabled() ? Color.black : Color.gray);
			
			Line2D.Double edge = new Line2D.Double(x0, y0, x1, y1);
			graphics2d.draw(edge);

			if(this.isDirected) {
				double R, x2, y2, x3, y3, x4, y4, x5, y5;
				R = Math.sqrt(dx*dx + dy*dy);
				if(R > 0){
					GeneralPath arrowtip = new GeneralPath(GeneralPath.WIND_EVEN_ODD, 4);
					arrowtip.moveTo((float) x1, (float) y1);
					// Example: a horizontal edge from (9,9) to (109,9) gives base (103,9), sides
					// (103,12) and (103,6), and notch (105,9), so the path forms a barbed tip.
					x2 = x1 - dx*r/R;
					y2 = y1 - dy*r/R;
					x3 = x2 - dy*rr/R;
					y3 = y2 + dx*rr/R;
					x4 = x2 + dy*rr/R;
					y4 = y2 - dx*rr/R;
					x5 = x1 - dx*rrr/R;
					y5 = y1 - dy*rrr/R;
					arrowtip.lineTo((float) x3, (float) y3);
					arrowtip.lineTo((float) x5, (float) y5);
					arrowtip.lineTo((float) x4, (float) y4);
					arrowtip.closePath();
					graphics2d.draw(arrowtip);
				} else {
					//Leave out if zero-size
				}
			} else {
				//Leave out if undirected edge
			}
			// Restores the stroke, paint and antialiasing so later painting with the same Graphics
			// is unaffected.
			graphics2d.setStroke(originalStroke);
			graphics2d.setPaint(originalPaint);
			graphics2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING, originalRenderingHint);
		}
	}

	public boolean isIncident(JVertex<Element> vertexDrawing) {
		boolean isIncident;
		// Comparison uses equals, so a loop is incident to its single vertex.
		isIncident = this.tailVertexDrawing.equals(vertexDrawing) || this.headVertexDrawing.equals(vertexDrawing);
		return isIncident;
	}
	
}
