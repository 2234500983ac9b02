package ch.qualaro.rubettes.bollyfux.combinatorial;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.List;

/**
 * This class enumerates the partitions of the integer n into exactly the 
 * m parts a0 + a1 + ... + am-1, with a0 >= a1 >= ... >= am-1 >= 1.
 *   
 *         Example for n = 6, m = 3: 
 *         <br><br>
 *         [4  1  1] 
 *         [3  2  1]
 *         [2  2  2] <br>
 *         
 *         Example for n = 7, m = 3: 
 *         <br><br>
 *         [5  1  1] 
 *         [4  2  1] 
 *         [3  3  1]
 *         [3  2  2] <br>
 *         
 *         Example for n = 7, m = 4: 
 *         <br><br>
 *         [4  1  1  1] 
 *         [3  2  1  1] 
 *         [2  2  2  1]<br>
 *        
 *         Example for n = 8, m = 3: 
 *         <br><br>
 *         [6  1  1] 
 *         [5  2  1] 
 *         [4  3  1] 
 *         [4  2  2]
 *         [3  3  2] <br>
 *         
 *         Example for n = 8, m = 4: 
 *         <br><br>
 *         [5  1  1  1] 
 *         [4  2  1  1] 
 *         [3  3  1  1] 
 *         [3  2  2  1]
 *         [2  2  2  2] <br>
 *         
 *         Example for n = 8, m = 5: 
 *         <br><br>
 *         [4  1  1  1  1] 
 *         [3  2  1  1  1] 
 *         [2  2  2  1  1] <br>
 *         
 *         Example for n = 9, m = 3: 
 *         <br><br>
 *         [7  1  1] 
 *         [6  2  1] 
 *         [5  3  1] 
 *         [4  4  1]
 *         [5  2  2]
 *         [4  3  2]
 *         [3  3  3] <br>
 *         
 *         Example for n = 9, m = 4: 
 *         <br><br>
 *         [6 1  1  1]
 *         [5 2  1  1] 
 *         [4 3  1  1] 
 *         [4 2  2  1]
 *         [3 3  2  1]
 *         [3 2  2  2] <br>
 *         
 *         Example for n = 9, m = 5: 
 *         <br><br>
 *         [5 1  1  1  1] 
 *         [4 2  1  1  1] 
 *         [3 3  1  1  1] 
 *         [3 2  2  1  1] 
 *         [2 2  2  2  1] <br>
 *         
 *         Example for n = 9, m = 6:  
 *         <br><br>
 *         [4 1  1  1  1  1] 
 *         [3 2  1  1  1  1] 
 *         [2 2  2  1  1  1] <br>
 *         
 *         Example for n = 9, m = 7: 
 *         <br><br>
 *         [3 1 1 1 1 1 1]
 *         [2 2 1 1 1 1 1] <br>
 *         
 *         Example for n = 10, m = 3: 
 *         <br><br>
 *         [8 1 1] 
 *         [7 2 1] 
 *         [6 3 1] 
 *         [5 4 1]
 *         [6 2 2]
 *         [5 3 2]
 *         [4 4 2]
 *         [4 3 3]<br>
 *         
 *         Example for n = 10, m = 4: 
 *         <br><br>
 *         [7  1 1  1] 
 *         [6  2 1  1] 
 *         [5  3 1  1]  
 *         [4  4 1  1]  
 *         [5  2 2  1] 
 *         [4  3 2  1] 
 *         [3  3 3  1] 
 *         [4  2 2  2] 
 *         [3  3 2  2] <br>
 *         
 *         Example for n = 10, m = 5: 
 *         <br><br>
 *         [6  1 1 1 1] 
 *         [5  2 1 1 1]  
 *         [4  3 1 1 1]  
 *         [4  2 2 1 1] 
 *         [3  3 2 1 1] 
 *         [3  2 2 2 1] 
 *         [2  2 2 2 2] <br>
 *         
 *         Example for n = 10, m = 6: 
 *         <br><br>
 *         [5  1 1 1 1 1] 
 *         [4  2 1 1 1 1]  
 *         [3  3 1 1 1 1]  
 *         [3  2 2 1 1 1] 
 *         [2  2 2 2 1 1]<br>
 *         
 *         Example for n = 10, m = 7: 
 *         <br><br>
 *         [4  1 1 1 1 1 1] 
 *         [3  2 1 1 1 1 1]  
 *         [2  2 2 1 1 1 1]  
 *         
 *         Example for n = 11, m = 3: 
 *         <br><br>
 *         [9  1 1] 
 *         [8  2 1] 
 *         [7  3 1] 
 *         [6  4 1]
 *         [7  2 2]
 *         [6  3 2]
 *         [5  4 2]
 *         [5  3 3]
 *         [4  4 3]
 *         
 *         Example for n = 11, m = 4: 
 *         <br><br>
 *         [8  1 1 1] 
 *         [7  2 1 1] 
 *         [6  3 1 1] 
 *         [5  4 1 1] 
 *         [6  2 2 1] 
 *         [5  3 2 1] 
 *         [4  4 2 1] 
 *         [4  3 3 1] 
 *         [5  2 2 2] 
 *         [4  3 2 2] 
 *         [3  3 3 2]
 *         
 *         Example for n = 11, m = 5: 
 *         <br><br>
 *         [7  1 1 1 1] 
 *         [6  2 1 1 1]  
 *         [5  3 1 1 1]  
 *         [4  4 1 1 1]
 *         [5  2 2 1 1] 
 *         [4  3 2 1 1]  
 *         [3  3 3 1 1] 
 *         [4  2 2 2 1]  
 *         [3  3 2 2 1]  
 *         [3  2 2 2 2]
 *         
 *         Example for n = 11, m = 6: 
 *         <br><br>
 *         [6  1 1 1 1 1] 
 *         [5  2 1 1 1 1]  
 *         [4  3 1 1 1 1]  
 *         [4  2 2 1 1 1] 
 *         [3  3 2 1 1 1] 
 *         [3  2 2 2 1 1] 
 *         [2  2 2 2 2 1]
 *         
 *         Example for n = 11, m = 7: 
 *         <br><br>  
 *         [5  1 1 1 1 1 1] 
 *         [4  2 1 1 1 1 1]  
 *         [3  3 1 1 1 1 1]
 *         [3  2 2 1 1 1 1] 
 *         [2  2 2 2 1 1 1]
 *         
 *         Example for n = 11, m = 8: 
 *         <br><br>
 *         [4  1 1 1 1 1 1 1]  
 *         [3  2 1 1 1 1 1 1]  
 *         [2  2 2 1 1 1 1 1]
 * 
 */
