package ch.qualaro.rubettes.bollyfux.score.view;

import javax.swing.event.ChangeEvent;

/**
 * Event whose source is the note view that was moved.
 */
public class NoteMovedEvent extends ChangeEvent {

	private static final long serialVersionUID = 1L;

	public NoteMovedEvent(JNote jNote) {
		super(jNote);
	}

	@Override
	public JNote getSource() {
		// The cast holds, as the only constructor takes a JNote.
		return (JNote) super.getSource();
	}
}
