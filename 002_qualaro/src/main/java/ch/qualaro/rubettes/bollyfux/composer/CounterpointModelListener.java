package ch.qualaro.rubettes.bollyfux.composer;

/**
 * Listener of {@link ComposerModel} which reacts on changes
 * of the {@link ComposerModel} state.
 */
public interface CounterpointModelListener {

	/**
	 * Indicate that the model
	 * associated by the given
	 * event has changed.
	 * @param counterpointModelChangeEvent the counterpoint
	 * model change that agitates this counterpoint model
	 * listener
	 */
	public void modelChanged(CounterpointModelChangeEvent counterpointModelChangeEvent);
	
}
