/*
 * Holds the five values of a note in parameter objects, which the plain getters unwrap. The
 * parameter getters hand out those same objects, so a table or view that sets a value through them
 * changes the note itself. compareTo gives the sort order used by Score.
 */
package ch.qualaro.rubettes.bollyfux.score.note;

import org.rubato.math.arith.Rational;

/**
 * A note with onset, pitch, loudness, duration and voice. Notes are ordered by onset, then voice,
 * then pitch.
 */
public class Note implements Comparable<Note> {

	private NoteParameter<Double> onsetParameter = null;
	private PitchParameter pitchParameter = null;
	private NoteParameter<Integer> loudnessParameter = null;
	private NoteParameter<Double> durationParameter = null;
	private VoiceParameter voiceParameter = null;

	/**
	 * Each value is wrapped in its own parameter, so no parameter field is null after
	 * construction.
	 */
	public Note(double onset, Rational pitch, int loudness, double duration, int voice) {
		onsetParameter = new NoteParameter<Double>(onset);
		pitchParameter = new PitchParameter(pitch);
		loudnessParameter = new NoteParameter<Integer>(loudness);
		durationParameter = new NoteParameter<Double>(duration);
		voiceParameter = new VoiceParameter(voice);
	}

	public NoteParameter<Double> getOnsetParameter() {
		return onsetParameter;
	}

	public PitchParameter getPitchParameter() {
		return pitchParameter;
	}

	public NoteParameter<Integer> getLoudnessParameter() {
		return loudnessParameter;
	}

	public NoteParameter<Double> getDurationParameter() {
		return durationParameter;
	}

	public VoiceParameter getVoiceParameter() {
		return voiceParameter;
	}

	public double getOnset() {
		return onsetParameter.getValue();
	}

	public Rational getPitch() {
		return pitchParameter.getValue();
	}

	/**
	 * Writes into the existing PitchParameter, so anyone holding that object sees the new pitch.
	 */
	public void setPitch(Rational pitch) {
		pitchParameter.setValue(pitch);
	}

	public int getLoudness() {
		return loudnessParameter.getValue();
	}

	public double getDuration() {
		return durationParameter.getValue();
	}

	public int getVoice() {
		return voiceParameter.getValue();
	}

	@Override
	public int compareTo(Note note) {
		// For example, two notes at onset 1.0 in voices 0 and 1 are ordered by voice; only a tie
		// on both onset and voice falls through to pitch.
		int comparison = Double.compare(getOnset(), note.getOnset());
		if (comparison == 0)
			comparison = Integer.compare(getVoice(), note.getVoice());
		if (comparison == 0)
			comparison = getPitch().compareTo(note.getPitch());
		return comparison;
	}

	@Override
	public String toString() {
		return "(" + getOnset() + "," + getPitch() + "," + getLoudness() + "," + getDuration() + "," + getVoice() + ")";
	}
}
