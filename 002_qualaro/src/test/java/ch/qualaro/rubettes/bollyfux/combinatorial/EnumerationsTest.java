/*
 * Fixes the order in which combinations, partitions and permutations are enumerated by comparing
 * their string forms, and checks that getSize matches the enumerated count, 6! = 720 for six
 * items.
 */
package ch.qualaro.rubettes.bollyfux.combinatorial;

import static org.junit.Assert.assertEquals;

import java.util.Collections;

import org.junit.Test;

public class EnumerationsTest {

	@Test
	public void combinationsPartitionsAndPermutations() {
		// Combinations of 4 taken 2 come ordered by their larger index first, and partitions of 7
		// into 3 parts are listed with parts in non-increasing order.
		assertEquals("[[0, 1], [0, 2], [1, 2], [0, 3], [1, 3], [2, 3]]", Collections.list(new Combinations(4, 2)).toString());
		assertEquals("[[5, 1, 1], [4, 2, 1], [3, 3, 1], [3, 2, 2]]", Collections.list(new Partitions(7, 3)).toString());
		assertEquals("[[0, 1, 2], [0, 2, 1], [2, 0, 1], [2, 1, 0], [1, 2, 0], [1, 0, 2]]", Collections.list(new Permutations(3)).toString());
		assertEquals(720, new Permutations(6).getSize());
		assertEquals(Collections.list(new Permutations(5)).size(), new Permutations(5).getSize());
	}
}
