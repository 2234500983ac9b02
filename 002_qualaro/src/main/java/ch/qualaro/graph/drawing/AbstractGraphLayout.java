/*
 * Lays out the vertex and connection components of a Swing container from unitless
 * ("adimensional") coordinates that a subclass supplies for each graph element. setGraph fetches
 * those coordinates once and caches their bounding box and smallest pairwise distance.
 * preferredLayoutSize derives scales from the largest visible vertex so that the closest pair
 * stays apart, and it scales them down when an axis would pass 400 pixels. layoutContainer
 * recomputes the scales to fill the actual container, places every JVertex, and then fits every
 * JConnection between the placed vertices. updateLocation maps a pixel point back to unitless
 * coordinates using the scales and origin stored by the last layoutContainer call, so it depends
 * on that call having run.
 */
package ch.qualaro.graph.drawing;

import ch.qualaro.graph.data.Graph;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.HashMap;
import java.util.Map;

public abstract class AbstractGraphLayout<ElementType> implements GraphLayout<ElementType> {

	private Graph<ElementType> graph = null;
	/**
	 * Element-to-position map owned by the layout: filled from the subclass in setGraph, changed
	 * by updateLocation and read by layoutContainer.
	 */
	private Map<ElementType, Point2D.Double> adimensionalLocationMap = null;

	
	/**
	 * Bounding box of all unitless positions. It keeps its previous frame (initially all zero)
	 * whenever the map is empty.
	 */
	private Rectangle2D.Double adimensionalBounds = null;

	/**
	 * Pixels per unitless unit on each axis: first set by preferredLayoutSize, then overwritten by
	 * layoutContainer, whose values updateLocation reuses.
	 */
	private double xScale = 0;
	private double yScale = 0;

	private double minimalAdimensionalDistance = 0;
	private double maximumVertexDrawingDiameter = 0;
	
	/**
	 * Unitless minimum corner from the last layoutContainer, subtracted before scaling so the
	 * smallest coordinates land at the inset-plus-half-band offset.
	 */
	private double x0 = 0;
	private double y0 = 0;

	/**
	 * Spacing as a fraction of the largest vertex diameter, used as (1 + margin) for preferred
	 * spacing and (1 + 2*margin) for the layout band.
	 */
	private static final double margin = 0.25;
	
	private static final double maximalDimension = 400;

	public AbstractGraphLayout() {
		this.graph = null;
		this.adimensionalLocationMap = new HashMap<ElementType, Point2D.Double>();
		adimensionalBounds = new Rectangle2D.Double(0, 0, 0, 0);
		this.minimalAdimensionalDistance = 1;
		xScale = 1;
		yScale = 1;
	}

	public AbstractGraphLayout(Graph<ElementType> graph){
		this();
		this.setGraph(graph);
	}
	
	public Graph<ElementType> getGraph() {
		return graph;
	}

	public void setGraph(Graph<ElementType> graph) {
		// True only when the new graph differs by equals, including a switch to or from null. The
		// same graph keeps the cached positions, including any moved by updateLocation;
		// setGraph(null) still asks the subclass for a map for null.
		if((graph != null && !graph.equals(this.graph)) || (this.graph != null && !this.graph.equals(graph))){
			this.graph = graph;
			this.adimensionalLocationMap.clear();
			this.adimensionalLocationMap.putAll(this.getAdimensionalLocationMap(graph));
			this.updateAdimensionalBounds();
			this.updateMinimalAdimensionalDistance();
		}
	}

