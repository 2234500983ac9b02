package ch.qualaro.rubettes.bollyfux.decounterpointiser;

import ch.qualaro.rubettes.bollyfux.counterpoint.ContrapuntalInterval;
import ch.qualaro.rubettes.bollyfux.counterpoint.Counterpoint;
import ch.qualaro.rubettes.bollyfux.counterpoint.OrientedContrapuntalInterval;
import ch.qualaro.rubettes.bollyfux.counterpoint.view.AbstractCounterpointModel;
import ch.qualaro.rubettes.bollyfux.score.Score;
import ch.qualaro.rubettes.bollyfux.score.note.Note;
import ch.qualaro.rubettes.bollyfux.score.note.PitchParameter;
import ch.qualaro.rubettes.bollyfux.score.note.VoiceParameter;
import ch.qualaro.rubettes.bollyfux.score.view.JNote;
import ch.qualaro.rubettes.bollyfux.score.view.NoteMovedEvent;

import java.util.ArrayList;
import java.util.List;

import javax.swing.JTable;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;

import org.rubato.math.arith.Rational;

/**
 * Model behind the decounterpointiser panel, keeping the counterpoint intervals and the two scores
 * consistent when notes move in the score view or change in a table.
 */
public class DeCounterpointiserModel extends AbstractCounterpointModel implements TableModelListener {

	private Counterpoint counterpoint = null;
	
	
	DeCounterpointiserModel() {
		counterpoint = new Counterpoint();
	}

	
	/**
	 * The chromaticGamutSize argument is not stored here; the gamut size used later comes from the
	 * parent class.
	 */
	public void update(
			final int chromaticGamutSize,
			final Rational referencePitch,
			final Counterpoint counterpoint,
			final Score cantusFirmusScore,			
			final Score discantusScore) {
		// parent class data
		setReferencePitch(referencePitch);
		setCantusFirmusScore(cantusFirmusScore);
		setDiscantusScore(discantusScore);
		// own data, do not use fields referencing to different caller data (!)
		this.counterpoint.clear();
		this.counterpoint.addAll(counterpoint);
	}

	
	/**
	 * Lists the cantus firmus pitches allowed by the interval at this step, relative to the
	 * reference pitch; the result is a new list the caller may modify.
	 */
	public List<Rational> getCantusFirmusPitchList(final int step) {
		final List<Rational> cantusFirmusPitchList = new ArrayList<>();
		final ContrapuntalInterval contrapuntalInterval = counterpoint.get(step);
		cantusFirmusPitchList.addAll(contrapuntalInterval.getCantusFirmusPitchList(getReferencePitch()));
		return cantusFirmusPitchList;
	}

	
	/**
	 * Lists the discantus pitches allowed above the cantus firmus note at this step; when there is
	 * no counterpoint the list is empty.
	 */
	public List<Rational> getDiscantusPitchList(final int step) {
		final List<Rational> discantusPitchList = new ArrayList<>();
		
		if (counterpoint != null) {
			
			final ContrapuntalInterval contrapuntalInterval = counterpoint.get(step);
			
			// the cantus firmus note is taken from the score
			// rather than from the table values,
			// so that the values remain consistent
			final Note cantusFirmusNote = getCantusFirmusScore().get(step);
			
			discantusPitchList.addAll(contrapuntalInterval.getDiscantusPitchList(cantusFirmusNote.getPitch()));
		}
		
		return discantusPitchList;
	}
	
		
	/**
	 * Handles table edits only in column 1, the pitch column; the voice is read from column 4 of
	 * the same row.
	 */
	@Override
	public void tableChanged(TableModelEvent tableModelEvent) {
		
		final int columnIndex = tableModelEvent.getColumn();
		final int rowIndex = tableModelEvent.getFirstRow();

		// only changes in the pitch column are handled
		if (columnIndex == 1) {
			final JTable table = (JTable) tableModelEvent.getSource();

			final VoiceParameter voiceParameter = (VoiceParameter) table.getValueAt(rowIndex, 4);
			final int voice = voiceParameter.getValue();

			final PitchParameter pitchParameter = (PitchParameter) table.getValueAt(rowIndex, 1);
			final Rational newPitch = pitchParameter.getValue();

			final ContrapuntalInterval contrapuntalInterval = counterpoint.get(rowIndex);
			
			final Score cantusFirmusScore = getCantusFirmusScore();
			final Rational cantusFirmusPitch = cantusFirmusScore.get(rowIndex).getPitch();
			
			final Score discantusScore = getDiscantusScore();
			final Rational discantusPitch = discantusScore.get(rowIndex).getPitch();
			
			// Voice 0 edits need no follow-up; for voice 1 the row's pitch list is reset and an
			// out-of-range discantus pitch is snapped to the nearest allowed pitch.
			switch (voice) {
			case 0 :
				break;

			case 1:
				final List<Rational> validDiscantusPitchList = contrapuntalInterval.getDiscantusPitchList(cantusFirmusPitch);
				final Note discantusNote = discantusScore.get(rowIndex);
				
				// set the valid discantus pitch list of the note
				discantusNote.getPitchParameter().setPitchList(validDiscantusPitchList);
				
				// if new discantus pitch is invalid
				if (!validDiscantusPitchList.contains(discantusPitch)) {
					// replace discantus pitch by the nearest in the valid list
					final Rational newDiscantusPitch = Counterpoint.getNearestPitch(newPitch, validDiscantusPitchList);
					discantusNote.getPitchParameter().setValue(newDiscantusPitch);
				}
				
				break;
			
			default:
				// Only voices 0 and 1 exist; any other voice is reported as an error.
				throw new RuntimeException("Unimplemented voice : " + voice);
			}
		}
	}

	
	/**
	 * A move is valid only when the new pitch is in the allowed list for the note's voice at its
	 * step, the discantus list depending on the current cantus firmus pitch.
	 */
	@Override
	public boolean isValidMove(final JNote noteView, final Rational newPitch) {
		
		// get note voice
		final int voice = noteView.getVoice();
		
		// get note index
		final int step = noteView.getStep();
		
		// get contrapuntal interval at index
		final ContrapuntalInterval contrapuntalInterval = counterpoint.get(step);
		
		
		List<Rational> pitchList = null;
		

		switch (voice) {
		
		case 0 :

			pitchList = contrapuntalInterval.getCantusFirmusPitchList(getReferencePitch());
			break;
		
		case 1:

			// get cantus firmus note at same index and get its pitch
			final Rational cantusFirmusPitch = getCantusFirmusScore().get(step).getPitch();
			pitchList = contrapuntalInterval.getDiscantusPitchList(cantusFirmusPitch);
			break;
		
		default:
			throw new RuntimeException("Unimplemented voice : " + voice);
		}


		final boolean isValidPitch = pitchList.contains(newPitch);

		return isValidPitch;
	}

