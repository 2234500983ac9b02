/*
 * Holds the state that every counterpoint model shares: an optional world, the cantus firmus and
 * discantus scores, a reference pitch and the registered change listeners. The score setters copy
 * notes into the two Score objects made in the constructor, so the instances returned by the
 * getters stay the same for the model's whole life. Subclasses decide which note moves are valid
 * and call the notify methods after their own changes, since no setter here notifies anyone.
 */
package ch.qualaro.rubettes.bollyfux.counterpoint.view;

import ch.qualaro.rubettes.bollyfux.composer.CounterpointModelChangeEvent;
import ch.qualaro.rubettes.bollyfux.composer.CounterpointModelListener;
import ch.qualaro.rubettes.bollyfux.counterpoint.CounterpointWorld;
import ch.qualaro.rubettes.bollyfux.score.Score;
import ch.qualaro.rubettes.bollyfux.score.view.JNote;

import java.util.HashSet;
import java.util.Set;

import org.rubato.math.arith.Rational;

public abstract class AbstractCounterpointModel implements CounterpointModel {
	
	private CounterpointWorld counterpointWorld = null;
	private Score cantusFirmusScore = null;
	private Score discantusScore = null;
	private Rational referencePitch = null;
	/**
	 * A HashSet, so a listener added twice is registered once and is called once per event, in no
	 * defined order.
	 */
	private Set<CounterpointModelListener> counterpointModelListenerSet = null;
	
	public AbstractCounterpointModel() {
		cantusFirmusScore = new Score();
		discantusScore = new Score();
		counterpointModelListenerSet = new HashSet<CounterpointModelListener>();
	}
	
	public CounterpointWorld getCounterpointWorld() {
		return counterpointWorld;
	}
	public void setCounterpointWorld(CounterpointWorld counterpointWorld) {
		this.counterpointWorld = counterpointWorld;
	}

	public Score getCantusFirmusScore() {
		return cantusFirmusScore;
	}
	public void setCantusFirmusScore(Score cantusFirmusScore) {
		// Copies the given notes into the held score instead of adopting the argument, so the
		// caller's score and notes are not shared; the copy is made before clearing, as the
		// argument may be the held score itself.
		Score copy = new Score(cantusFirmusScore.getDenotator());
		this.cantusFirmusScore.clear();
		this.cantusFirmusScore.addAll(copy);
	}
	public Score getDiscantusScore() {
		return discantusScore;
	}
	/**
	 * Same copy-before-clear order as the cantus firmus setter, so passing the held discantus
	 * score back in keeps its notes.
	 */
	public void setDiscantusScore(Score discantusScore) {
		Score copy = new Score(discantusScore.getDenotator());
		this.discantusScore.clear();
		this.discantusScore.addAll(copy);
	}
	
	public int getChromaticGamutSize() {
		// Falls back to 12 steps per octave while no world is set, so callers get a usable size
		// before a world is given.
		int chromaticGamutSize = 12;
		if(this.counterpointWorld != null) {
			chromaticGamutSize = this.counterpointWorld.getChromaticGamutSize();
		}
		return chromaticGamutSize;
	}
	
	public int getSize() {
		// Counts the cantus firmus only, which sets the number of steps; the discantus can hold a
		// different number of notes.
		int size = this.cantusFirmusScore.size();
		return size;
	}
	
	public Rational getReferencePitch() {
		return referencePitch;
	}
	public void setReferencePitch(Rational referencePitch) {
		this.referencePitch = referencePitch;
	}
	
	protected void notifyCounterpointModelChanged() {
		CounterpointModelChangeEvent counterpointModelChangedEvent = new CounterpointModelChangeEvent(this);
		for(CounterpointModelListener counterpointModelListener : this.counterpointModelListenerSet) {
			counterpointModelListener.modelChanged(counterpointModelChangedEvent);
		}
	}
	
	/**
	 * Same as the no-argument notify, but the event also carries the index of the step that
	 * changed, so listeners can tell which step it was.
	 */
	protected void notifyCounterpointModelChanged(int step) {
		CounterpointModelChangeEvent counterpointModelChangedEvent = new CounterpointModelChangeEvent(this, step);
		for(CounterpointModelListener counterpointModelListener : this.counterpointModelListenerSet) {
			counterpointModelListener.modelChanged(counterpointModelChangedEvent);
		}
	}
	
	public abstract boolean isValidMove(JNote jNote, Rational newPitch);
	
	public void addCounterpointModelListener(CounterpointModelListener counterpointModelListener) {
		this.counterpointModelListenerSet.add(counterpointModelListener);
	}
	/**
	 * Removing a listener that is not registered leaves the set unchanged.
	 */
	public void removeCounterpoinrModelListener(CounterpointModelListener counterpointModelListener) {
		this.counterpointModelListenerSet.remove(counterpointModelListener);
	}
}
