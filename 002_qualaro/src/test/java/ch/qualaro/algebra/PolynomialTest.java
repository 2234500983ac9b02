package ch.qualaro.algebra;

import static org.junit.Assert.assertEquals;

import java.util.Arrays;
import java.util.HashSet;

import org.junit.Test;

public class PolynomialTest {

	@Test
	public void binomialSquare() {
		Polynomial onePlusX = new Polynomial(1);
		onePlusX.add(new Polynomial("x"));
		assertEquals("1 + 2x + x^{2}", onePlusX.power(2).toString());
		// A product with the constant 1 prints as plain x, with no coefficient.
		assertEquals("x", new Polynomial(1).product(new Polynomial("x")).toString());
	}

	@Test
	public void likeTermsAddUp() {
		Polynomial onePlusX = new Polynomial(1);
		onePlusX.add(new Polynomial("x"));
		Polynomial oneMinusX = new Polynomial(1);
		oneMinusX.add(new Polynomial(-1, "x", 1));
		// In (1 + x)(1 - x) the x terms cancel and drop out, and a negative coefficient prints
		// after " + ".
		assertEquals("1 + -1x^{2}", onePlusX.product(oneMinusX).toString());
		// adding a polynomial leaves it as it was
		Polynomial x = new Polynomial("x");
		Polynomial twoX = new Polynomial();
		twoX.add(x);
		twoX.add(x);
		assertEquals("2x and x", twoX + " and " + x);
		// a polynomial equals each of its terms, in a hash set too
		assertEquals(x.getTermSet(), new HashSet<Polynomial>(Arrays.asList(x)));
	}
}