	/**
	 * Checks every ordered pair of positions, so the cost is quadratic in the vertex count.
	 * Example: (0,0), (3,4) and (0,1) give distances 5, 1 and about 4.12, so the minimum is 1.
	 * Pairs with equal points are skipped.
	 */
	private void updateMinimalAdimensionalDistance() {
		if(this.adimensionalLocationMap.size() > 1){
			this.minimalAdimensionalDistance = Double.POSITIVE_INFINITY;
			double dx;
			double dy;
			double adimensionalDistance;
			for(Point2D.Double p : this.adimensionalLocationMap.values()){
				for(Point2D.Double q : this.adimensionalLocationMap.values()){
					if(!p.equals(q)){
						dx = p.x-q.x;
						dy = p.y-q.y;
						adimensionalDistance = Math.sqrt(dx*dx + dy*dy);
						if(adimensionalDistance < this.minimalAdimensionalDistance){
							this.minimalAdimensionalDistance = adimensionalDistance;
						} else {
							//No change
						}
					} else {
						//Do nothing
					}
				}
			}
			if(this.minimalAdimensionalDistance == 0){
				throw new RuntimeException("Minimal adimensional distance is zero.");
			} else if(Double.isInfinite(this.minimalAdimensionalDistance)){
				// All positions coincide, so there is no pair distance, as with one vertex.
				this.minimalAdimensionalDistance = 1;
			} else {
				//Positive value => no change
			}
		} else { //Set default value
			// With fewer than two positions, 1 is used, so the preferred scale becomes (1 +
			// margin) times the vertex diameter.
			this.minimalAdimensionalDistance = 1;
		}
	}

	/**
	 * Returns the larger of width and height over visible JVertex children, or 0 if there are
	 * none.
	 */
	private double getMaximumVertexDrawingDiameter(Container parent) {
		double maximumVertexDiameter = 0;
		Component childComponent;
				
		for(Component c : parent.getComponents()){
			childComponent = c;
			if(childComponent.isVisible() && (childComponent instanceof JVertex<?>)){
				Dimension size = childComponent.getSize();
				// Before the first layout, child sizes are still 0, so the preferred size stands
				// in.
				if(size.width <= 1 || size.height <= 1){
					size = childComponent.getPreferredSize();
				} else {
					//No change
				}
				double vertexDiameter = Math.max(size.width, size.height);
				if(maximumVertexDiameter < vertexDiameter){
					maximumVertexDiameter = vertexDiameter;
				} else {
					//No change
				}
			} else {
				//Ignore non-vertex components
			}
		}
		return maximumVertexDiameter;
	}

	private void updateAdimensionalBounds() {
		Point2D.Double adimensionalLocation;

		if(!this.adimensionalLocationMap.isEmpty()){
			// Min starts at MAX_VALUE and max at -MAX_VALUE, so the first point sets both corners.
			Point2D.Double min = new Point2D.Double(Double.MAX_VALUE, Double.MAX_VALUE);
			Point2D.Double max = new Point2D.Double(-Double.MAX_VALUE, -Double.MAX_VALUE);
			for(Point2D.Double p : this.adimensionalLocationMap.values()){
				adimensionalLocation = p;
				if(adimensionalLocation.x < min.x){
					min.x = adimensionalLocation.x;
				} else {
					//No change
				}
				if(adimensionalLocation.y < min.y){
					min.y = adimensionalLocation.y;
				} else {
					//No change
				}
				if(adimensionalLocation.x > max.x){
					max.x = adimensionalLocation.x;
				} else {
					//No change
				}
				if(adimensionalLocation.y > max.y){
					max.y = adimensionalLocation.y;
				} else {
					//No change
				}
			}
			this.adimensionalBounds.setFrame(min.x, min.y, max.x - min.x, max.y - min.y);
		} else {
			return; // reuse old values
		}
	}

	/**
	 * Children are read from the container at layout time, so no registration is kept.
	 */
	public void addLayoutComponent(String name, Component subComponent) {
		//Do nothing
	}

	public void removeLayoutComponent(Component subComponent) {
		//Do nothing
	}

	public Dimension minimumLayoutSize(Container parent) {
		Dimension minimumLayoutSize = new Dimension(0, 0);
		// The minimum size is always the preferred size; the zero Dimension is discarded.
		minimumLayoutSize = this.preferredLayoutSize(parent);
		return minimumLayoutSize;
	}

	
	
