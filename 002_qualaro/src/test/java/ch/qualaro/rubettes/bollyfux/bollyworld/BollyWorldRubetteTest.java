/*
 * Checks the rubette that outputs a strong dichotomy. Restored from saved XML, it must output that
 * same dichotomy instance. Its custom panel must ignore interval classes above a lowered octave
 * division. Run with nothing chosen, it must output null.
 */
package ch.qualaro.rubettes.bollyfux.bollyworld;

import static ch.qualaro.rubettes.bollyfux.Inputs.settings;
import static ch.qualaro.rubettes.bollyfux.Inputs.toXML;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import ch.qualaro.rubettes.bollyfux.counterpoint.StrongDichotomy;

import java.awt.Component;
import java.awt.Container;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JCheckBox;
import javax.swing.JSpinner;

import org.junit.Test;
import org.rubato.base.AbstractRubette;
import org.rubato.composer.RunInfo;
import org.rubato.xml.XMLReader;

public class BollyWorldRubetteTest {

	@Test
	public void savedWorldIsOutputAsStrongDichotomy() throws Exception {
		// Dichotomy 5 is written with toXML and read back through fromXML, and after a run
		// StrongDichotomy.make must map the output back to that very object; the info string lists
		// its six interval classes.
		StrongDichotomy fux = StrongDichotomy.getMazzolaStrongDichotomyList().get(5);
		XMLReader reader = settings(toXML(fux));
		AbstractRubette rubette = (AbstractRubette) new BollyWorldRubette().fromXML(reader, reader.getRoot());
		rubette.run(new RunInfo());
		assertSame(fux, StrongDichotomy.make(rubette.getOutput(0)));
		assertEquals("{0,3,4,7,8,9}", rubette.getInfo());
	}

	/**
	 * Collects every component of the tree depth first, each parent before its children.
	 */
	private static List<Component> components(Container container) {
		List<Component> components = new ArrayList<Component>();
		for (Component component : container.getComponents()) {
			components.add(component);
			if (component instanceof Container)
				components.addAll(components((Container) component));
		}
		return components;
	}

	@Test
	public void customWorldIgnoresIntervalClassesAboveTheDivision() {
		JCustomPanel panel = new JCustomPanel();
		JSpinner octaveDivision = null;
		JCheckBox intervalClass13 = null;
		for (Component component : components(panel)) {
			if (component instanceof JSpinner)
				octaveDivision = (JSpinner) component;
			if (component instanceof JCheckBox && ((JCheckBox) component).getText().equals("13"))
				intervalClass13 = (JCheckBox) component;
		}
		// Class 13 is selected while the division is 14 and the division then drops back to 12;
		// setting the Fux dichotomy afterwards must still return the same instance, so that
		// leftover selection may not count.
		octaveDivision.setValue(14);
		intervalClass13.setSelected(true);
		octaveDivision.setValue(12);
		StrongDichotomy fux = StrongDichotomy.getMazzolaStrongDichotomyList().get(5);
		panel.setStrongDichotomy(fux);
		assertSame(fux, panel.getStrongDichotomy());
	}

	@Test
	public void nothingChosenOutputsNull() {
		// A fresh rubette with no settings outputs null and reports "not selected" as its info.
		BollyWorldRubette rubette = new BollyWorldRubette();
		rubette.run(new RunInfo());
		assertNull(rubette.getOutput(0));
		assertEquals("not selected", rubette.getInfo());
	}
}
