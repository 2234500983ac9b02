/*
 * Checks that BollyCarloRubette, given Fux and a cantus firmus of 60 62 64, writes a three-step
 * counterpoint above the cantus firmus in which every interval is a Fux consonance and every step
 * is allowed in the Fux world.
 */
package ch.qualaro.rubettes.bollyfux.discantiser;

import static ch.qualaro.rubettes.bollyfux.Inputs.fux;
import static ch.qualaro.rubettes.bollyfux.Inputs.score;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import ch.qualaro.rubettes.bollyfux.counterpoint.Counterpoint;
import ch.qualaro.rubettes.bollyfux.counterpoint.CounterpointWorld;
import ch.qualaro.rubettes.bollyfux.counterpoint.StrongDichotomy;

import org.junit.Test;
import org.rubato.composer.RunInfo;

public class BollyCarloRubetteTest {

	@Test
	public void randomDiscantusKeepsTheRulesOfTheWorld() {
		CounterpointWorld world = CounterpointWorld.make(StrongDichotomy.make(fux()));
		// The output is random, so twenty runs are checked instead of one.
		for (int trial = 0; trial < 20; trial++) {
			BollyCarloRubette rubette = new BollyCarloRubette();
			rubette.setInput(0, fux());
			rubette.setInput(1, score(0, 60, 62, 64));
			rubette.run(new RunInfo());
			Counterpoint counterpoint = new Counterpoint(rubette.getOutput(0));
			assertEquals(3, counterpoint.size());
			for (int step = 0; step < 3; step++) {
				// 60, 62 and 64 fall in classes 0, 2 and 4 modulo 12, which is twice the step.
				assertEquals(2 * step, counterpoint.get(step).getCantusFirmus().getValue());
				assertEquals(1, counterpoint.get(step).getOrientation());
				assertTrue(world.isConsonance(counterpoint.get(step)));
				if (step > 0)
					assertTrue(world.isAllowedStep(counterpoint.get(step - 1), counterpoint.get(step)));
			}
		}
	}
}