	/**
	 * Example: diameter 20, minimum distance 1 and margin 0.25 give scale 25. A bounds width of 10
	 * with no insets gives 25*10.5 = 262.5, which is under 400, so xScale stays 25. A width of 20
	 * gives 512.5, so xScale = 25*400/512.5 ≈ 19.5.
	 */
	private void updateScales(Container parent){
		double width, height, scale;
		Insets insets = parent.getInsets();
		double maximumVertexDrawingDiameter = this.getMaximumVertexDrawingDiameter(parent);
		scale = (1 + margin)*maximumVertexDrawingDiameter/this.minimalAdimensionalDistance;
		width = scale*(0.5 + this.adimensionalBounds.getWidth()) + insets.left + insets.right;
		if(width > maximalDimension){
			xScale = scale*maximalDimension/width;
		} else {
			xScale = scale;
		}
		height = scale*(0.5 + this.adimensionalBounds.getHeight()) + insets.top + insets.bottom;
		if(height > maximalDimension){
			yScale = scale*maximalDimension/height;
		} else {
			yScale = scale;
		}
	}
	
	public Dimension preferredLayoutSize(Container parent) {
		Dimension preferredLayoutSize;
		double preferredHeight;
		double preferredWidth;
		Insets insets = parent.getInsets();
		updateScales(parent);
		// One extra unit is added to the scaled extent. Example: xScale 25 and bounds width 10
		// give 25*11.5 = 287.5, which rounds to 288.
		preferredHeight = this.yScale*(0.5 + this.adimensionalBounds.getHeight() + 1) + insets.top + insets.bottom;
		preferredWidth = this.xScale*(0.5 + this.adimensionalBounds.getWidth() + 1) + insets.left + insets.right;
		preferredLayoutSize = new Dimension((int) Math.round(preferredWidth), (int) Math.round(preferredHeight));
		return preferredLayoutSize;
	}

	/**
	 * Keys must equal the values returned by JVertex.getElement, since layoutContainer looks
	 * positions up by them.
	 */
	public abstract Map<ElementType, Point2D.Double> getAdimensionalLocationMap(Graph<ElementType> graph);
	
	@SuppressWarnings("unchecked")
	public void layoutContainer(Container parent) {
		Point2D.Double adimensionalLocation;
		
		Dimension vertexViewSize;
		Component subComponent;
		
		Point location;
		Insets insets = parent.getInsets();

		// Recomputed here because updateLocation may have moved positions since setGraph.
		this.updateAdimensionalBounds();

		this.x0 = this.adimensionalBounds.getMinX();
		this.y0 = this.adimensionalBounds.getMinY();
		
		this.maximumVertexDrawingDiameter = this.getMaximumVertexDrawingDiameter(parent);

		//////////////////////////// xScale update
		{
			double width;
			// Reserves a band of 1.5 vertex diameters, half on each side, matching the offset in
			// adimensionalToDimensionalLocation. Example: parent width 400, no insets and diameter
			// 20 leave 370; a bounds width of 10 gives xScale = 370/10.5 ≈ 35.2.
			width = parent.getWidth() - (insets.left + insets.right + this.maximumVertexDrawingDiameter*(1 + 2*margin));
			double adimensionalWidth;
			adimensionalWidth = 0.5 + this.adimensionalBounds.getWidth();
			this.xScale = (adimensionalWidth != 0) ? width/adimensionalWidth : 0; //X-scale computation
		}
		////////////////////////////

		//////////////////////////// yScale update
		{
			double height;
			height = parent.getHeight() - (insets.top + insets.bottom + this.maximumVertexDrawingDiameter*(1 + 2*margin));
			double adimensionalHeight;
			adimensionalHeight = 0.5 + this.adimensionalBounds.getHeight();
			this.yScale = (adimensionalHeight != 0) ? height/adimensionalHeight : 0; //Y-scale computation
		}
		////////////////////////////

		for(Component c : parent.getComponents()){
			subComponent = c;
			if(subComponent instanceof JVertex<?>){
				JVertex<ElementType> vertexView;
				vertexView = (JVertex<ElementType>) subComponent;
				ElementType vertex;
				vertex = vertexView.getElement();
				adimensionalLocation = this.adimensionalLocationMap.get(vertex);
				vertexViewSize = vertexView.getPreferredSize();
				location = this.adimensionalToDimensionalLocation(adimensionalLocation, parent);
				// Each vertex gets its preferred size, with its top-left corner at the mapped
				// point.
				vertexView.setBounds(location.x, location.y, vertexViewSize.width, vertexViewSize.height);
			} else {
				//Vertices first
			}
		}
		
		for(Component c : parent.getComponents()){
			subComponent = c;
			if(subComponent instanceof JConnection<?>){
				JConnection<ElementType> connectionDrawing;
				connectionDrawing = (JConnection<ElementType>) subComponent;
				JVertex<ElementType> tailVertexDrawing;
				tailVertexDrawing = connectionDrawing.getTail();
				JVertex<ElementType> headVertexDrawing;
				headVertexDrawing = connectionDrawing.getHead();
				Rectangle connectionBounds;
				connectionBounds = computeConnectionBounds(tailVertexDrawing, headVertexDrawing);
				connectionDrawing.setBounds(connectionBounds);
			} else {
				//Skip all the other components
			}
		}
	}
	
	
	/**
	 * Inverts adimensionalToDimensionalLocation with the stored scales, origin and diameter. The
	 * bounds are not refreshed here; the next layoutContainer does that.
	 */
	public void updateLocation(Point dimensionalLocation, Container parent, ElementType element) {
		Point2D.Double adimensionLocation;
		Insets insets = parent.getInsets();
		adimensionLocation = new Point2D.Double((dimensionalLocation.x - (0.5*(1+2*margin)*maximumVertexDrawingDiameter + insets.left))/xScale + x0, (dimensionalLocation.y - (0.5*(1+2*margin)*maximumVertexDrawingDiameter + insets.top))/yScale + y0);
		this.adimensionalLocationMap.put(element, adimensionLocation);
	}
	
