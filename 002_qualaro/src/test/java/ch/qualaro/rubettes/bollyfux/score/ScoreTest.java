/*
 * Checks that a Score of three notes, pitches 60 62 64 at onsets 0 1 2, comes back equal both
 * through its denotator and through an XML file read by Score.make, and that a Score made from
 * null is empty.
 */
package ch.qualaro.rubettes.bollyfux.score;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.io.FileWriter;
import java.io.Writer;

import org.junit.Test;
import org.rubato.math.arith.Rational;
import org.rubato.math.yoneda.Denotator;
import org.rubato.xml.XMLReader;
import org.rubato.xml.XMLWriter;

import ch.qualaro.rubettes.bollyfux.score.note.Note;

public class ScoreTest {

	@Test
	public void scoreComesBackThroughDenotatorAndXml() throws Exception {
		Score score = new Score();
		for (int step = 0; step < 3; step++)
			score.add(new Note(step, new Rational(60 + 2 * step, 1), 63, 1.0, 0));
		Denotator denotator = score.getDenotator();
		assertEquals(3, new Score(denotator).size());
		// Comparing the whole denotator, and not just the note count, shows the round trip loses
		// nothing.
		assertEquals(denotator, new Score(denotator).getDenotator());

		File file = File.createTempFile("score", ".xml");
		file.deleteOnExit();
		try (Writer writer = new FileWriter(file)) {
			new Score(denotator).toXML(new XMLWriter(writer));
		}
		XMLReader reader = new XMLReader(file);
		assertEquals(denotator, Score.make(reader, reader.getRoot()).getDenotator());
		assertEquals(0, new Score(null).size());
	}
}
