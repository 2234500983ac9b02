/*
 * Runs the counterpointiser on a cantus firmus and a discantus over the Fux world, feeds its
 * counterpoint output into the analyser, and checks the colours in the table the analyser's view
 * shows for each step.
 */
package ch.qualaro.rubettes.bollyfux.analyser;

import static ch.qualaro.rubettes.bollyfux.Inputs.fux;
import static ch.qualaro.rubettes.bollyfux.Inputs.score;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import ch.qualaro.rubettes.bollyfux.counterpointiser.CounterpointiserRubette;

import java.awt.Component;
import java.awt.Container;

import javax.swing.JTable;

import org.junit.Test;
import org.rubato.composer.RunInfo;

public class AnabollyserRubetteTest {

	/**
	 * Searches nested containers depth first and returns the first JTable found, or null when
	 * there is none.
	 */
	private static JTable findTable(Component component) {
		if (component instanceof JTable)
			return (JTable) component;
		if (component instanceof Container)
			for (Component child : ((Container) component).getComponents())
				if (findTable(child) != null)
					return findTable(child);
		return null;
	}

	@Test
	public void parallelFifthsAndDissonancesTurnRed() {
		CounterpointiserRubette counterpointiser = new CounterpointiserRubette();
		counterpointiser.setInput(0, fux());
		counterpointiser.setInput(1, score(0, 60, 62, 64, 65));
		// Pairing the voices gives 64 − 60 = 4, 69 − 62 = 7, 71 − 64 = 7 and 67 − 65 = 2, the four
		// intervals the table rows describe.
		counterpointiser.setInput(2, score(1, 64, 69, 71, 67));
		counterpointiser.run(new RunInfo());

		AnabollyserRubette rubette = new AnabollyserRubette();
		rubette.setInput(0, fux());
		rubette.setInput(1, counterpointiser.getOutput(0));
		rubette.run(new RunInfo());
		JTable table = findTable(rubette.getView());
		// One row per step, since each voice has four notes.
		assertEquals(4, table.getRowCount());
		// (0,4) then (2,7), (4,7): parallel fifths, then (5,2): a dissonance
		assertTrue(table.getValueAt(0, 0).toString().contains("black"));
		assertTrue(table.getValueAt(1, 0).toString().contains("black"));
		// Cells are checked by the text they contain, such as color=red>, so the cell markup is
		// part of what this test fixes.
		assertTrue(table.getValueAt(2, 0).toString().contains("red"));
		// the fifth is a consonance reached by a forbidden step
		assertTrue(table.getValueAt(2, 1).toString().matches(".*color=black>7.*color=red>4.*"));
		assertTrue(table.getValueAt(3, 1).toString().contains("color=red>2"));
	}
}