	private Point adimensionalToDimensionalLocation(Point2D.Double adimensionalLocation, Container parent){
		Insets insets = parent.getInsets();
		Point dimensionLocation;
		// Example: xScale 35.2, x = 3, x0 = 0, diameter 20 and no inset give 105.6 + 15 = 120.6,
		// which rounds to 121.
		dimensionLocation = new Point((int) Math.round(xScale*(adimensionalLocation.x-x0) + 0.5*(1+2*margin)*maximumVertexDrawingDiameter + insets.left),
									  (int) Math.round(yScale*(adimensionalLocation.y-y0) + 0.5*(1+2*margin)*maximumVertexDrawingDiameter + insets.top));
		return dimensionLocation;
	}
	
	
	@SuppressWarnings("unchecked")
	public static Rectangle computeConnectionBounds(JVertex tailVertexDrawing, JVertex headVertexDrawing) {
		Rectangle connectionBounds = new Rectangle();

		Point center0 = tailVertexDrawing.getCenter();
		double x0 = center0.x;
		double y0 = center0.y;
		double r0 = 1.9*tailVertexDrawing.getRadius();

		Point center1 = headVertexDrawing.getCenter();
		double x1 = center1.x;
		double y1 = center1.y;
		double r1 = 1.9*headVertexDrawing.getRadius();

		double dx = x1-x0;
		double dy = y1-y0;
		double d = Math.sqrt(dx*dx + dy*dy);
		double cosAlpha = (d != 0) ? dx/d : 0;
		double sinAlpha = (d != 0) ? dy/d : 0;

		x0 = x0 + 0.65*cosAlpha*r0;
		y0 = y0 + 0.65*sinAlpha*r0;
		x1 = x1 - 0.65*cosAlpha*r1;
		y1 = y1 - 0.65*sinAlpha*r1;
		
		connectionBounds.x = (int) Math.round(Math.min(x0, x1) - JConnection.borderWidth);
		connectionBounds.width = (int) Math.round(Math.abs(x1-x0) + 2*JConnection.borderWidth);
		connectionBounds.y = (int) Math.round(Math.min(y0, y1) - JConnection.borderWidth);
		connectionBounds.height = (int) Math.round(Math.abs(y1-y0) + 2*JConnection.borderWidth);
		
		return connectionBounds;
	}
	
}
