/*
 * Defines a tree-model event reporting that one vertex's quotient arc changed from an old arc to a
 * new one. Its path is the given ancestor list ending with that vertex, so getSourceQuotientVertex
 * and getLevel read the last path element. The event's source is always the reporting
 * QuotientMorphismModel.
 */
package ch.qualaro.rubettes.bollyfux.morpher;

import ch.qualaro.rubettes.bollyfux.counterpoint.quotient.QuotientArc;
import ch.qualaro.rubettes.bollyfux.counterpoint.quotient.QuotientVertex;

import java.util.List;

import javax.swing.event.TreeModelEvent;

public class QuotientMoprhismChangedEvent extends TreeModelEvent {

	private static final long serialVersionUID = -4846717986890320790L;
	
	private QuotientArc oldQuotientArc = null;
	private QuotientArc newQuotientArc = null;
	
	public QuotientMoprhismChangedEvent(QuotientMorphismModel quotientMorphismModel, List<QuotientVertex> ancestorList, QuotientArc oldQuotientArc, QuotientArc newQuotientArc) {
		// ancestorList must be non-empty and end with the changed vertex, since
		// getSourceQuotientVertex reads its last element.
		super(quotientMorphismModel, ancestorList.toArray());		
		this.oldQuotientArc = oldQuotientArc;
		this.newQuotientArc = newQuotientArc;
	}

	@Override
	public QuotientMorphismModel getSource() {
		QuotientMorphismModel quotientMorphismModel = (QuotientMorphismModel) super.getSource();
		return quotientMorphismModel;
	}

	public QuotientArc getOldQuotientArc() {
		return oldQuotientArc;
	}

	public QuotientArc getNewQuotientArc() {
		return newQuotientArc;
	}

	public QuotientVertex getSourceQuotientVertex() {
		Object[] path = getPath();
		QuotientVertex node = (QuotientVertex) path[path.length - 1];
		return node;
	}
	
	/**
	 * The level of the vertex whose arc changed.
	 */
	public int getLevel() {
		int level = getSourceQuotientVertex().getLevel();
		return level;
	}	

}
