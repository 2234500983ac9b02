package ch.qualaro.graph;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import ch.qualaro.graph.algorithm.connectivity.FullConnectivity;
import ch.qualaro.graph.algorithm.connectivity.HomogeneousConnectivity;
import ch.qualaro.graph.algorithm.connectivity.NullConnectivity;
import ch.qualaro.graph.algorithm.connectivity.StrongConnectivity;
import ch.qualaro.graph.algorithm.connectivity.WeakConnectivity;
import ch.qualaro.graph.algorithm.minimumspanningtree.PrimAlgorithm;
import ch.qualaro.graph.algorithm.searchtree.UndirectedBreadthFirstSearchTree;
import ch.qualaro.graph.algorithm.searchtree.UndirectedDepthFirstSearchTree;
import ch.qualaro.graph.algorithm.shortestpath.DijkstraAlgorithm;
import ch.qualaro.graph.data.DirectedGraph;
import ch.qualaro.graph.data.DirectedPath;
import ch.qualaro.graph.data.Tree;
import ch.qualaro.graph.data.UndirectedGraph;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.junit.Test;

public class GraphAlgorithmsTest {

	private static Set<Set<Integer>> sets(Integer[]... sets) {
		Set<Set<Integer>> setSet = new HashSet<Set<Integer>>();
		for (Integer[] set : sets)
			setSet.add(new HashSet<Integer>(Arrays.asList(set)));
		return setSet;
	}

	@Test
	public void connectivitySplitsIntoComponents() {
		DirectedGraph<Integer> graph = new DirectedGraph<Integer>();
		graph.addConnection(0, 1);
		graph.addConnection(1, 0);
		graph.addConnection(1, 2);
		assertEquals(sets(new Integer[] {0, 1, 2}), new WeakConnectivity<Integer>(graph).getConnectedComponentVertexSetSet());
		assertEquals(sets(new Integer[] {0, 1}, new Integer[] {2}), new StrongConnectivity<Integer>(graph).getConnectedComponentVertexSetSet());
		assertEquals(sets(new Integer[] {0}, new Integer[] {1}, new Integer[] {2}), new NullConnectivity<Integer>(graph).getConnectedComponentVertexSetSet());
		assertEquals(sets(new Integer[] {0, 1, 2}), new FullConnectivity<Integer>(graph).getConnectedComponentVertexSetSet());
		// 0 and 1 have the same neighbours once both carry loops and 1 loses its arc to 2
		DirectedGraph<Integer> looped = new DirectedGraph<Integer>();
		for (int[] arc : new int[][] {{0, 1}, {1, 0}, {0, 0}, {1, 1}, {2, 2}})
			looped.addConnection(arc[0], arc[1]);
		assertEquals(sets(new Integer[] {0, 1}, new Integer[] {2}), new HomogeneousConnectivity<Integer>(looped).getConnectedComponentVertexSetSet());
	}

	@Test
	public void searchTreesVisitTheCycle() {
		assertEquals(Arrays.asList(0, 1, 3, 2), new UndirectedBreadthFirstSearchTree<Integer>(UndirectedGraph.cycle(4), 0).getElementList());
		UndirectedDepthFirstSearchTree<Integer> depthFirst = new UndirectedDepthFirstSearchTree<Integer>(UndirectedGraph.cycle(4), 0);
		List<Integer> visited = new ArrayList<Integer>();
		while (depthFirst.hasMoreElements())
			visited.add(depthFirst.nextElement());
		assertEquals(0, (int) visited.get(0));
		assertEquals(2, (int) visited.get(2));
		assertEquals(new HashSet<Integer>(Arrays.asList(0, 1, 2, 3)), new HashSet<Integer>(visited));
	}

	@Test
	public void dijkstraFindsTheShortestPath() {
		DirectedPath<Integer> path = new DijkstraAlgorithm<Integer>(UndirectedGraph.cycle(4)).getShortestPath(0, 2);
		assertEquals(3, path.getOrder());
		assertEquals(0, (int) path.getVertex(0));
		assertEquals(2, (int) path.getVertex(2));
		UndirectedGraph<Integer> apart = UndirectedGraph.discrete(2);
		assertEquals(0, new DijkstraAlgorithm<Integer>(apart).getShortestPath(0, 1).getOrder());
	}

	@Test
	public void primSpansTheCompleteGraph() {
		Tree<Integer> tree = new PrimAlgorithm<Integer>(UndirectedGraph.complete(4)).getTree();
		assertEquals(4, tree.getOrder());
		assertEquals(3, tree.getSize());
		assertTrue(new WeakConnectivity<Integer>(tree).isConnected());
	}
}
