package ch.qualaro.rubettes.bollyfux.composer;

import ch.qualaro.rubettes.bollyfux.counterpoint.ContrapuntalInterval;
import ch.qualaro.rubettes.bollyfux.counterpoint.CounterpointWorld;
import ch.qualaro.rubettes.bollyfux.counterpoint.view.AbstractCounterpointModel;
import ch.qualaro.rubettes.bollyfux.score.Score;
import ch.qualaro.rubettes.bollyfux.score.note.Note;
import ch.qualaro.rubettes.bollyfux.score.note.PitchParameter;
import ch.qualaro.rubettes.bollyfux.score.view.JNote;
import ch.qualaro.rubettes.bollyfux.score.view.NoteMovedEvent;

import java.util.HashSet;
import java.util.Set;

import org.rubato.math.arith.Rational;

/**
 * Represents a Bolly-Fux counterpoint model instance.
 */
public class ComposerModel extends AbstractCounterpointModel {
	
	// <editor-fold defaultstate="collapsed" desc="Member variables">

	/**
	 * Indicates that the status string representing no selected counterpoint world.
	 */
	public static final String defaultEmptyStatusString = "<html><font color=\"gray\">Counterpoint world: not selected.</font></html>";

	/**
	 * A string describing this Bolly-Fux counterpoint model status.
	 * This is the default status string if there is no active marked note.
	 */
	private String defaultStatusString = null;
	
	/**
	 * The set of registered status change listeners for this Bolly-Fux counterpoint model instance.
	 */
	private Set<StatusChangeListener> statusChangeListenerSet = null;
	
	/**
	 * The set of absolute pitches of this counterpoint model which are such that
	 * the scores can be extended with such a {@link Note#getPitch()} and
	 * such that the note initialized with such a {@link Note#getPitch()} is compatible with
	 * the currently selected scale within the current counterpoint world.
	 */
	private Set<Rational> scaleCompatiblePitchSet = null;
	
	// </editor-fold>

	// <editor-fold defaultstate="collapsed" desc="Constructors">

	/**
	 * Constructor.
	 */
	public ComposerModel() {
		// The set is allocated again below; either allocation alone leaves it empty before
		// update() fills it.
		scaleCompatiblePitchSet = new HashSet<Rational>();

		scaleCompatiblePitchSet = new HashSet<Rational>();
		// Must exist before update() runs, since later status reports iterate over this set.
		statusChangeListenerSet = new HashSet<StatusChangeListener>();
		
		// Starts with a fresh world and no scale, so the default status string and the pitch set
		// are set before any use.
		update(CounterpointWorld.make(), null);
	}
	
	// </editor-fold>

	// <editor-fold defaultstate="collapsed" desc="Business methods">
	
	/**
	 * Set cantus firmus and discantus scores of this counterpoint.
	 * 
	 * @param newCantusFirmusScore the cantus firmus score
	 * @param newDiscantusScore the discantus score
	 */
	public void setScores(Score newCantusFirmusScore, Score newDiscantusScore) {
		this.setCantusFirmusScore(newCantusFirmusScore);
		this.setDiscantusScore(newDiscantusScore);

		// Listeners are notified once, after both scores are replaced, so they never see a
		// half-updated pair.
		notifyCounterpointModelChanged();
	}
	
	/**
	 * Update Bolly-Fux model with a new counterpoint world
	 * with a corresponding scale.
	 * 
	 * @param newCounterpointWorld the new counterpoint world to be modeled
	 * @param scale the scale
	 */
	public void update(CounterpointWorld newCounterpointWorld, Score scale) {
		this.setCounterpointWorld(newCounterpointWorld);
		
		// A size of zero means no counterpoint world is selected yet; both the status string and
		// the pitch set depend on it.
		int chromaticGamutSize = this.getChromaticGamutSize();
		if(chromaticGamutSize > 0) {
			// Counterpoint world is selected
			this.defaultStatusString = "<html><font color=\"gray\">Counterpoint world: " + this.getCounterpointWorld() + ".</font></html>";
		}
		else {
			// Counterpoint world is not yet selected
			this.defaultStatusString = defaultEmptyStatusString;
		}
		
		// Runs last because the pitch set and reference pitch depend on the gamut size of the
		// world just set.
		updateScaleCompatiblePitchSet(scale, chromaticGamutSize);
	}
	
