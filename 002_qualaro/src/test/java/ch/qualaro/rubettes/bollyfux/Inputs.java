package ch.qualaro.rubettes.bollyfux;

import ch.qualaro.rubettes.bollyfux.counterpoint.Counterpoint;
import ch.qualaro.rubettes.bollyfux.counterpoint.OrientedContrapuntalInterval;
import ch.qualaro.rubettes.bollyfux.counterpoint.StrongDichotomy;
import ch.qualaro.rubettes.bollyfux.score.Score;
import ch.qualaro.rubettes.bollyfux.score.note.Note;
import ch.qualaro.rubettes.bollyfux.score.view.JNote;
import ch.qualaro.rubettes.bollyfux.score.view.JScore;
import ch.qualaro.rubettes.bollyfux.score.view.NoteMoveListener;
import ch.qualaro.rubettes.bollyfux.score.view.NoteMovedEvent;
import ch.qualaro.rubettes.bollyfux.utilities.Rubatisable;

import java.awt.Component;
import java.awt.Container;
import java.io.File;
import java.io.StringWriter;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.rubato.math.arith.Rational;
import org.rubato.math.yoneda.Denotator;
import org.rubato.xml.XMLReader;
import org.rubato.xml.XMLWriter;

/**
 * Inputs built as the example host builds them, and outputs read back.
 */
public class Inputs {

	/**
	 * A score with one note per pitch at onsets 0, 1, 2, ..., loudness 80, duration 1.
	 */
	public static Denotator score(int voice, int... pitches) {
		Score score = new Score();
		// A note's index is its onset, so pitches 60, 62 give notes at onsets 0 and 1.
		for (int onset = 0; onset < pitches.length; onset++)
			score.add(new Note(onset, new Rational(pitches[onset], 1), 80, 1.0, voice));
		return score.getDenotator();
	}

	/**
	 * The output of BollyWorld set to the Topos card's "Fux (82)".
	 */
	public static Denotator fux() {
		// Takes index 5 of the list; the tests compare results against this same instance.
		return StrongDichotomy.getMazzolaStrongDichotomyList().get(5).getDenotator();
	}

	public static List<Integer> pitches(Denotator score) {
		List<Integer> pitches = new ArrayList<Integer>();
		for (Note note : new Score(score))
			pitches.add(note.getPitch().intValue());
		return pitches;
	}

	/**
	 * The intervals as "cantus firmus class, interval class, orientation" triples.
	 */
	public static String intervals(Denotator counterpoint) {
		String string = "";
		for (OrientedContrapuntalInterval interval : new Counterpoint(counterpoint))
			string += "(" + interval.getCantusFirmus() + "," + interval.getInterval() + "," + interval.getOrientation() + ")";
		return string;
	}

	/**
	 * The element of a rubette's settings, as the host hands it to fromXML.
	 */
	public static XMLReader settings(String xml) throws Exception {
		// The reader takes a file, so the XML goes to a temporary one that is deleted on exit.
		File file = File.createTempFile("rubette", ".xml");
		file.deleteOnExit();
		// The settings are wrapped in a single Rubette element, which becomes the reader's root.
		Files.writeString(file.toPath(), "<Rubette>" + xml + "</Rubette>");
		return new XMLReader(file);
	}

	public static String toXML(Rubatisable rubatisable) {
		StringWriter out = new StringWriter();
		rubatisable.toXML(new XMLWriter(out));
		return out.toString();
	}

	/**
	 * The model behind the score view of a rubette's properties panel.
	 */
	public static NoteMoveListener panelModel(Container properties) {
		for (Component component : properties.getComponents()) {
			// Searches depth first; the first score view found wins, and null means the tree holds
			// none.
			NoteMoveListener model = component instanceof JScore ? ((JScore) component).getNoteMotionListener()
					: component instanceof Container ? panelModel((Container) component) : null;
			if (model != null)
				return model;
		}
		return null;
	}

	/**
	 * Drags a note of a rubette's properties panel to a pitch, as the score view hands the move on.
	 */
	public static boolean drag(Container properties, int step, int voice, int pitch) {
		// Throws NullPointerException when the panel has no score view.
		return panelModel(properties).noteMoved(new NoteMovedEvent(new JNote(new Rational(pitch, 1), step, voice)));
	}
}
