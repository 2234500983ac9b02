package ch.qualaro.rubettes.bollyfux.score.note;

/**
 * The voice of a note: 0 for the cantus firmus, 1 for the discantus.
 */
public class VoiceParameter extends NoteParameter<Integer> {

	/**
	 * Any int is stored as given; nothing checks the range.
	 */
	public VoiceParameter(int voice) {
		super(voice);
	}
}
