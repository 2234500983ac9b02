/*
 * Checks the composer rubette. Its saved settings hold a world followed by two scores, which it
 * writes back and outputs as a counterpoint plus cantus and discantus scores. Its ComposerModel
 * lets notes move only to pitches of the given scale and only when a world is set. A first step
 * needs only a consonance. Edits in the properties panel reach the output only after
 * applyProperties.
 */
package ch.qualaro.rubettes.bollyfux.composer;

import static ch.qualaro.rubettes.bollyfux.Inputs.drag;
import static ch.qualaro.rubettes.bollyfux.Inputs.fux;
import static ch.qualaro.rubettes.bollyfux.Inputs.intervals;
import static ch.qualaro.rubettes.bollyfux.Inputs.panelModel;
import static ch.qualaro.rubettes.bollyfux.Inputs.pitches;
import static ch.qualaro.rubettes.bollyfux.Inputs.score;
import static ch.qualaro.rubettes.bollyfux.Inputs.settings;
import static ch.qualaro.rubettes.bollyfux.Inputs.toXML;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import ch.qualaro.rubettes.bollyfux.counterpoint.CounterpointWorld;
import ch.qualaro.rubettes.bollyfux.counterpoint.StrongDichotomy;
import ch.qualaro.rubettes.bollyfux.score.Score;
import ch.qualaro.rubettes.bollyfux.score.view.JNote;
import ch.qualaro.rubettes.bollyfux.score.view.NoteMovedEvent;

import java.io.StringWriter;
import java.util.Arrays;

import org.junit.Test;
import org.rubato.base.AbstractRubette;
import org.rubato.composer.RunInfo;
import org.rubato.math.arith.Rational;
import org.rubato.xml.XMLReader;
import org.rubato.xml.XMLWriter;

public class BollyComposerRubetteTest {

	/**
	 * Voice 0 holds 60, 60 and voice 1 holds 67, 64, both at onsets 0 and 4; pairing them gives 67
	 * − 60 = 7 and 64 − 60 = 4, the (0,7,1)(0,4,1) expected from the output.
	 */
	private static final String savedScores = "<Score>"
			+ "<Note onset='0.0' numerator='60' denominator='1' loudness='63' duration='4.0' voice='0'/>"
			+ "<Note onset='4.0' numerator='60' denominator='1' loudness='63' duration='4.0' voice='0'/>"
			+ "</Score><Score>"
			+ "<Note onset='0.0' numerator='67' denominator='1' loudness='63' duration='4.0' voice='1'/>"
			+ "<Note onset='4.0' numerator='64' denominator='1' loudness='63' duration='4.0' voice='1'/>"
			+ "</Score>";

	@Test
	public void savedScoresAreOutputAsCounterpoint() throws Exception {
		String fux = toXML(StrongDichotomy.getMazzolaStrongDichotomyList().get(5));
		XMLReader reader = settings(fux + savedScores);
		AbstractRubette rubette = (AbstractRubette) new BollyComposerRubette().fromXML(reader, reader.getRoot());
		// the world is read back from the saved settings
		StringWriter saved = new StringWriter();
		rubette.toXML(new XMLWriter(saved));
		// The written settings must begin with the world exactly as toXML of dichotomy 5 writes
		// it, so the world is stored ahead of the scores.
		assertTrue(saved.toString().startsWith(fux));

		rubette.setInput(0, fux());
		rubette.setInput(1, score(0, 60, 62, 64, 65, 67, 69, 71));
		rubette.run(new RunInfo());
		// Although the cantus input has seven pitches, the outputs follow the two saved two-note
		// scores: output 1 is the cantus and output 2 the discantus.
		assertEquals("(0,7,1)(0,4,1)", intervals(rubette.getOutput(0)));
		assertEquals(Arrays.asList(60, 60), pitches(rubette.getOutput(1)));
		assertEquals(Arrays.asList(67, 64), pitches(rubette.getOutput(2)));
	}

	@Test
	public void notesMoveOnlyToPitchesOfTheScale() {
		ComposerModel model = new ComposerModel();
		// D major: the scale's own pitches, in every octave
		model.update(CounterpointWorld.make(StrongDichotomy.make(fux())), new Score(score(0, 62, 64, 66, 67, 69, 71, 73)));
		assertTrue(model.isValidMove(null, new Rational(66, 1)));
		assertTrue(model.isValidMove(null, new Rational(37, 1)));
		assertFalse(model.isValidMove(null, new Rational(65, 1)));
		// without a world nothing may move, with or without a scale
		model.update(CounterpointWorld.make(), null);
		assertFalse(model.isValidMove(null, new Rational(67, 1)));
		model.update(CounterpointWorld.make(), new Score(score(0, 62, 64)));
		assertFalse(model.isValidMove(null, new Rational(62, 1)));
	}

	@Test
	public void aFirstStepNeedsOnlyAConsonance() {
		ComposerModel model = new ComposerModel();
		// With no scale, the first step is judged only by its interval to the cantus: 69 − 60 = 9
		// lies in the Fux classes {0,3,4,7,8,9} and is accepted, 62 − 60 = 2 does not and is
		// refused; step 0 and voice 1 pick the discantus's first note.
		model.update(CounterpointWorld.make(StrongDichotomy.make(fux())), null);
		model.setScores(new Score(score(0, 60)), new Score(score(1, 60)));
		assertTrue(model.noteMoved(new NoteMovedEvent(new JNote(new Rational(69, 1), 0, 1))));
		assertFalse(model.noteMoved(new NoteMovedEvent(new JNote(new Rational(62, 1), 0, 1))));
	}

	@Test
	public void panelEditsReachTheOutputOnlyAfterApply() throws Exception {
		XMLReader reader = settings(toXML(StrongDichotomy.getMazzolaStrongDichotomyList().get(5)) + savedScores);
		AbstractRubette rubette = (AbstractRubette) new BollyComposerRubette().fromXML(reader, reader.getRoot());
		rubette.setInput(0, fux());
		rubette.setInput(1, score(0, 60, 62, 64, 65, 67, 69, 71));
		// Dragging note 0 of voice 1 to 69 changes only the panel's model, so the run still
		// outputs the saved 67, 64.
		drag(rubette.getProperties(), 0, 1, 69);
		rubette.run(new RunInfo());
		assertEquals(Arrays.asList(67, 64), pitches(rubette.getOutput(2)));
		// Reverting resets the panel model to the saved discantus, undoing the drag.
		rubette.revertProperties();
		assertEquals(Arrays.asList(67, 64), pitches(((ComposerModel) panelModel(rubette.getProperties())).getDiscantusScore().getDenotator()));
		drag(rubette.getProperties(), 0, 1, 69);
		// A second drag followed by applyProperties puts 69 into the rubette, so the next run
		// outputs 69, 64.
		rubette.applyProperties();
		rubette.run(new RunInfo());
		assertEquals(Arrays.asList(69, 64), pitches(rubette.getOutput(2)));
	}
}
