/*
 * Declares what the counterpoint views need from a model: its world and gamut size, the two voice
 * scores, the reference pitch, change-listener registration, and a check on whether a note may
 * move to a new pitch. As a NoteMoveListener it can also receive note moves from score views.
 */
package ch.qualaro.rubettes.bollyfux.counterpoint.view;

import ch.qualaro.rubettes.bollyfux.composer.CounterpointModelListener;
import ch.qualaro.rubettes.bollyfux.counterpoint.CounterpointWorld;
import ch.qualaro.rubettes.bollyfux.score.Score;
import ch.qualaro.rubettes.bollyfux.score.view.JNote;
import ch.qualaro.rubettes.bollyfux.score.view.NoteMoveListener;

import org.rubato.math.arith.Rational;

public interface CounterpointModel extends NoteMoveListener {

	public CounterpointWorld getCounterpointWorld();
	public void setCounterpointWorld(CounterpointWorld counterpointWorld);
	
	public int getChromaticGamutSize();
	
	public Score getCantusFirmusScore();
	public void setCantusFirmusScore(Score cantusFirmusScore);
	
	public Score getDiscantusScore();
	public void setDiscantusScore(Score discantusScore);
	
	/**
	 * Number of steps in the counterpoint; the abstract base returns the cantus firmus note count.
	 */
	public int getSize();
	
	public Rational getReferencePitch();
	public void setReferencePitch(Rational referencePitch);
	
	public void addCounterpointModelListener(CounterpointModelListener counterpointModelListener);
	public void removeCounterpoinrModelListener(CounterpointModelListener counterpointModelListener);
	
	/**
	 * Lets a view ask before it applies a drag, so a rejected pitch can be refused.
	 */
	public boolean isValidMove(JNote jNote, Rational newPitch);
}