	/**
	 * Set a new counterpoint size
	 */
	public void setSize(int newCounterpointSize) {
		// Zero is allowed and empties both scores; only negative sizes are rejected.
		if(newCounterpointSize < 0)
			throw new IllegalArgumentException("Counterpoint size is negative : " + newCounterpointSize);

		int oldCounterpointSize = this.getSize();

		/*
		 * Change cantus firmus, discantus
		 */		
		Score cantusFirmusScore = this.getCantusFirmusScore();
		Score discantusScore = this.getDiscantusScore();
		
		// Extend size
		Note lastCantusFirmusNote = null;
		Note lastDiscantusNote = null;
		Note previousCantusFirmusNote = null;
		Note previousDiscantusNote = null;
		// Runs only when growing; each new step copies the previous note of its voice, shifted
		// four time units later.
		for(int step = oldCounterpointSize; step < newCounterpointSize; ++step) {
			lastCantusFirmusNote =null;
			lastDiscantusNote = null;
			
			// The first step has no note to copy, so both voices start at the default pitch with
			// duration 4.0 and voice numbers 0 and 1, which getNote() relies on.
			if(step == 0) {
				// There is yet no previous note in
				// the cantus firmus and the discantus:
				// Add a note in cantus firmus and discantus
				
				lastCantusFirmusNote = new Note(0.0, PitchParameter.defaultMIDIPitch, 63, 4.0, 0);
				lastDiscantusNote = new Note(0.0, PitchParameter.defaultMIDIPitch, 63, 4.0, 1);

			}
			else {
				// Reads from the scores as they grow, so each new step copies the note added in
				// the previous iteration.
				previousCantusFirmusNote = cantusFirmusScore.get(step - 1);
				previousDiscantusNote = discantusScore.get(step - 1);
				
				// Add a note in cantus firmus and discantus, each one having
				// the same duration and pitch as their respective previous note
				lastCantusFirmusNote = new Note(
						previousCantusFirmusNote.getOnset() + 4.0,
						previousCantusFirmusNote.getPitch(),
						previousCantusFirmusNote.getLoudness(),
						previousCantusFirmusNote.getDuration(),
						previousCantusFirmusNote.getVoice());

				lastDiscantusNote = new Note(
						previousDiscantusNote.getOnset() + 4.0,
						previousDiscantusNote.getPitch(),
						previousDiscantusNote.getLoudness(),
						previousDiscantusNote.getDuration(),
						previousDiscantusNote.getVoice());
				

			}
			
			// Both voices are always extended together, keeping the cantus firmus and the
			// discantus the same length.
			cantusFirmusScore.add(lastCantusFirmusNote);
			discantusScore.add(lastDiscantusNote);
		}
		
		// Remove last notes
		for(int step = oldCounterpointSize - 1; step >= newCounterpointSize; --step) {
			cantusFirmusScore.remove(step);
			discantusScore.remove(step);
		}

		// Fired even when the size is unchanged, so listeners such as the spinner resynchronise.
		this.notifyCounterpointModelChanged();		
	}
	
