package ch.qualaro.rubettes.bollyfux.combinatorial;

import java.math.BigInteger;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;

/**
 * This class implements an enumeration of the permutations of {0,..,n-1}, using 
 * plain changes: each permutation differs from the previous one by the exchange 
 * of two adjacent elements.
 * 
 */
public class Permutations implements Enumeration<List<Integer>> {
	
	int n = 0;
	private int[] a = null;
	private int[] c = null;
	private int[] o = null;
	boolean hasMoreElements = false;
	
	
	/**
	 * @param n number of elements of permutation {0,..,n-1}
	 */
	public Permutations(final int n) {
		super();
		
		if (n <= 0) {
			throw new IllegalArgumentException("Number of elements (" + n 
					+ ") is not strictly positive.");
		}
		this.n = n;
        // Index 0 is unused padding; a[1..n] starts as 0..n-1, the identity permutation.
        a = new int[n+1];
        c = new int[n+1];
        o = new int[n+1];
        	for (int i = 0; i <= n; i++) {
        		a[i] = i-1; 
	            c[i] = 0;
		        o[i] = 1;
	     	}
		
		this.hasMoreElements = true;
	}

	public boolean hasMoreElements() {
		return hasMoreElements;
	}

	public List<Integer> nextElement() {
        List<Integer> permutation = new ArrayList<Integer>(n);
        if (hasMoreElements) {
 			for (int i = 1; i <= n; i++) {
				permutation.add(a[i]);
			}
			plainChangesGeneration();
		}
		return permutation;
	}

	// The c[j] count the steps already taken by element j, the o[j] (+1 or -1) 
	// are the step directions; s counts the elements fixed at the left.
	private void plainChangesGeneration() {
		// The largest element moves first; when it reaches an end, its direction flips and the
		// next smaller element takes one step.
		int j = n;
		int s = 0;
		while (true) {
		    final int q = c[j] + o[j];
			if (q < 0) {
				// switch direction and go on with j - 1
	            o[j] = -o[j];
				--j;
				continue;
			}
			if (q != j) {
				// exchange two adjacent elements
	        	int x = a[j-c[j] + s];
	            a[j-c[j] + s] = a[j-q + s];
	            a[j-q + s] = x;
	            c[j] = q;
	            return;
			}
			// Element 1 can never move, so arriving here means all n! permutations have been
			// produced.
			if (j == 1) {
				break;
			}
			s++;
			o[j] = -o[j];
			--j;
		}
		// all permutations have been visited
		hasMoreElements = false;
	}
	
	public int getSize() {
		BigInteger size = Factorial.map(n);   
		// Throws for n > 12, because 13! exceeds Integer.MAX_VALUE.
		return size.intValueExact();
	}

}
