package ch.qualaro.algebra;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class PolynomialTest {

	@Test
	public void binomialSquare() {
		Polynomial onePlusX = new Polynomial(1);
		onePlusX.add(new Polynomial("x"));
		assertEquals("1 + 2x + x^{2}", onePlusX.power(2).toString());
		assertEquals("x", new Polynomial(1).product(new Polynomial("x")).toString());
	}
}
