/*
 * Checks that CounterpointiserRubette, given Fux on input 0 and a cantus firmus and a discantus
 * score on inputs 1 and 2, pairs the notes step by step into intervals on output 0 and passes both
 * scores on unchanged on outputs 1 and 2.
 */
package ch.qualaro.rubettes.bollyfux.counterpointiser;

import static ch.qualaro.rubettes.bollyfux.Inputs.fux;
import static ch.qualaro.rubettes.bollyfux.Inputs.intervals;
import static ch.qualaro.rubettes.bollyfux.Inputs.pitches;
import static ch.qualaro.rubettes.bollyfux.Inputs.score;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import ch.qualaro.rubettes.bollyfux.counterpoint.Counterpoint;
import ch.qualaro.rubettes.bollyfux.counterpoint.view.JCounterpointTable;

import java.util.Arrays;

import org.junit.Test;
import org.rubato.composer.RunInfo;

public class CounterpointiserRubetteTest {

	private CounterpointiserRubette run(int[] cantusFirmus, int[] discantus) {
		CounterpointiserRubette rubette = new CounterpointiserRubette();
		rubette.setInput(0, fux());
		rubette.setInput(1, score(0, cantusFirmus));
		rubette.setInput(2, score(1, discantus));
		rubette.run(new RunInfo());
		return rubette;
	}

	@Test
	public void twoScoresMakeACounterpoint() {
		// Each triple is cantus firmus class, interval and orientation: 60 against 64 gives
		// (0,4,1), 62 against 65 gives (2,3,1), and 64 against 72 gives (4,8,1).
		CounterpointiserRubette rubette = run(new int[] {60, 62, 64}, new int[] {64, 65, 72});
		assertEquals("(0,4,1)(2,3,1)(4,8,1)", intervals(rubette.getOutput(0)));
		assertEquals("3 intervals", rubette.getInfo());
		assertEquals(Arrays.asList(60, 62, 64), pitches(rubette.getOutput(1)));
		assertEquals(Arrays.asList(64, 65, 72), pitches(rubette.getOutput(2)));
		// the view's table shows the counterpoint and is not edited
		JCounterpointTable table = new JCounterpointTable();
		table.update(new Counterpoint(rubette.getOutput(0)));
		assertFalse(table.isCellEditable(0, 1));
	}

	@Test
	public void discantusBelowHangsAndUnisonKeepsTheOrientation() {
		// 55 lies 5 below 60, which gives (0,5,-1); the unison 62 against 62 keeps the -1 of the
		// step before, which gives (2,0,-1).
		CounterpointiserRubette rubette = run(new int[] {60, 62}, new int[] {55, 62});
		assertEquals("(0,5,-1)(2,0,-1)", intervals(rubette.getOutput(0)));
	}
}