	/**
	 * Returns true only when the moved note's pitch actually changed, in which case the interval
	 * is rebuilt and listeners are notified.
	 */
	public boolean noteMoved(final NoteMovedEvent noteMovedEvent) {
		boolean hasChanged = false;
		
		final JNote noteView = noteMovedEvent.getSource();
		
		// get the voice of the note 
		final int voice = noteView.getVoice();
		
		// get new note pitch
		final Rational newPitch = noteView.getPitch();
		
		// get index of the note in the counterpoint
		final int step = noteView.getStep();

		switch (voice) {

		case 0: // cantus firmus note
			hasChanged = setCantusFirmusPitch(step, newPitch);
			break;
		
		case 1: // discantus note
			hasChanged = setDiscantusPitch(step, newPitch);	
			break;

		default:
			throw new RuntimeException("Unimplemented voice : " + voice);
		}

		return hasChanged;
	}

	
	/**
	 * Moving the cantus firmus keeps the interval: the discantus moves by the same amount. For
	 * example, cantus firmus 60 and discantus 67 give a difference of 7; moving the cantus firmus
	 * to 62 sets the discantus to 69.
	 */
	private boolean setCantusFirmusPitch(final int step, final Rational newPitch) {
		boolean hasChanged = false;
		
		// get cantus firmus score
		final Score cantusFirmusScore = getCantusFirmusScore();
		
		// get cantus firmus note
		final Note cantusFirmusNote = cantusFirmusScore.get(step);
		
		// get cantus firmus pitch
		final Rational cantusFirmusPitch = cantusFirmusNote.getPitch();
		
		// get discantus score
		final Score discantusScore = getDiscantusScore();
		
		// get discantus note
		final Note discantusNote = discantusScore.get(step);
		
		// get discantus pitch
		final Rational discantusPitch = discantusNote.getPitch();

		// if new cantus firmus pitch does not match previous cantus firmus pitch
		if (!cantusFirmusPitch.equals(newPitch)) {
			
			// discantus pitch - cantus firmus pitch
			final Rational pitchDifference = discantusPitch.difference(cantusFirmusPitch);

			// update cantus firmus pitch to new pitch
			cantusFirmusNote.setPitch(newPitch);
			
			// compute new discantus pitch 
			// using new cantus firmus pitch and old pitch difference
			discantusNote.setPitch(newPitch.sum(pitchDifference));
			
			// set new oriented contrapuntal interval to model
			final OrientedContrapuntalInterval newOrientedContrapuntalInterval = OrientedContrapuntalInterval.make(
					newPitch,
					newPitch.sum(pitchDifference),
					getChromaticGamutSize(),
					getReferencePitch(),
					step);
			// The interval is rebuilt from the new pair of pitches, so the stored counterpoint
			// follows the scores.
			counterpoint.set(step, newOrientedContrapuntalInterval);
			
			hasChanged = true;

			notifyCounterpointModelChanged(step);
		}
		
		return hasChanged;
	}
	
	
	/**
	 * Moving the discantus leaves the cantus firmus in place and rebuilds the interval at this
	 * step from the new pair.
	 */
	private boolean setDiscantusPitch(final int step, final Rational newPitch) {
		boolean hasChanged = false;
		
		// get cantus firmus score
		final Score cantusFirmusScore = getCantusFirmusScore();
		
		// get cantus firmus note
		final Note cantusFirmusNote = cantusFirmusScore.get(step);
		
		// get cantus firmus pitch
		final Rational cantusFirmusPitch = cantusFirmusNote.getPitch();
		
		
		// get discantus score
		final Score discantusScore = getDiscantusScore();
		
		// get discantus note
		final Note discantusNote = discantusScore.get(step);
		
		// get discantus pitch
		final Rational discantusPitch = discantusNote.getPitch();
		

		// if new discantus pitch does not match previous discantus pitch
		if (!discantusPitch.equals(newPitch)) {
			
			// update discantus pitch to new
			discantusNote.setPitch(newPitch);
			
			// set new oriented contrapuntal interval to model
			final OrientedContrapuntalInterval newOrientedContrapuntalInterval = OrientedContrapuntalInterval.make(
					cantusFirmusPitch,
					newPitch,
					getChromaticGamutSize(),
					getReferencePitch(),
					step);
			counterpoint.set(step, newOrientedContrapuntalInterval);

			hasChanged = true;

			notifyCounterpointModelChanged(step);
		}
		
		return hasChanged;
	}
	
}
