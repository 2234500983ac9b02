/*
 * Exercises the graph package on small graphs, each test building its own, so no state passes
 * between tests. Connectivity variants must split the same vertices into different components.
 * Search trees, Dijkstra and Prim run on the cycle, complete and discrete graphs that
 * UndirectedGraph makes. The acyclic, simple, directed and undirected classes must refuse or undo
 * connections as their rules require. Components are compared as sets of vertex sets, so neither
 * the order of the components nor the order of the vertices inside them matters.
 */
package ch.qualaro.graph;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import ch.qualaro.graph.algorithm.connectivity.FullConnectivity;
import ch.qualaro.graph.algorithm.connectivity.HomogeneousConnectivity;
import ch.qualaro.graph.algorithm.connectivity.NullConnectivity;
import ch.qualaro.graph.algorithm.connectivity.StrongConnectivity;
import ch.qualaro.graph.algorithm.connectivity.WeakConnectivity;
import ch.qualaro.graph.algorithm.minimumspanningtree.PrimAlgorithm;
import ch.qualaro.graph.algorithm.searchtree.DirectedDepthFirstSearchTree;
import ch.qualaro.graph.algorithm.searchtree.UndirectedBreadthFirstSearchTree;
import ch.qualaro.graph.algorithm.searchtree.UndirectedDepthFirstSearchTree;
import ch.qualaro.graph.algorithm.shortestpath.DijkstraAlgorithm;
import ch.qualaro.graph.data.Arc;
import ch.qualaro.graph.data.DirectedAcyclicGraph;
import ch.qualaro.graph.data.DirectedGraph;
import ch.qualaro.graph.data.DirectedPath;
import ch.qualaro.graph.data.Edge;
import ch.qualaro.graph.data.SimpleGraph;
import ch.qualaro.graph.data.Tree;
import ch.qualaro.graph.data.UndirectedGraph;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.junit.Test;

public class GraphAlgorithmsTest {

	/**
	 * Each Integer array becomes a HashSet and the sets are gathered into one set, so expected
	 * components equal the computed ones in any order; two equal arrays collapse into a single
	 * entry.
	 */
	private static Set<Set<Integer>> sets(Integer[]... sets) {
		Set<Set<Integer>> setSet = new HashSet<Set<Integer>>();
		for (Integer[] set : sets)
			setSet.add(new HashSet<Integer>(Arrays.asList(set)));
		return setSet;
	}

	/**
	 * The ten-second timeout turns a connectivity computation that never ends into a failure
	 * instead of a hung run.
	 */
	@Test(timeout = 10000)
	public void connectivitySplitsIntoComponents() {
		DirectedGraph<Integer> graph = new DirectedGraph<Integer>();
		// With arcs 0→1, 1→0 and 1→2, ignoring direction joins all three vertices, but only 0 and
		// 1 reach each other both ways, so strong connectivity leaves 2 alone. Null connectivity
		// isolates every vertex and full connectivity joins them all.
		graph.addConnection(0, 1);
		graph.addConnection(1, 0);
		graph.addConnection(1, 2);
		assertEquals(sets(new Integer[] {0, 1, 2}), new WeakConnectivity<Integer>(graph).getConnectedComponentVertexSetSet());
		assertEquals(sets(new Integer[] {0, 1}, new Integer[] {2}), new StrongConnectivity<Integer>(graph).getConnectedComponentVertexSetSet());
		assertEquals(sets(new Integer[] {0}, new Integer[] {1}, new Integer[] {2}), new NullConnectivity<Integer>(graph).getConnectedComponentVertexSetSet());
		assertEquals(sets(new Integer[] {0, 1, 2}), new FullConnectivity<Integer>(graph).getConnectedComponentVertexSetSet());
		// 0 and 1 have the same neighbours once both carry loops and 1 loses its arc to 2
		DirectedGraph<Integer> looped = new DirectedGraph<Integer>();
		// Traced out, 0 has arcs to 0 and 1, 1 has arcs to 1 and 0, and 2 only to itself, giving
		// neighbour sets {0,1}, {0,1} and {2}: the two classes expected below.
		for (int[] arc : new int[][] {{0, 1}, {1, 0}, {0, 0}, {1, 1}, {2, 2}})
			looped.addConnection(arc[0], arc[1]);
		assertEquals(sets(new Integer[] {0, 1}, new Integer[] {2}), new HomogeneousConnectivity<Integer>(looped).getConnectedComponentVertexSetSet());
		// without loops: 1 and 2 have the same neighbours, 0 and 3 their own
		DirectedGraph<Integer> star = new DirectedGraph<Integer>();
		// 1 and 2 each exchange arcs with 0 alone, while 3 only receives the arc 0→3 and sends
		// none back, so the expected result puts 3, like the hub 0, in a class of its own.
		for (int[] arc : new int[][] {{0, 1}, {1, 0}, {0, 2}, {2, 0}, {0, 3}})
			star.addConnection(arc[0], arc[1]);
		assertEquals(sets(new Integer[] {0}, new Integer[] {1, 2}, new Integer[] {3}), new HomogeneousConnectivity<Integer>(star).getConnectedComponentVertexSetSet());
	}

