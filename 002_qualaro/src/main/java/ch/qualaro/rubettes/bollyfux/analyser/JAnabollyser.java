/*
 * Panel that shows a counterpoint and its world in a scrolling JCounterpointTable that fills the
 * centre of the panel.
 */
package ch.qualaro.rubettes.bollyfux.analyser;

import ch.qualaro.rubettes.bollyfux.counterpoint.Counterpoint;
import ch.qualaro.rubettes.bollyfux.counterpoint.CounterpointWorld;
import ch.qualaro.rubettes.bollyfux.counterpoint.view.JCounterpointTable;

import java.awt.BorderLayout;

import javax.swing.JPanel;
import javax.swing.JScrollPane;

public class JAnabollyser extends JPanel
{
	private JCounterpointTable counterpointView = null;

	/**
	 * Passes both arguments on to the table in the opposite order, counterpoint first.
	 */
	public void update(CounterpointWorld counterpointWorld, Counterpoint counterpoint) {
		counterpointView.update(counterpoint, counterpointWorld);

	}

	private static final long serialVersionUID = -9183365724352023782L;

	public JAnabollyser()
	{
		super( new BorderLayout() );

		this.counterpointView	= new JCounterpointTable();

		// The scroll pane wraps the table so that it can grow beyond the panel's visible size.
		JScrollPane scrollPane = new JScrollPane(counterpointView);
		
		this.add(scrollPane, BorderLayout.CENTER);
	}

}
