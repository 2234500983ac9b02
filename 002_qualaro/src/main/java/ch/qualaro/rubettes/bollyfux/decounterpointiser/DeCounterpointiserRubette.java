package ch.qualaro.rubettes.bollyfux.decounterpointiser;

import ch.qualaro.rubettes.bollyfux.counterpoint.Counterpoint;
import ch.qualaro.rubettes.bollyfux.counterpoint.OrientedContrapuntalInterval;
import ch.qualaro.rubettes.bollyfux.score.Score;
import ch.qualaro.rubettes.bollyfux.score.note.Note;

import java.util.List;

import javax.swing.JComponent;

import org.rubato.base.AbstractRubette;
import org.rubato.base.Rubette;
import org.rubato.composer.RunInfo;
import org.rubato.math.arith.Rational;
import org.rubato.math.module.ZnElement;
import org.rubato.math.yoneda.Denotator;
import org.rubato.xml.XMLReader;
import org.rubato.xml.XMLWriter;
import org.w3c.dom.Element;

/**
 * Rubette turning a counterpoint input into cantus firmus and discantus scores; the two score
 * inputs only supply note settings to reuse.
 */
public class DeCounterpointiserRubette extends AbstractRubette {

	private final static int counterpointInputId  = 0;
	private final static int cantusFirmusInputId  = 1;
	private final static int discantusInputId     = 2;

	private final static int cantusFirmusOutputId = 0;
	private final static int discantusOutputId    = 1;

	private Counterpoint counterpoint = null;

	private Score cantusFirmusScore = null; 
	private Score discantusScore = null;

	private int chromaticGamutSize = 0;
	private Rational referencePitch = null;

	private JDeCounterpointiserPropertiesPanel deCounterpointiserPropertiesPanel = null;


	public DeCounterpointiserRubette() {

		// default chromatic gamut size
		chromaticGamutSize = 12;
		// Reference pitch 60 is the default until setReferencePitch is called.
		referencePitch = new Rational(60, 1);

		setInCount (3);
		setOutCount(2);

		counterpoint     = new Counterpoint();

		cantusFirmusScore   = new Score();
		discantusScore = new Score();

		// create properties panel
		deCounterpointiserPropertiesPanel = new JDeCounterpointiserPropertiesPanel();

	}


	/**
	 * The copy starts from the defaults and does not take over this rubette's counterpoint or
	 * scores.
	 */
	@Override
	public Rubette duplicate() {
		DeCounterpointiserRubette ret = new DeCounterpointiserRubette();
		return ret;
	}


	@Override
	public void toXML(XMLWriter xml) {
		// does nothing
	}


	@Override
	public Rubette fromXML(XMLReader xml, Element context) {
		DeCounterpointiserRubette ret = new DeCounterpointiserRubette();
		// nothing to load
		return ret;
	}


	@Override
	public String getName() {
		String ret = "DeCounterpointiser";
		return ret;
	}


	@Override
	public String getGroup() {
		String ret = "BollyFux";
		return ret;
	}


	@Override
	public String getInTip(int index) {
		String ret = null;
		switch (index) {
		case counterpointInputId : ret = "Counterpoint"; break;
		case cantusFirmusInputId : ret = "Cantus firmus score"; break;
		case discantusInputId : ret = "Discantus score"; break;
		default:
			ret = "Undefined";
			break;
		}
		return ret;
	}


	@Override
	public String getOutTip(int index) {
		String ret = null;
		switch (index) {
		case cantusFirmusOutputId  : ret = "Cantus firmus score"; break;
		case discantusOutputId : ret = "Discantus score"; break;
		default:
			ret = "Undefined";
			break;
		}
		return ret;
	}


	@Override
	public String getLongDescription() {
		String ret = "Build cantus firmus and discantus scores out of a counterpoint.";
		return ret;
	}


	@Override
	public String getShortDescription() {
		String ret = "Transform a counterpoint into scores";
		return ret;
	}


