/*
 * Checks the automatic layouts and the Swing graph view. Each layout places a 4-cycle or a
 * directed 6-cycle and must give every vertex a point of its own. The spring layout must put
 * neighbours at one distance, and layouts built without a graph must still place the graph they
 * are given. JGraph must build a view for each vertex at separate locations.
 */
package ch.qualaro.graph;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import ch.qualaro.graph.data.DirectedGraph;
import ch.qualaro.graph.data.UndirectedGraph;
import ch.qualaro.graph.drawing.JGraph;
import ch.qualaro.graph.drawing.automatic.CircularGraphLayout;
import ch.qualaro.graph.drawing.automatic.FluxGraphLayout;
import ch.qualaro.graph.drawing.automatic.RandomGridGraphLayout;
import ch.qualaro.graph.drawing.automatic.SimulatedAnnealingGraphLayout;
import ch.qualaro.graph.drawing.automatic.SpringGraphLayout;

import java.awt.Component;
import java.awt.geom.Point2D;
import java.util.HashSet;
import java.util.Map;

import org.junit.Test;

public class GraphDrawingTest {

	/**
	 * Adds arcs i→(i + 1) mod order, so for order 6 the last arc is 5→0 and each vertex has one
	 * arc out and one in; each call builds a new graph.
	 */
	private static DirectedGraph<Integer> directedCycle(int order) {
		DirectedGraph<Integer> cycle = new DirectedGraph<Integer>();
		for (int i = 0; i < order; i++)
			cycle.addConnection(i, (i + 1) % order);
		return cycle;
	}

	/**
	 * The sixty-second timeout bounds the whole set of layout computations in this test.
	 */
	@Test(timeout = 60000)
	public void layoutsPlaceEveryVertexApart() {
		UndirectedGraph<Integer> square = UndirectedGraph.cycle(4);
		assertEquals(new Point2D.Double(2, 1), CircularGraphLayout.getAdimensionalLocationList(4).get(0));
		@SuppressWarnings("unchecked")
		Map<Integer, Point2D.Double>[] layouts = new Map[] {
				new CircularGraphLayout<Integer>().getAdimensionalLocationMap(square),
				new FluxGraphLayout<Integer>().getAdimensionalLocationMap(directedCycle(6)),
				new SpringGraphLayout<Integer>(square).getAdimensionalLocationMap(square),
				new SimulatedAnnealingGraphLayout<Integer>(directedCycle(6)).getAdimensionalLocationMap(directedCycle(6)),
				new RandomGridGraphLayout<Integer>(square).getAdimensionalLocationMap(square)};
		// Comparing the map size with the number of distinct Point2D values catches two vertices
		// placed on one point, since equal points collapse in the HashSet.
		for (Map<Integer, Point2D.Double> layout : layouts)
			assertEquals(layout.size(), new HashSet<Point2D.Double>(layout.values()).size());
		assertEquals(6, layouts[1].size());
		// the spring model pulls the square's neighbours to one distance
		Map<Integer, Point2D.Double> spring = layouts[2];
		// Within 1e-6, edge 0–1 and edge 1–2 of the square must come out the same length.
		assertEquals(spring.get(0).distance(spring.get(1)), spring.get(1).distance(spring.get(2)), 1e-6);
		// a layout made without a graph lays out the graph it is given
		assertEquals(4, new SpringGraphLayout<Integer>().getAdimensionalLocationMap(square).size());
		assertEquals(6, new SimulatedAnnealingGraphLayout<Integer>().getAdimensionalLocationMap(directedCycle(6)).size());
		// rows of equal degrees: the cycle's vertices all lie in one row
		Map<Integer, Point2D.Double> rows = new FluxGraphLayout<Integer>().getAdimensionalLocationMap_old2(directedCycle(6));
		assertEquals(6, new HashSet<Point2D.Double>(rows.values()).size());
	}

	@Test
	public void jGraphDrawsEachVertex() {
		JGraph<Integer> view = new JGraph<Integer>();
		view.setGraph(directedCycle(6));
		// Sizing the view to its preferred size, validating it and laying out each child by hand
		// gives vertex views positions without showing a window; vertices 0 and 3, opposite on the
		// 6-cycle, must then differ in location.
		view.setSize(view.getPreferredSize());
		view.validate();
		for (Component component : view.getComponents())
			component.doLayout();
		assertEquals(1, view.getComponentCount());
		assertNotEquals(view.getVertexView(0).getLocation(), view.getVertexView(3).getLocation());
		assertTrue(view.getVertexView(5) != null);
	}
}
