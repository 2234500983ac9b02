package ch.qualaro.rubettes.bollyfux.score.note;

import java.util.List;

import org.rubato.math.arith.Rational;

/**
 * Gives the pitches a note may take at a step of a score.
 */
public interface PitchListProvider {

	/**
	 * The step is the note's index in the score, its table row.
	 */
	List<Rational> getPitchList(int step);
}
