package ch.qualaro.rubettes.bollyfux.bollyworld;

import static ch.qualaro.rubettes.bollyfux.Inputs.settings;
import static ch.qualaro.rubettes.bollyfux.Inputs.toXML;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import ch.qualaro.rubettes.bollyfux.counterpoint.StrongDichotomy;

import org.junit.Test;
import org.rubato.base.AbstractRubette;
import org.rubato.composer.RunInfo;
import org.rubato.xml.XMLReader;

public class BollyWorldRubetteTest {

	@Test
	public void savedWorldIsOutputAsStrongDichotomy() throws Exception {
		StrongDichotomy fux = StrongDichotomy.getMazzolaStrongDichotomyList().get(5);
		XMLReader reader = settings(toXML(fux));
		AbstractRubette rubette = (AbstractRubette) new BollyWorldRubette().fromXML(reader, reader.getRoot());
		rubette.run(new RunInfo());
		assertSame(fux, StrongDichotomy.make(rubette.getOutput(0)));
		assertEquals("{0,3,4,7,8,9}", rubette.getInfo());
	}

	@Test
	public void nothingChosenOutputsNull() {
		BollyWorldRubette rubette = new BollyWorldRubette();
		rubette.run(new RunInfo());
		assertNull(rubette.getOutput(0));
		assertEquals("not selected", rubette.getInfo());
	}
}
