package ch.qualaro.rubettes.bollyfux.score.note;

import java.util.ArrayList;
import java.util.List;

import org.rubato.math.arith.Rational;

/**
 * The pitch of a note, in semitones as in MIDI, with the pitches it may be changed to. A gamut of
 * n steps per octave has the pitches index * 12 / n.
 */
public class PitchParameter extends NoteParameter<Rational> {

	public static final Rational defaultMIDIPitch = new Rational(60, 1);
	public static final Rational minimalMIDIPitch = new Rational(0, 1);
	public static final Rational maximalMIDIPitch = new Rational(127, 1);

	/**
	 * Starts empty; setPitchList keeps the given list itself, not a copy.
	 */
	private List<Rational> pitchList = new ArrayList<Rational>();

	public PitchParameter(Rational pitch) {
		super(pitch);
	}

	/**
	 * The index of the pitch in a gamut of n steps per octave, truncated.
	 */
	public static int getPitchIndex(Rational pitch, int chromaticGamutSize) {
		// Pitch 61 in a gamut of 24 steps has index 61 * 24 / 12 = 122.
		return pitch.product(chromaticGamutSize).quotient(new Rational(12, 1)).intValue();
	}

	/**
	 * The pitch at an index of a gamut of n steps per octave.
	 */
	public static Rational getPitch(int pitchIndex, int chromaticGamutSize) {
		// Index 122 of 24 steps gives 1464/24, pitch 61.
		return new Rational(12 * pitchIndex, chromaticGamutSize);
	}

	/**
	 * The pitch of a gamut of n steps per octave nearest a pitch value.
	 */
	public static Rational getPitch(double pitch, int chromaticGamutSize) {
		// Rounds to the nearest step: 60.3 gives 60 with 12 steps and 60.5 with 24.
		return getPitch((int) Math.round(pitch * chromaticGamutSize / 12.0), chromaticGamutSize);
	}

	/**
	 * The pitch step of a gamut of n steps per octave, 12 / n.
	 */
	public static Rational getChromaticPitchDifference(int chromaticGamutSize) {
		return new Rational(12, chromaticGamutSize);
	}

	/**
	 * Sets the pitches this note may be changed to.
	 */
	public void setPitchList(List<Rational> pitchList) {
		this.pitchList = pitchList;
	}
}
