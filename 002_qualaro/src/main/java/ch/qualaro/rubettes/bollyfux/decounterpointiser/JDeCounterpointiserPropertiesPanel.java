/*
 * Lets the user edit the cantus firmus and discantus scores built from a counterpoint, through an
 * editable score view and one table per voice, all backed by one DeCounterpointiserModel. Table
 * edits reach the model as table model events, and note drags in the score view reach it as note
 * motion. The model then notifies its listeners: the score view, plus two listeners that write the
 * changed pitches back into column 1 of each table. The pitch choices in each table row come from
 * the model through pitch list providers. Call update before anything is shown, since the
 * providers and getters read the model's data.
 */
package ch.qualaro.rubettes.bollyfux.decounterpointiser;

import ch.qualaro.rubettes.bollyfux.composer.CounterpointModelChangeEvent;
import ch.qualaro.rubettes.bollyfux.composer.CounterpointModelListener;
import ch.qualaro.rubettes.bollyfux.counterpoint.Counterpoint;
import ch.qualaro.rubettes.bollyfux.counterpoint.view.JCounterpointScore;
import ch.qualaro.rubettes.bollyfux.score.Score;
import ch.qualaro.rubettes.bollyfux.score.note.Note;
import ch.qualaro.rubettes.bollyfux.score.note.PitchListProvider;
import ch.qualaro.rubettes.bollyfux.score.view.JScoreTable;

import java.awt.BorderLayout;
import java.util.List;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;

import org.rubato.math.arith.Rational;

public class JDeCounterpointiserPropertiesPanel extends JPanel {

	private static final long serialVersionUID = 1L;
	
	private DeCounterpointiserModel deCounterpointiserModel = null;
	
	private JCounterpointScore counterpointScoreView = null;

	private JScoreTable cantusFirmusTable = null; 
	
	private JScoreTable discantusTable = null;
	

	/** Construct a JDeCounterpointiserPropertiesPanel.
	 */
	public JDeCounterpointiserPropertiesPanel() {
		
		super(new BorderLayout());

		// Single model shared by every view and listener below; all edits go through it.
		deCounterpointiserModel = new DeCounterpointiserModel();
		

		final JTabbedPane tabbedPane = new JTabbedPane();

		// add counterpoint score pane
		counterpointScoreView = new JCounterpointScore();
		counterpointScoreView.setEditable(true);
		tabbedPane.add("Score", new JScrollPane(counterpointScoreView));

		final JTabbedPane tableTabbedPane = new JTabbedPane();
		// Only a temporary placement: when tableTabbedPane is later added as the Table tab, Swing
		// moves it out of this panel, and the outer tabbed pane takes the center.
		add(tableTabbedPane, BorderLayout.CENTER);
		
		// add cantus firmus score table pane
		cantusFirmusTable = new JScoreTable();
		// Cantus firmus choices are derived from the contrapuntal interval at that step and the
		// model's reference pitch.
		cantusFirmusTable.setPitchListProvider(new PitchListProvider() {
			@Override
			public List<Rational> getPitchList(int step) {
				return deCounterpointiserModel.getCantusFirmusPitchList(step);
			}
		});
		tableTabbedPane.add("Cantus Firmus", new JScrollPane(cantusFirmusTable));

		// add discantus score table pane
		discantusTable = new JScoreTable();
		// Discantus choices depend on the cantus firmus pitch at the same step in the model's
		// score, so they follow cantus firmus edits.
		discantusTable.setPitchListProvider(new PitchListProvider() {
			@Override
			public List<Rational> getPitchList(int step) {
				List<Rational> validDiscantusPitchList = deCounterpointiserModel.getDiscantusPitchList(step);
				return validDiscantusPitchList;
			}
		});
		tableTabbedPane.add("Discantus", new JScrollPane(discantusTable));

		tabbedPane.add("Table", tableTabbedPane);
		add(tabbedPane, BorderLayout.CENTER);

		// add listeners
		cantusFirmusTable.addTableModelListener(deCounterpointiserModel);
		discantusTable.addTableModelListener(deCounterpointiserModel);

		// The model checks dragged notes against the valid pitch list and applies accepted moves
		// to both scores and the counterpoint.
		counterpointScoreView.setNoteMotionListener(deCounterpointiserModel);
		
		deCounterpointiserModel.addCounterpointModelListener(counterpointScoreView);

		// A cantus firmus drag also shifts the discantus by the same interval, so both table
		// listeners are needed to keep the two tables in step.
		deCounterpointiserModel.addCounterpointModelListener(new CounterpointModelListener() {
			
			@Override
			public void modelChanged(CounterpointModelChangeEvent counterpointModelChangeEvent) {
				for (int step : counterpointModelChangeEvent.getStepList()) {

					final Note note = deCounterpointiserModel.getCantusFirmusScore().get(step);

					// get new pitch
					Number pitchAsNumber = note.getPitchParameter().getValue();
					
					// set the new note pitch to the corresponding row in the Table
					cantusFirmusTable.setValueAt(pitchAsNumber, step, 1);
				}				
			}		
		});

		deCounterpointiserModel.addCounterpointModelListener(new CounterpointModelListener() {
			
			@Override
			public void modelChanged(CounterpointModelChangeEvent counterpointModelChangeEvent) {
				for (int step : counterpointModelChangeEvent.getStepList()) {

					final Note note = deCounterpointiserModel.getDiscantusScore().get(step);
					
					// get new pitch
					Number pitchAsNumber = note.getPitchParameter().getValue();
					
					// set the new note pitch to the corresponding row in the Table
					discantusTable.setValueAt(pitchAsNumber, step, 1);
				}				
			}		
		});
	}

		
	public void update(
			final int chromaticGamutSize,
			final Rational referencePitch,
			final Counterpoint counterpoint,
			
			final Score cantusFirmusScore,			
			final Score discantusScore
			) {

		// The model replaces its counterpoint contents with the given one, so later edits do not
		// alter the caller's counterpoint.
		deCounterpointiserModel.update(chromaticGamutSize, referencePitch, counterpoint, cantusFirmusScore, discantusScore);
		
		// update views with the model's copies, so that edits stay in the panel until applied
		cantusFirmusTable.update(getCantusFirmusScore());
		// The gamut size is read from the counterpoint here; the chromaticGamutSize argument is
		// only passed to the model.
		counterpointScoreView.updateCantusFirmus(getCantusFirmusScore(), counterpoint.getChromaticGamutSize());

		discantusTable.update(getDiscantusScore());		
		counterpointScoreView.updateDiscantus(getDiscantusScore(), counterpoint.getChromaticGamutSize());

	}

	
	/**
	 * Returns the model's score, including unapplied edits; the rubette copies it when properties
	 * are applied.
	 */
	public Score getCantusFirmusScore() {
		return deCounterpointiserModel.getCantusFirmusScore();
	}

	public Score getDiscantusScore() {
		return deCounterpointiserModel.getDiscantusScore();
	}

	public JScoreTable getCantusFirmusTable() {
		return cantusFirmusTable;
	}

	public JScoreTable getDiscantusTable() {
		return discantusTable;
	}

}
