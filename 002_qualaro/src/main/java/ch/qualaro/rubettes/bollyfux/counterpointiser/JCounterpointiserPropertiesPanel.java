/*
 * Lets the user set the reference pitch with a spinner bounded to 0 through 127 that starts at 60.
 * Its step size is one chromatic step of the current gamut size, and the reading is turned back
 * into a Rational pitch for that gamut size.
 */
package ch.qualaro.rubettes.bollyfux.counterpointiser;

import ch.qualaro.rubettes.bollyfux.score.note.PitchParameter;

import java.awt.FlowLayout;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;

import org.rubato.math.arith.Rational;

public class JCounterpointiserPropertiesPanel extends JPanel {

	private static final long serialVersionUID = 1L;
	
	private int chromaticGamutSize = 0;
	private SpinnerNumberModel referencePitchSpinnerModel = null;
	
	public JCounterpointiserPropertiesPanel(Rational referencePitch, int chromaticGamutSize) {
		super(new FlowLayout());
		this.referencePitchSpinnerModel = new SpinnerNumberModel(60.0, 0.0, 127.0, 1.0);
		
		// The gamut size is set first so the step size and the stored size are in place before the
		// pitch value.
		this.setChromaticGamutSize(chromaticGamutSize);
		this.setReferencePitch(referencePitch);
		
		JLabel referencePitchLabel = new JLabel("reference pitch:");
		this.add(referencePitchLabel);
		
		JSpinner referencePitchSpinner = new JSpinner(this.referencePitchSpinnerModel);
		this.add(referencePitchSpinner);
	}
	
	public Rational getReferencePitch() {
		Double referencePitchValue = (Double)this.referencePitchSpinnerModel.getValue();
		// The conversion uses the gamut size stored last, so a changed gamut changes how the same
		// spinner value is read.
		Rational referencePitch = PitchParameter.getPitch(referencePitchValue.doubleValue(), this.chromaticGamutSize); 
		return referencePitch;
	}
	public void setReferencePitch(Rational referencePitch) {
		// A null pitch keeps the spinner's current value, which is 60 on a new panel.
		if(referencePitch != null) {
			this.referencePitchSpinnerModel.setValue(referencePitch.doubleValue());
		}
	}
	
	public void setChromaticGamutSize(int chromaticGamutSize) {
		this.chromaticGamutSize = chromaticGamutSize;
		// Each spinner click moves by one chromatic step of this gamut size.
		Rational chromaticStep = PitchParameter.getChromaticPitchDifference(chromaticGamutSize);
		this.referencePitchSpinnerModel.setStepSize(chromaticStep.doubleValue());
	}
}
