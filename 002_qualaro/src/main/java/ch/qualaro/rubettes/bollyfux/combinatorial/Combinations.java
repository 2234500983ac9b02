package ch.qualaro.rubettes.bollyfux.combinatorial;

import java.math.BigInteger;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;

/**
 * This class enumerates the t-combinations {c1, c2, ..., ct} of the n-set 
 * {0, 1, ..., n-1}, with c1 < c2 < ... < ct, in colexicographic order.
 * 
 *         There are N(n,t) = (n*(n-1)*..*(n-t+1))/(t*(t-1)*..*2) such 
 *         combinations, where the N(n,t) are the binomial coefficients.
 *   
 *         Example for n = 4 and t = 2: 
 *         <br><br>
 *         0 1 <br>
 *         0 2 <br>
 *         1 2 <br>
 *         0 3 <br>
 *         1 3 <br>
 *         2 3 <br>
 */
public class Combinations implements Enumeration<List<Integer>> {
	private int n = 0;
	private int t = 0;
	private int j = 0;
	private int x = 0;
	private int[] c = null;
	private boolean hasMoreElements = false;
	
	/**
	 * Requires 0 <= k < n, so k == n is rejected even though one such combination exists; k == 0
	 * passes and yields the single empty combination.
	 */
	public Combinations(int n, int k) {
		super();
		if (n<0) {
			throw new IllegalArgumentException("The number of elements " + n + " of the set can't be negative.");
		} 
        this.n = n;
        if (k<0) {
			throw new IllegalArgumentException("The number of elements " + k + " of the subsets can't be negative.");
		} 
        if (n <= k) {
        	throw new IllegalArgumentException("There must be strictly less elements in the subset (" 
        			+ k + ") than in the set (" + n + ").");
        }
		this.t = k; 
		this.hasMoreElements = true;
	    // initialize c_1, ..., c_t+2; c_t+1 and c_t+2 serve as sentinels: 
        this.c = new int[t + 4];
		for (j = 1; j <= t; j++) {
			this.c[j] = j-1;
		}
		this.c[t+1] = n;
		this.c[t+2] = 0;
		j = t;
	}

	public List<Integer> nextElement() {
        List<Integer> combination = new ArrayList<Integer>(t);

        // visit the combination c_1, ..., c_t
        for (int k = 0; k < t; k++) {
			  combination.add(c[k+1]);
		}

        // A positive j means c[1..j-1] still hold their initial values 0..j-2, so c[j] can be
        // lowered to j-1 without breaking the order.
        if (j > 0) {
        	// set c_j to its smallest possible value above c_j-1 and move j left
        	x = j;
            c[j--] = x;
        } else if ((c[1]+1) < c[2]) {  
        	// only c_1 needs to be increased
        	++c[1]; 
        } else {
        	// find the smallest j for which c_j can be increased, resetting 
        	// c_1, ..., c_j-1 to their initial values
        	j = 2;
			c[j-1] = j-2;
			x = c[j] + 1;
			// Runs of consecutive values cannot grow, so the search moves right, resetting each
			// passed slot to its initial value j-2.
			if (c[j+1] == x) {
				do {
					j++; 
					c[j-1] = j - 2;
					x = c[j] + 1;
				} while (c[j+1] == x);
			}
			// j only passes t when c[t+1] (the sentinel n) was hit, i.e. c_t = n-1 and every
			// smaller slot was packed, which is the last combination.
			if (j>t) {
				// the last combination has been visited
				hasMoreElements = false; 
			}
			c[j--] = x;
		}


		return combination;
	}

	public boolean hasMoreElements() {
		return hasMoreElements;
	}
	
	@Override
	public String toString() {
		String string = "All " + getSize() + " " + t + "-combinatons of " + n 
		                         + " numbers {0,..," + (n-1) + "}";
		return string;
	}
	
	/**
	 * @return the size of the sequence, i.e. the number of combinations, defined
	 * 	       as binomial coefficient n! / ( t! (n - t)! ). 
	 */
	public int getSize() {
		BigInteger numerator = BigInteger.ONE, denominator = BigInteger.ONE;
		// (n! / (n-t)!):
		for (long j = n - t + 1; j <= n; j++) {
			numerator  = numerator.multiply(BigInteger.valueOf(j));
		}
		for (long j = 2; j <= t; j++) {
			denominator  = denominator.multiply(BigInteger.valueOf(j));
		}
		BigInteger combinatorial = numerator.divide(denominator);
		// intValue keeps only the low 32 bits, so counts above Integer.MAX_VALUE come back wrong,
		// for example n = 40, t = 20.
		return combinatorial.intValue();
	}

}