	@Test
	public void searchTreesVisitTheCycle() {
		// From 0 on the 4-cycle, breadth first reaches the neighbours 1 and 3 at distance one
		// before 2 at distance two, and the expected list puts 1 ahead of 3.
		assertEquals(Arrays.asList(0, 1, 3, 2), new UndirectedBreadthFirstSearchTree<Integer>(UndirectedGraph.cycle(4), 0).getElementList());
		UndirectedDepthFirstSearchTree<Integer> depthFirst = new UndirectedDepthFirstSearchTree<Integer>(UndirectedGraph.cycle(4), 0);
		List<Integer> visited = new ArrayList<Integer>();
		// Depth first is consumed as an enumeration; whichever neighbour of 0 it takes first, the
		// walk continues to 2, the vertex opposite 0, so only positions 0 and 2 are fixed, and the
		// set check requires every vertex to appear.
		while (depthFirst.hasMoreElements())
			visited.add(depthFirst.nextElement());
		assertEquals(0, (int) visited.get(0));
		assertEquals(2, (int) visited.get(2));
		assertEquals(new HashSet<Integer>(Arrays.asList(0, 1, 2, 3)), new HashSet<Integer>(visited));
		// depth first, the triangle's tree is a path, with or without arcs
		UndirectedDepthFirstSearchTree<Integer> triangle = new UndirectedDepthFirstSearchTree<Integer>(UndirectedGraph.cycle(3), 0);
		DirectedDepthFirstSearchTree<Integer> arcTriangle = new DirectedDepthFirstSearchTree<Integer>(new DirectedGraph<Integer>(UndirectedGraph.cycle(3)), 0);
		// Collections.list drains each enumeration so the trees are complete before degrees are
		// read; in a triangle the depth-first walk reaches both other vertices through one
		// neighbour, so the root gets one child whether edges or the paired arcs of the directed
		// copy are followed.
		Collections.list(triangle);
		Collections.list(arcTriangle);
		assertEquals(1, triangle.getOutDegree(0));
		assertEquals(1, arcTriangle.getOutDegree(0));
	}

	@Test
	public void dijkstraFindsTheShortestPath() {
		// Both routes from 0 to 2 on the 4-cycle take two edges, so the path has three vertices;
		// which middle vertex is used is not checked.
		DirectedPath<Integer> path = new DijkstraAlgorithm<Integer>(UndirectedGraph.cycle(4)).getShortestPath(0, 2);
		assertEquals(3, path.getOrder());
		assertEquals(0, (int) path.getVertex(0));
		assertEquals(2, (int) path.getVertex(2));
		assertEquals(2, (int) path.getEndVertex());
		UndirectedGraph<Integer> apart = UndirectedGraph.discrete(2);
		// Between two isolated vertices no path exists, and the result is expected to be an empty
		// path of order 0 rather than an exception.
		assertEquals(0, new DijkstraAlgorithm<Integer>(apart).getShortestPath(0, 1).getOrder());
	}