	/**
	 * Set the <code>scaleCompatiblePitch</code> array
	 * of this <code>CounterpointModel</code> to the
	 * values compatible with the given scale and with
	 * the given chromatic gamut size
	 * @param scale the scale for which the compatible scores must return valid pitches
	 * @param chromaticGamutSize the size of the chromatic gamut
	 * of the cantus firmus, the discantus and the scale score
	 */
	private void updateScaleCompatiblePitchSet(Score scale, int chromaticGamutSize) {
		// Cleared first, so pitches from the previous world or scale never remain valid.
		scaleCompatiblePitchSet.clear();
		
		if((scale != null) && (!scale.isEmpty()) && (chromaticGamutSize > 0)) {
			/*
			 * Return all pitches that are compatible with the current scale
			 * for the currently selected counterpoint world
			 */
			// Add all pitches that correspond to the given scale
			// and are thus compatible with the given scale
			int referencePitchIndex = PitchParameter.getPitchIndex(scale.getLowestPitch(), chromaticGamutSize);
			int stopPitchIndex = PitchParameter.getPitchIndex(PitchParameter.maximalMIDIPitch, chromaticGamutSize);
			
			// Shift scale pitch index such that
			// it is contained in the current counterpoint
			// world
			referencePitchIndex = (chromaticGamutSize > 0) ? (referencePitchIndex % chromaticGamutSize) : referencePitchIndex;
			this.setReferencePitch(PitchParameter.getPitch(referencePitchIndex, chromaticGamutSize));
			
			int startPitchIndex;
			for (Note note : scale) {
				// Each scale note is reduced to its pitch class, then every octave of it up to the
				// MIDI maximum is added.
				startPitchIndex = PitchParameter.getPitchIndex(note.getPitch(), chromaticGamutSize);
				startPitchIndex = startPitchIndex % chromaticGamutSize;
				
				for(int pitchIndex = startPitchIndex; pitchIndex <= stopPitchIndex; pitchIndex += chromaticGamutSize) {
					Rational scaleCompatiblePitch = PitchParameter.getPitch(pitchIndex, chromaticGamutSize);
					scaleCompatiblePitchSet.add(scaleCompatiblePitch);
				}
			}
		}
		else {
			/*
			 * No scale registered, or no world for it:
			 * Return all pitches of the MIDI range
			 * in the currently selected counterpoint world.
			 * If no counterpoint world is selected yet
			 * (empty chromatic gamut), the set stays empty.
			 */
			if(chromaticGamutSize > 0) {
				// Without a scale, every pitch of the MIDI range in this gamut is allowed, and the
				// reference becomes the lowest MIDI pitch.
				int startPitchIndex = PitchParameter.getPitchIndex(PitchParameter.minimalMIDIPitch, chromaticGamutSize);
				int stopPitchIndex = PitchParameter.getPitchIndex(PitchParameter.maximalMIDIPitch, chromaticGamutSize);
				
				this.setReferencePitch(PitchParameter.getPitch(startPitchIndex, chromaticGamutSize));
				for(int pitchIndex = startPitchIndex; pitchIndex <= stopPitchIndex; ++pitchIndex) {
					Rational scaleCompatiblePitch = PitchParameter.getPitch(pitchIndex, chromaticGamutSize);
					scaleCompatiblePitchSet.add(scaleCompatiblePitch);
				}
			}
		}
	}
	
	/**
	 * Is the given pitch contained in the set of scale compatible pitches
	 * of this counterpoint model ?
	 * @param pitch the pitch for which the compatibility with the current
	 * scale is verified
	 */
	@Override
	public boolean isValidMove(JNote noteView, Rational pitch) {
		// Only the pitch is checked; the note view does not affect the result.
		boolean isScaleCompatiblePitch = scaleCompatiblePitchSet.contains(pitch);
		return isScaleCompatiblePitch;
	}
	
