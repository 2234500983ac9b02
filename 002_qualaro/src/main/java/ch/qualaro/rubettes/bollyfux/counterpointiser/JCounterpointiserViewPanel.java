/*
 * Shows a counterpoint in two tabs: a score view with both voices, and a table of the
 * counterpoint, each in a scroll pane. The no-argument constructor builds the empty views.
 * `update` fills them: the cantus firmus goes to voice 0 and the discantus to voice 1, both drawn
 * with the counterpoint's chromatic gamut size, and the table gets the counterpoint itself.
 */
package ch.qualaro.rubettes.bollyfux.counterpointiser;

import ch.qualaro.rubettes.bollyfux.counterpoint.Counterpoint;
import ch.qualaro.rubettes.bollyfux.counterpoint.view.JCounterpointScore;
import ch.qualaro.rubettes.bollyfux.counterpoint.view.JCounterpointTable;
import ch.qualaro.rubettes.bollyfux.score.Score;

import java.awt.BorderLayout;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;

public class JCounterpointiserViewPanel extends JPanel {

	private JCounterpointScore scoreView = null;
	private JCounterpointTable counterpointTable = null;
	
	
	public JCounterpointiserViewPanel() {
		super(new BorderLayout());
		
		final JTabbedPane tabbedPane = new JTabbedPane();
		scoreView = new JCounterpointScore();
		tabbedPane.add("Score", new JScrollPane(scoreView));
		counterpointTable = new JCounterpointTable();
		tabbedPane.add("Table", new JScrollPane(counterpointTable));
		add(tabbedPane, BorderLayout.CENTER);
	}

	
	public JCounterpointiserViewPanel(final Score cantusFirmusScore,
			final Score discantusScore,
			final Counterpoint counterpoint ) {
		// Must run first, so that the two views exist before update writes to them.
		this();
		update(cantusFirmusScore, discantusScore, counterpoint);
	}
	
	
	public void update(final Score cantusFirmusScore,
			final Score discantusScore,
			final Counterpoint counterpoint) {
		// Voice indices 0 and 1 are the cantus firmus and discantus slots of the shared score
		// view.
		scoreView.update(0, cantusFirmusScore, counterpoint.getChromaticGamutSize());
		scoreView.update(1, discantusScore, counterpoint.getChromaticGamutSize());
		counterpointTable.update(counterpoint);
	}
	
}