	@Test
	public void primSpansTheCompleteGraph() {
		// A spanning tree of complete(4) has all 4 vertices and 4 − 1 = 3 edges, and weak
		// connectivity confirms those edges tie the vertices together.
		Tree<Integer> tree = new PrimAlgorithm<Integer>(UndirectedGraph.complete(4)).getTree();
		assertEquals(4, tree.getOrder());
		assertEquals(3, tree.getSize());
		assertTrue(new WeakConnectivity<Integer>(tree).isConnected());
		// a graph in two parts has no spanning tree; the start vertex's part is spanned
		assertEquals(1, new PrimAlgorithm<Integer>(UndirectedGraph.discrete(2)).getTree().getOrder());
	}

	@Test
	public void graphsKeepTheirRules() {
		DirectedAcyclicGraph<Integer> acyclic = new DirectedAcyclicGraph<Integer>();
		acyclic.addConnection(0, 1);
		acyclic.addConnection(1, 2);
		// Arc 2→0 would close the cycle 0→1→2→0 and 0→1 repeats an existing arc; both must throw
		// IllegalArgumentException, and the size of 2 afterwards shows that neither was stored.
		for (int[] arc : new int[][] {{2, 0}, {0, 1}}) {
			try {
				acyclic.addConnection(arc[0], arc[1]);
				fail("arc " + arc[0] + "->" + arc[1] + " accepted");
			} catch (IllegalArgumentException e) {
			}
		}
		assertEquals(2, acyclic.getSize());
		// A SimpleGraph takes 1–0 to be the same edge as 0–1, so adding it a second time must
		// throw.
		SimpleGraph<Integer> simple = new SimpleGraph<Integer>();
		simple.addConnection(0, 1);
		try {
			simple.addConnection(1, 0);
			fail("second edge accepted");
		} catch (IllegalArgumentException e) {
		}
		// two arcs into 1 make no directed cycle
		DirectedGraph<Integer> directed = new DirectedGraph<Integer>();
		directed.addConnection(0, 1);
		directed.addConnection(2, 1);
		assertFalse(directed.hasDirectedCycle(1));
		// Removing arc 1→2, which was never added, reports false and leaves the graph unchanged.
		assertFalse(directed.removeConnection(new Arc<Integer>(1, 2)));
		// Copying cycle(3) into a directed graph turns each of its 3 edges into two opposite arcs,
		// 3 × 2 = 6.
		assertEquals(6, new DirectedGraph<Integer>(UndirectedGraph.cycle(3)).getSize());
		// removing every connection leaves a graph equal to a fresh one
		directed.removeConnection(new Arc<Integer>(0, 1));
		directed.removeConnection(new Arc<Integer>(2, 1));
		DirectedGraph<Integer> fresh = new DirectedGraph<Integer>();
		fresh.addAllVertices(Arrays.asList(0, 1, 2));
		assertEquals(fresh, directed);
		// Removing an absent edge reports false, and adding then removing 0–1 must give back a
		// graph equal to discrete(3).
		UndirectedGraph<Integer> undirected = UndirectedGraph.discrete(3);
		assertFalse(undirected.removeConnection(new Edge<Integer>(0, 1)));
		undirected.addConnection(0, 1);
		undirected.removeConnection(new Edge<Integer>(0, 1));
		assertEquals(UndirectedGraph.discrete(3), undirected);
		assertTrue(UndirectedGraph.complete(3).isComplete());
		// Loops on both 0 and 1 make the graph reflexive; the extra edge 0–1 does not change that.
		UndirectedGraph<Integer> looped = UndirectedGraph.discrete(2);
		for (int[] edge : new int[][] {{0, 0}, {1, 1}, {0, 1}})
			looped.addConnection(edge[0], edge[1]);
		assertTrue(looped.isReflexive());
	}
}
