package ch.qualaro.rubettes.bollyfux.composer;

/**
 * Listener of {@link ComposerModel} which reacts on changes
 * of the {@link ComposerModel} status.
 */
public interface StatusChangeListener {

	/**
	 * Indicate that the status of the {@link ComposerModel}
	 * has changed to the given status string.
	 * 
	 * @param statusString a string representing a {@link ComposerModel}
	 * status.
	 */
	public void statusChanged(String statusString);
	
}
