/*
 * Draws one voice of a score as a panel of absolutely placed JNote children. update removes the
 * old notes and places one per score note, with x from the onset and y from the pitch.
 * paintComponent draws labelled C lines behind the notes. Each JNote gets a NoteDragger, which
 * reads the owning JScore's editable flag and move listener at each event. It snaps drag positions
 * to the current gamut and reports a finished move on release.
 */
package ch.qualaro.rubettes.bollyfux.score.view;

import ch.qualaro.rubettes.bollyfux.score.Score;
import ch.qualaro.rubettes.bollyfux.score.note.Note;
import ch.qualaro.rubettes.bollyfux.score.note.PitchParameter;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JPanel;

import org.rubato.math.arith.Rational;

/**
 * One staff of a score view: each note is drawn by onset (x) and pitch (y), with a line at every
 * C. In an editable score a note dragged up or down moves to the pitch of the gamut under the
 * mouse, if the note move listener accepts it, and the listener is told when it is dropped.
 */
public class JStaff extends JPanel {

	private static final long serialVersionUID = 1L;

	private static final int lowestPitch = 36;
	private static final int highestPitch = 96;
	private static final int pixelsPerSemitone = 4;
	private static final int pixelsPerOnset = 20;
	private static final int leftMargin = 60;

	private JScore score = null;
	private String name = null;
	private int chromaticGamutSize = 12;

	public JStaff(JScore score, String name) {
		// No layout manager is used, so the notes keep the locations set in update and place.
		super(null);
		this.score = score;
		this.name = name;
		setBackground(Color.WHITE);
		// The height reaches the lowest pitch line plus one note: getY(36) = (96 − 36) × 4 = 240,
		// plus 8 gives 248.
		setPreferredSize(new Dimension(400, getY(new Rational(lowestPitch, 1)) + JNote.height));
	}

	private static int getY(Rational pitch) {
		return (int) Math.round((highestPitch - pitch.doubleValue()) * pixelsPerSemitone);
	}

	private void place(JNote jNote) {
		// Keeps x and centres the note on its pitch line, 4 pixels above and 4 below.
		jNote.setLocation(jNote.getX(), getY(jNote.getPitch()) - JNote.height / 2);
	}

	/**
	 * Shows the notes of the score on a gamut of n steps per octave.
	 */
	public void update(Score notes, int chromaticGamutSize) {
		this.chromaticGamutSize = chromaticGamutSize;
		removeAll();
		int width = 400;
		for (int step = 0; step < notes.size(); step++) {
			Note note = notes.get(step);
			JNote jNote = new JNote(note.getPitch(), step, note.getVoice());
			jNote.setForeground(Color.BLACK);
			// Onset 2 gives x = 60 + 40 = 100; the panel widens to x + 120 whenever that exceeds
			// 400.
			int x = leftMargin + (int) Math.round(note.getOnset() * pixelsPerOnset);
			jNote.setLocation(x, 0);
			place(jNote);
			MouseAdapter noteDragger = new NoteDragger(jNote);
			jNote.addMouseListener(noteDragger);
			jNote.addMouseMotionListener(noteDragger);
			add(jNote);
			width = Math.max(width, x + 2 * leftMargin);
		}
		setPreferredSize(new Dimension(width, getPreferredSize().height));
		revalidate();
		repaint();
	}

	@Override
	protected void paintComponent(Graphics graphics) {
		super.paintComponent(graphics);
		graphics.setColor(Color.LIGHT_GRAY);
		for (int pitch = lowestPitch; pitch <= highestPitch; pitch += 12) {
			int y = getY(new Rational(pitch, 1));
			graphics.drawLine(0, y, getWidth(), y);
			// Lines fall at pitches 36, 48, …, 96 and are labelled C2 to C7 by pitch / 12 − 1.
			graphics.drawString("C" + (pitch / 12 - 1), 4, y - 2);
		}
		graphics.setColor(Color.BLACK);
		graphics.drawString(name, 4, 14);
	}

	private class NoteDragger extends MouseAdapter {

		private JNote jNote = null;
		private Rational originalPitch = null;

		NoteDragger(JNote jNote) {
			this.jNote = jNote;
		}

		@Override
		public void mousePressed(MouseEvent mouseEvent) {
			originalPitch = jNote.getPitch();
		}

		@Override
		public void mouseDragged(MouseEvent mouseEvent) {
			NoteMoveListener noteMoveListener = score.getNoteMotionListener();
			// A gamut size of 0 would make the snapped pitch a Rational with denominator 0, so
			// dragging is then ignored.
			if (!score.isEditable() || noteMoveListener == null || chromaticGamutSize == 0)
				return;
			int y = jNote.getY() + mouseEvent.getY();
			// Inverts getY on staff coordinates: y = 48 gives pitch 84, which a 24-step gamut
			// keeps, since round(84 × 24 / 12) = 168 and 12 × 168 / 24 = 84.
			double pitchValue = highestPitch - (double) y / pixelsPerSemitone;
			Rational pitch = PitchParameter.getPitch(pitchValue, chromaticGamutSize);
			if (!pitch.equals(jNote.getPitch()) && noteMoveListener.isValidMove(jNote, pitch)) {
				jNote.setPitch(pitch);
				place(jNote);
			}
		}

		@Override
		public void mouseReleased(MouseEvent mouseEvent) {
			NoteMoveListener noteMoveListener = score.getNoteMotionListener();
			// Only a changed pitch is reported; a rejected move turns the note red, and an
			// accepted one turns it black again.
			if (noteMoveListener != null && originalPitch != null && !originalPitch.equals(jNote.getPitch())) {
				boolean accepted = noteMoveListener.noteMoved(new NoteMovedEvent(jNote));
				jNote.setForeground(accepted ? Color.BLACK : Color.RED);
				jNote.repaint();
			}
			// Cleared so that a release without a matching press reports nothing.
			originalPitch = null;
		}
	}
}
