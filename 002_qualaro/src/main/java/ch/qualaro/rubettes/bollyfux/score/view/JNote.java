package ch.qualaro.rubettes.bollyfux.score.view;

import java.awt.Graphics;

import javax.swing.JComponent;

import org.rubato.math.arith.Rational;

/**
 * View of one note of a staff: its pitch, its step (the index of the note in its score) and its
 * voice.
 */
public class JNote extends JComponent {

	private static final long serialVersionUID = 1L;

	public static final int width = 12;
	public static final int height = 8;

	private Rational pitch = null;
	private int step = 0;
	private int voice = 0;

	public JNote(Rational pitch, int step, int voice) {
		this.pitch = pitch;
		this.step = step;
		this.voice = voice;
		// The staff has no layout manager, so the note sets its own size.
		setSize(width, height);
		setToolTipText("Step " + step);
	}

	public Rational getPitch() {
		return pitch;
	}

	public void setPitch(Rational pitch) {
		this.pitch = pitch;
		// The tooltip shows the pitch only once it has been changed.
		setToolTipText("Step " + step + ": " + pitch);
	}

	public int getStep() {
		return step;
	}

	public int getVoice() {
		return voice;
	}

	@Override
	protected void paintComponent(Graphics graphics) {
		graphics.setColor(getForeground());
		// Painted in the foreground color, which the staff turns red on a rejected move.
		graphics.fillOval(0, 0, width - 1, height - 1);
	}
}
