package ch.qualaro.rubettes.bollyfux.score.view;

import org.rubato.math.arith.Rational;

/**
 * Asked by a score view whether a note may move to a pitch, and told when it has moved.
 */
public interface NoteMoveListener {

	/**
	 * Asked at each drag step; false leaves the note at its pitch.
	 */
	boolean isValidMove(JNote jNote, Rational newPitch);

	/**
	 * @return <code>true</code> if the listener accepts the move
	 */
	boolean noteMoved(NoteMovedEvent noteMovedEvent);
}