	@Override
	public void run(RunInfo runInfo) {

		// retrieve counterpoint from the input
		Denotator counterpointInput = getInput(counterpointInputId);
		Counterpoint inputCounterpoint = new Counterpoint(counterpointInput);
		// scores are only rebuilt if the input counterpoint differs from the current one
		if (!inputCounterpoint.equals(counterpoint)) {
			// update rubette counterpoint
			counterpoint = inputCounterpoint;
			if (!counterpoint.isEmpty()) {
				// get the chromatic gamut size out of the modulus of the first cantus firmus
				OrientedContrapuntalInterval firstOrientedContrapuntalInterval = counterpoint.get(0);
				ZnElement cantusFirmusZnElement = firstOrientedContrapuntalInterval.getCantusFirmus();
				// The gamut size comes from the modulus of the first cantus firmus element; for an
				// empty counterpoint the previous size is kept.
				chromaticGamutSize = cantusFirmusZnElement.getModulus();
			}

			// read input scores, so that the new notes can take their existing settings
			Denotator originCantusFirmusScoreInput = getInput(cantusFirmusInputId);
			Score originCantusFirmusScore = new Score(originCantusFirmusScoreInput);
			Denotator originDiscantusScoreInput = getInput(discantusInputId);
			Score originDiscantusScore = new Score(originDiscantusScoreInput);
			
			cantusFirmusScore = new Score();
			discantusScore = new Score();
			
			// set default note info values
			final double defaultOnset              = 4.0d;
			final Rational defaultCantusFirmusPitch = new Rational(60, 1);
			final int defaultLoudness              = 63;
			// Four beats shortened by 1/480, so consecutive notes don't overlap: 479/480 * 4 ≈
			// 3.9917.
			final double defaultDuration           = (479d/480d)*((double) 4)/((double) 1);
			final int defaultCantusFirmusVoice     = 0;
			final int defaultDiscantusVoice        = 1;
			
			// set "previous notes" pitch values to default values
			Rational previousCantusFirmusPitch = defaultCantusFirmusPitch;
			// Both voices start from 60, so the first step with no input note snaps to the allowed
			// pitch nearest 60.
			Rational previousDiscantusPitch = defaultCantusFirmusPitch;
			
			// for all counterpoint contrapuntal intervals
			for (int step = 0; step < counterpoint.size(); step++) {
				OrientedContrapuntalInterval orientedContrapuntalInterval = counterpoint.get(step);
				// Input notes are matched by step; steps beyond the input score's length use
				// defaults, with onset 4 * step.
				Note originCantusFirmusNote = (step < originCantusFirmusScore.size() ? originCantusFirmusScore.get(step) : null);
				
				// generate cantus firmus pitch
				List<Rational> cantusFirmusPitchList = orientedContrapuntalInterval.getCantusFirmusPitchList(referencePitch);
				// Takes the allowed pitch nearest the input note's pitch, or else the previous
				// step's pitch, which keeps the line smooth.
				Rational cantusFirmusPitch = Counterpoint.getNearestPitch(
						originCantusFirmusNote != null ? originCantusFirmusNote.getPitchParameter().getValue() : previousCantusFirmusPitch,
								cantusFirmusPitchList);
				previousCantusFirmusPitch = cantusFirmusPitch;
				
				// generate note
				final Note cantusFirmusNote = new Note(
						originCantusFirmusNote != null ? originCantusFirmusNote.getOnsetParameter().getValue() : (defaultOnset * (double) step),
						cantusFirmusPitch,
						originCantusFirmusNote != null ? originCantusFirmusNote.getLoudnessParameter().getValue() : defaultLoudness,
						originCantusFirmusNote != null ? originCantusFirmusNote.getDurationParameter().getValue() : defaultDuration,
								originCantusFirmusNote != null ? originCantusFirmusNote.getVoiceParameter().getValue() : defaultCantusFirmusVoice);
				// add new cantus firmus note to cantus firmus score
				cantusFirmusScore.add(cantusFirmusNote);

				// same process for the discantus
				Note originDiscantusNote = (step < originDiscantusScore.size() ? originDiscantusScore.get(step) : null);
				// Discantus candidates depend on the cantus firmus pitch just chosen, so the
				// cantus firmus must be built first at each step.
				List<Rational> discantusPitchList = orientedContrapuntalInterval.getDiscantusPitchList(cantusFirmusPitch);
				Rational discantusPitch = Counterpoint.getNearestPitch(
						originDiscantusNote != null ? originDiscantusNote.getPitchParameter().getValue() : previousDiscantusPitch,
								discantusPitchList);
				previousDiscantusPitch = discantusPitch;

				// Without an input note, the discantus copies onset, loudness and duration from
				// the cantus firmus note at the same step.
				final Note discantusNote = new Note(
						originDiscantusNote != null ? originDiscantusNote.getOnsetParameter().getValue() : cantusFirmusNote.getOnset(),
						discantusPitch,
						originDiscantusNote != null ? originDiscantusNote.getLoudnessParameter().getValue() : cantusFirmusNote.getLoudness(),
						originDiscantusNote != null ? originDiscantusNote.getDurationParameter().getValue() : cantusFirmusNote.getDuration(),
								originDiscantusNote != null ? originDiscantusNote.getVoiceParameter().getValue() : defaultDiscantusVoice);
				discantusScore.add(discantusNote);
			}

			// update property panel
			deCounterpointiserPropertiesPanel.update(chromaticGamutSize, referencePitch, counterpoint, cantusFirmusScore, discantusScore);
		}

		// make score Denotators
		Denotator cantusFirmusScoreDenotator = cantusFirmusScore.getDenotator();
		Denotator discantusScoreDenotator = discantusScore.getDenotator();
		// set score outputs
		setOutput(cantusFirmusOutputId, cantusFirmusScoreDenotator);
		setOutput(discantusOutputId, discantusScoreDenotator);
	}



	// **** SPECIFIC RUBETTE METHODS ********************

	public Rational getReferencePitch() {
		return this.referencePitch;
	}


	public void setReferencePitch(Rational referencePitch) {
		this.referencePitch = referencePitch;
	}


	// **** PROPERTIES METHODS **************************

	@Override
	public boolean applyProperties() {
		
		// Takes over copies of the scores the user edited in the panel; they are output on the
		// next run while the counterpoint input stays unchanged.
		cantusFirmusScore = new Score(deCounterpointiserPropertiesPanel.getCantusFirmusScore().getDenotator());
		discantusScore = new Score(deCounterpointiserPropertiesPanel.getDiscantusScore().getDenotator());

		return true;
	}


	@Override
	public JComponent getProperties() {

		// return property panel
		return deCounterpointiserPropertiesPanel;
	}


	@Override
	public boolean hasProperties() {
		// this rubette has properties to display in the properties panel
		return true;
	}


	/**
	 * Resets the panel to the values the rubette currently holds, dropping unapplied edits.
	 */
	@Override
	public void revertProperties() {
		// apply current rubette settings to the properties panel,
		// so that it reflects the effectively applied rubette settings
		deCounterpointiserPropertiesPanel.update(chromaticGamutSize, referencePitch, counterpoint, cantusFirmusScore, discantusScore);
	}
}