public class Partitions implements Enumeration<List<Integer>> {
	
	private int[] a = null;
	private boolean hasMoreElements = false;
	

	/**
	 * Requires 0 <= m <= n; m == 0 with n > 0 is accepted and gives one empty list, and m == 1
	 * gives only [n].
	 */
	public Partitions(final int n, final int m) {
		super();
		if (n < 0) {
			throw new IllegalArgumentException("n must be positive, not " + n + ".");
		}  
		if (m < 0) {
			throw new IllegalArgumentException("m must be positive, not " + m + ".");
		}
		if (n < m) {
			throw new IllegalArgumentException("m (" + m + ") must not be "
					+ "greater than n (" + n + ").");
		}
		// first partition: a0 = n - m + 1, all other parts 1
		a = new int[m];
		Arrays.fill(a, 1);
		// The first partition puts all the excess into a0, for example n = 7, m = 3 gives [5 1 1].
		if (m > 0) {
			a[0] = (n - m) + 1;
		}
		this.hasMoreElements = true;
	}

	public boolean hasMoreElements() {
		return hasMoreElements;
	}

	/**
	 * Returns null once the enumeration is exhausted instead of throwing, so callers must check
	 * hasMoreElements first.
	 */
	public List<Integer> nextElement() {
		// Visit the partition a_0 + ... + a_m-1
		List<Integer> partition = null;
		if (hasMoreElements) {
			int m = this.a != null? this.a.length : 0;
			partition = new ArrayList<Integer>(m);
			for (int part : this.a) {
				partition.add(part);
			}
			computeNextPartition();
		}
		return partition;
	}
	
	private void computeNextPartition() {
		hasMoreElements = true;
		int m = this.a != null? this.a.length : 0;
		// With fewer than two parts the first partition is the only one.
		if (a.length >= 2){
			// When a1 is already within 1 of a0, moving one unit from a0 to a1 would break a0 >=
			// a1, so a later part has to grow instead.
			if (a[1] >= a[0]-1) {
				if (a.length > 2) {
					// find the smallest k with a_k < a_0 - 1, summing up the 
					// parts a_0, ..., a_k-1 minus 1 in s
					int k = 2, s = a[0] + a[1] - 1;
					if (a[k] >= a[0]-1) {
						do {
							s += a[k++];
						} while (k < m && a[k] >= a[0]-1); 
					}
					// If every part is within 1 of a0 the partition is as level as it can get,
					// which is the last one.
					if (k < m) {
						// increase a_k, set a_1, ..., a_k-1 to the new a_k 
						// and put the rest into a_0
						int x = a[k]+1;
						a[k] = x;
						// The parts a1..a(k-1) are set to x and taken out of s, and a0 keeps the
						// remainder. For n = 7, m = 3 and [3 3 1]: k = 2, s = 5, x = 2, a1 = 2, s
						// = 3, giving [3 2 2].
						for (k--; k > 0; k--) {
							a[k] = x;
							s -= x;
						}
						a[0] = s;
					} else {
						hasMoreElements = false;
					}
				} else {
					hasMoreElements = false;
				}
			} else {
				// Easy case
				a[0]--;a[1]++;
			}
		} else {
			hasMoreElements = false;
		}
	}
	
}
