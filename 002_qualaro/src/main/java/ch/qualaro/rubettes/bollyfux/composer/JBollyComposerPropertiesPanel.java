package ch.qualaro.rubettes.bollyfux.composer;

import ch.qualaro.rubettes.bollyfux.counterpoint.view.JCounterpointScore;

import java.awt.BorderLayout;
import java.awt.Component;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSpinner;
import javax.swing.SpinnerModel;
import javax.swing.SpinnerNumberModel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class JBollyComposerPropertiesPanel
	extends JPanel
	implements ChangeListener, StatusChangeListener {

	// <editor-fold defaultstate="collapsed" desc="Member variables">
	
    /**
     * serial version UID
     */    
	private static final long serialVersionUID = -3373031227378761910L;

	private ComposerModel counterpointModel = null;

    private JSpinner intervalCountSpinner = null;
    private JCounterpointScore scoreView = null;
    private JLabel statusLabel = null;

	// </editor-fold>

	// <editor-fold defaultstate="collapsed" desc="Constructor">

    public JBollyComposerPropertiesPanel(ComposerModel newCounterpointModel) {
		super(new BorderLayout());
		counterpointModel = newCounterpointModel;

	    // Create number of intervals spinner
		JPanel intervalCountPanel = new JPanel();
		intervalCountPanel.setBorder(BorderFactory.createTitledBorder("Counterpoint"));
		JLabel intervalCountLabel = new JLabel("Number of intervals:");
		intervalCountPanel.add(intervalCountLabel);
		
		SpinnerModel intervalCountSpinnerModel = 
				new SpinnerNumberModel(counterpointModel.getSize(), 0, 1000, 1);
		intervalCountSpinner = new JSpinner(intervalCountSpinnerModel);
		intervalCountPanel.add(intervalCountSpinner);

		add(intervalCountPanel, BorderLayout.PAGE_START);

		// Create counterpoint score view
		scoreView = new JCounterpointScore();

		scoreView.setEditable(true);

		add(new JScrollPane(scoreView), BorderLayout.CENTER);
		
		JPanel statusPanel = new JPanel(null);
		statusPanel.setLayout(new BoxLayout(statusPanel, BoxLayout.X_AXIS));
		statusPanel.setBorder(BorderFactory.createTitledBorder("Status"));
		{
			statusLabel = new JLabel(ComposerModel.defaultEmptyStatusString);
			statusPanel.setAlignmentX(Component.LEFT_ALIGNMENT);
			statusPanel.add(statusLabel);
		}
		add(statusPanel, BorderLayout.PAGE_END);

	    // Registered after the spinner is built so that its construction triggers no resize.
	    intervalCountSpinner.addChangeListener(this);
	    
	    /*
	     * Wait for a mouse drag on a note
	     * within the JCounterpointScore scoreView
	     * and notifies the Bolly-Fux model which will
	     * apply all corresponding modifications.
	     */
	    scoreView.setNoteMotionListener(newCounterpointModel);
	    
	    /*
	     * Wait for changes in the Bolly-Fux model
	     * and repaint the score view.
	     */
	    counterpointModel.addCounterpointModelListener(scoreView);
	    
	    /*
	     * Wait for changes in the model
	     * and update the spinner view accordingly
	     */
	    counterpointModel.addCounterpointModelListener(new CounterpointModelListener() {
			
			@Override
			public void modelChanged(CounterpointModelChangeEvent counterpointModelChangeEvent) {
				// The model has changed,
				// adapt the spinner view accordingly
				int intervalCount = JBollyComposerPropertiesPanel.this.counterpointModel.getSize();
				// Setting the same value fires no spinner event, so this does not trigger
				// setSize() again; a different value calls setSize() once more with the model's
				// own size.
				JBollyComposerPropertiesPanel.this.intervalCountSpinner.setValue(intervalCount);
			}
		});
	}
	
    // </editor-fold>

	// <editor-fold defaultstate="collapsed" desc="Business methods">

	@Override
	public void stateChanged(ChangeEvent changeEvent) {
		// Extract counterpoint size from spinner model
	    SpinnerNumberModel intervalCountSpinnerModel = (SpinnerNumberModel)intervalCountSpinner.getModel();
	    // The value is an Integer because the spinner model was built from int arguments.
	    int counterpointSize = ((Integer)intervalCountSpinnerModel.getValue()).intValue();
	 
	    counterpointModel.setSize(counterpointSize);
	}

	@Override
	public void statusChanged(String statusString) {
		// Status strings contain HTML, which JLabel renders.
		statusLabel.setText(statusString);
	}

	// </editor-fold>
}
