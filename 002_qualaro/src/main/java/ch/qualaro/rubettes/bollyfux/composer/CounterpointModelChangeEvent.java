package ch.qualaro.rubettes.bollyfux.composer;

import ch.qualaro.rubettes.bollyfux.counterpoint.view.CounterpointModel;

import java.util.ArrayList;
import java.util.List;

import javax.swing.event.ChangeEvent;

/**
 * Change event whose source is the counterpoint model; it may list the steps that changed, or none
 * for a whole-model change.
 */
public class CounterpointModelChangeEvent extends ChangeEvent {
	
	// <editor-fold defaultstate="collapsed" desc="Member variables">
	
	/**
	 * The list of steps which have been modified in this counterpoint
	 * model change.
	 */
	private List<Integer> stepList = null;

	/**
	 * The serial version UID
	 */
	private static final long serialVersionUID = 500459803524758855L;
	
	// </editor-fold>

	// <editor-fold defaultstate="collapsed" desc="Constructor">

	/**
	 * Constructor
	 * 
	 * @param counterpointModel the counterpoint model
	 */
	public CounterpointModelChangeEvent(CounterpointModel counterpointModel) {
		super(counterpointModel);
	
		this.stepList = new ArrayList<Integer>();
	}

	public CounterpointModelChangeEvent(CounterpointModel counterpointModel, int step) {
		this(counterpointModel);
		
		// The single step is boxed into the list so that getStepList() serves all constructors.
		stepList.add(Integer.valueOf(step));
	}
	public CounterpointModelChangeEvent(CounterpointModel counterpointModel, List<Integer> newStepList) {
		this(counterpointModel);
		
		// Copies the given steps, so later changes to the caller's list do not affect this event.
		stepList.addAll(newStepList);
	}

	// </editor-fold>

	// <editor-fold defaultstate="collapsed" desc="Accessors">

	/**
	 * Get the counterpoint model that has fired this event
	 * @return the counterpoint model that has fired this event
	 */
	@Override
	public CounterpointModel getSource() {
		// The cast holds because every constructor passes a CounterpointModel as the source.
		CounterpointModel counterpointModel = (CounterpointModel)super.getSource();
		
		return counterpointModel;
	}

	/**
	 * Returns the internal list, not a copy; an empty list means no particular steps were given.
	 */
	public List<Integer> getStepList() {
		return stepList;
	}
	
	// </editor-fold>

}
