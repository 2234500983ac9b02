/*
 * Checks that DeCounterpointiserRubette turns the counterpoint of 60 62 64 against 64 65 72, built
 * by CounterpointiserRubette, back into a cantus firmus score on output 0 and a discantus score on
 * output 1. It also checks how a reference pitch, panel edits and the apply and revert steps
 * change those outputs.
 */
package ch.qualaro.rubettes.bollyfux.decounterpointiser;

import static ch.qualaro.rubettes.bollyfux.Inputs.drag;
import static ch.qualaro.rubettes.bollyfux.Inputs.fux;
import static ch.qualaro.rubettes.bollyfux.Inputs.pitches;
import static ch.qualaro.rubettes.bollyfux.Inputs.score;
import static org.junit.Assert.assertEquals;

import ch.qualaro.rubettes.bollyfux.counterpointiser.CounterpointiserRubette;

import java.util.Arrays;

import org.junit.Test;
import org.rubato.composer.RunInfo;
import org.rubato.math.arith.Rational;
import org.rubato.math.yoneda.Denotator;

public class DeCounterpointiserRubetteTest {

	/**
	 * Uses the same inputs as the CounterpointiserRubette test, so output 0 holds
	 * (0,4,1)(2,3,1)(4,8,1).
	 */
	private static Denotator counterpoint() {
		CounterpointiserRubette counterpointiser = new CounterpointiserRubette();
		counterpointiser.setInput(0, fux());
		counterpointiser.setInput(1, score(0, 60, 62, 64));
		counterpointiser.setInput(2, score(1, 64, 65, 72));
		counterpointiser.run(new RunInfo());
		return counterpointiser.getOutput(0);
	}

	@Test
	public void counterpointBecomesTwoScores() {
		DeCounterpointiserRubette rubette = new DeCounterpointiserRubette();
		rubette.setInput(0, counterpoint());
		rubette.run(new RunInfo());
		assertEquals(Arrays.asList(60, 62, 64), pitches(rubette.getOutput(0)));
		assertEquals(Arrays.asList(64, 65, 72), pitches(rubette.getOutput(1)));
	}

	@Test
	public void referencePitchPlacesTheCantusFirmus() {
		DeCounterpointiserRubette rubette = new DeCounterpointiserRubette();
		rubette.setReferencePitch(new Rational(62, 1));
		rubette.setInput(0, counterpoint());
		rubette.run(new RunInfo());
		// With reference 62, the cantus firmus starts on 62 and keeps its steps of 2, so 60 62 64
		// becomes 62 64 66.
		assertEquals(Arrays.asList(62, 64, 66), pitches(rubette.getOutput(0)));
	}

	@Test
	public void applyThenRevertKeepsTheScores() {
		DeCounterpointiserRubette rubette = new DeCounterpointiserRubette();
		rubette.setInput(0, counterpoint());
		rubette.run(new RunInfo());
		// An apply followed by a revert, with no edit in between, leaves the settings that the
		// first run used.
		rubette.applyProperties();
		rubette.revertProperties();
		rubette.run(new RunInfo());
		assertEquals(Arrays.asList(60, 62, 64), pitches(rubette.getOutput(0)));
		assertEquals(Arrays.asList(64, 65, 72), pitches(rubette.getOutput(1)));
	}

	@Test
	public void panelEditsReachTheOutputOnlyAfterApply() {
		DeCounterpointiserRubette rubette = new DeCounterpointiserRubette();
		rubette.setInput(0, counterpoint());
		rubette.run(new RunInfo());
		JDeCounterpointiserPropertiesPanel panel = (JDeCounterpointiserPropertiesPanel) rubette.getProperties();
		drag(panel, 0, 1, 76);
		rubette.run(new RunInfo());
		// A drag alone changes only the panel, and the run still uses the applied settings, so the
		// discantus stays 64 65 72.
		assertEquals(Arrays.asList(64, 65, 72), pitches(rubette.getOutput(1)));
		// Revert also sets the panel's own discantus score back to the applied one.
		rubette.revertProperties();
		assertEquals(Arrays.asList(64, 65, 72), pitches(panel.getDiscantusScore().getDenotator()));
		drag(panel, 0, 1, 76);
		rubette.applyProperties();
		rubette.run(new RunInfo());
		assertEquals(Arrays.asList(76, 65, 72), pitches(rubette.getOutput(1)));
	}
}