	/**
	 * Verify whether the interval at the given step and the step [step - 1, step]
	 * are allowed by the current counterpoint world.
	 * 
	 * @param step a step index, the verification focusing on this step index.
	 * step must be valid, i.e. 0 &le; step &lt; {@link #getSize()}
	 * @return <code>true</code> if and only if the interval at the given step
	 * and the step [step - 1, step] are allowed by the current counterpoint world
	 */
	private boolean verifyContrapuntalStep(int step) {
		// With no world selected, the step counts as correct and the default status string is
		// reported.
		boolean isCorrect = true;
		String statusText = this.defaultStatusString;
		
		CounterpointWorld counterpointWorld = this.getCounterpointWorld();
		Score cantusFirmusScore = this.getCantusFirmusScore();
		Score discantusScore = this.getDiscantusScore();
		Rational referencePitch = this.getReferencePitch();
		
		if(counterpointWorld.getChromaticGamutSize() > 0) {
			// With a world selected, a step is correct only if its interval is a consonance and,
			// past step 0, the move from the previous step is allowed.
			isCorrect = false;
			
			Note cantusFirmusNote1 = cantusFirmusScore.get(step);
			Note discantusNote1 = discantusScore.get(step);

			ContrapuntalInterval contrapuntalInterval1 =
					ContrapuntalInterval.make(
							cantusFirmusNote1.getPitch(), discantusNote1.getPitch(),
							counterpointWorld.getChromaticGamutSize(), referencePitch);

			if(counterpointWorld.isConsonance(contrapuntalInterval1)) {
				// Step 0 has no predecessor, so consonance alone is enough.
				if(step > 0) {
					Note cantusFirmusNote0 = cantusFirmusScore.get(step - 1);
					Note discantusNote0 = discantusScore.get(step - 1);
					
					ContrapuntalInterval contrapuntalInterval0 =
							ContrapuntalInterval.make(
									cantusFirmusNote0.getPitch(), discantusNote0.getPitch(),
									counterpointWorld.getChromaticGamutSize(), referencePitch);

					if(counterpointWorld.isAllowedStep(contrapuntalInterval0, contrapuntalInterval1)) {
						statusText = "<html>Step " + step + ": allowed (" +
								contrapuntalInterval0.getInterval().getValue() + "<sub>" + contrapuntalInterval0.getCantusFirmus().getValue() + "</sub>" +
								"  -&gt; " +
								contrapuntalInterval1.getInterval().getValue() + "<sub>" + contrapuntalInterval1.getCantusFirmus().getValue() + "</sub>).</html>";
						
						isCorrect = true;
					}
					else {
						statusText = "<html><font color=\"red\">Step " + step + ": forbidden (" +
								contrapuntalInterval0.getInterval().getValue() + "<sub>" + contrapuntalInterval0.getCantusFirmus().getValue() + "</sub>" +
								"  -&gt; " +
								contrapuntalInterval1.getInterval().getValue() + "<sub>" + contrapuntalInterval1.getCantusFirmus().getValue() + "</sub>).</font></html>";
					}
				}
				else {
					isCorrect = true;
					statusText = "<html>Step " + step + ": consonance (" +
							contrapuntalInterval1.getInterval().getValue() + "<sub>" + contrapuntalInterval1.getCantusFirmus().getValue() + "</sub>).</html>";
				}
			}
			else {
				statusText = "<html><font color=\"red\">Step " + step + ": dissonance (" +
						contrapuntalInterval1.getInterval().getValue() + "<sub>" + contrapuntalInterval1.getCantusFirmus().getValue() + "</sub>).</font></html>";
			}
		}
		
		// Every check reports a status, including the default one, so the status label always
		// shows the latest step checked.
		for(StatusChangeListener statusChangeListener : statusChangeListenerSet) {
			statusChangeListener.statusChanged(statusText);
		}
			
		return isCorrect;
	}
	
	/**
	 * Notify this counterpoint model
	 * of the given note change event.
	 * To this end, modify the scores
	 * of this model and alter the viewed
	 * bolly-fux scores.
	 * 
	 * @param noteChangeEvent a note movement event on a presentable note of this
	 * editor class
	 * 
	 * @return <code>true</code> is the note move is accepted, <code>false</code>
	 * otherwise
	 */
	public boolean noteMoved(NoteMovedEvent noteChangeEvent) {
		JNote noteView = noteChangeEvent.getSource();
		// Throws for voices other than 0 or 1.
		Note note = getNote(noteView);
		
		/*
		 * Change the pitch,
		 * does not affect constraints
		 * such as onset
		 */
		note.setPitch(noteView.getPitch());
		
		// Verify whether the current step is a valid counterpoint step
		boolean isCorrectStep = verifyContrapuntalStep(noteView.getStep());
		
		// The pitch change stays in the score even when the step is rejected.
		return isCorrectStep;
	}
	
	/**
	 * Get the note at the step of the given presentable note,
	 * located in the voice (cantus firmus or discantus) of that note.
	 * 
	 * @param noteView a presentable note
	 * @return the note to which the given presentable note refers.
	 */
	private Note getNote(JNote noteView) {
		int step = noteView.getStep();
		int voice = noteView.getVoice();
		
		// Voice 0 is the cantus firmus and voice 1 the discantus, matching the voices of the notes
		// created by setSize().
		Score score = null;
		switch (voice) {
		case 0: {
			score = this.getCantusFirmusScore();
			break;
		}
		case 1: {
			score = this.getDiscantusScore();
			break;
		}
		default:
			throw new RuntimeException("Unimplemented voice : " + voice);
		}
		
		Note note = score.get(step);
		return note;
	}

	public void addStatusChangeListener(StatusChangeListener statusChangeListener) {
		statusChangeListenerSet.add(statusChangeListener);
	}

	public void removeStatusChangeListener(StatusChangeListener statusChangeListener) {
		statusChangeListenerSet.remove(statusChangeListener);
	}
	
	// </editor-fold>

}
