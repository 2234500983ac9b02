package ch.qualaro.rubettes.bollyfux.morpher;

import static ch.qualaro.rubettes.bollyfux.Inputs.fux;
import static ch.qualaro.rubettes.bollyfux.Inputs.intervals;
import static ch.qualaro.rubettes.bollyfux.Inputs.score;
import static ch.qualaro.rubettes.bollyfux.Inputs.settings;
import static org.junit.Assert.assertEquals;

import ch.qualaro.rubettes.bollyfux.counterpointiser.CounterpointiserRubette;

import org.junit.Test;
import org.rubato.base.AbstractRubette;
import org.rubato.composer.RunInfo;
import org.rubato.xml.XMLReader;

public class BollyMorpherRubetteTest {

	private static String mapping(int cantusFirmus0, int interval0, int cantusFirmus1, int interval1) {
		return "<ContrapuntalIntervalMapping>"
				+ "<ContrapuntalInterval chromaticGamutSize='12' cantusFirmus='" + cantusFirmus0 + "' interval='" + interval0 + "'/>"
				+ "<ContrapuntalInterval chromaticGamutSize='12' cantusFirmus='" + cantusFirmus1 + "' interval='" + interval1 + "'/>"
				+ "</ContrapuntalIntervalMapping>";
	}

	@Test
	public void savedMappingMovesTheCounterpoint() throws Exception {
		CounterpointiserRubette counterpointiser = new CounterpointiserRubette();
		counterpointiser.setInput(0, fux());
		counterpointiser.setInput(1, score(0, 60, 62, 64));
		counterpointiser.setInput(2, score(1, 64, 65, 72));
		counterpointiser.run(new RunInfo());

		XMLReader reader = settings(mapping(0, 4, 0, 3) + mapping(2, 3, 2, 4) + mapping(4, 8, 4, 8));
		AbstractRubette rubette = (AbstractRubette) new BollyMorpherRubette().fromXML(reader, reader.getRoot());
		rubette.setInput(0, counterpointiser.getOutput(0));
		rubette.setInput(1, fux());
		rubette.setInput(2, fux());
		rubette.run(new RunInfo());
		assertEquals("(0,3,1)(2,4,1)(4,8,1)", intervals(rubette.getOutput(0)));
	}
}
