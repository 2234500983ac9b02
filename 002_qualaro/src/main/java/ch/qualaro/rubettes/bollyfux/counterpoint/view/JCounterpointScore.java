/*
 * Shows a counterpoint as a two-staff score, with the cantus firmus on staff 0 and the discantus
 * on staff 1. As a model listener it redraws both staves from the model's scores and chromatic
 * gamut size on each change event.
 */
package ch.qualaro.rubettes.bollyfux.counterpoint.view;

import ch.qualaro.rubettes.bollyfux.composer.CounterpointModelChangeEvent;
import ch.qualaro.rubettes.bollyfux.composer.CounterpointModelListener;
import ch.qualaro.rubettes.bollyfux.score.Score;
import ch.qualaro.rubettes.bollyfux.score.view.JScore;
import ch.qualaro.rubettes.bollyfux.score.view.JStaff;

import java.util.ArrayList;
import java.util.List;

public class JCounterpointScore extends JScore implements CounterpointModelListener {

	private static final long serialVersionUID = 120949328551931878L;
	
	public JCounterpointScore() {
		// The order of the names fixes the staff indices used by the getters and update methods
		// below.
		List<String> staffNameList = new ArrayList<String>(2);
		staffNameList.add("Cantus firmus");
		staffNameList.add("Discantus");
		setStaffNameList(staffNameList);
	}
	
	public JStaff getCantusFirmusStaff() {
		return getStaffView(0);
	}
	
	public JStaff getDiscantusStaff() {
		return getStaffView(1);
	}
	
	public void updateCantusFirmus(Score cantusFirmusScore, int chromaticGamutSize) {
		super.update(0, cantusFirmusScore, chromaticGamutSize);
	}
	
	public void updateDiscantus(Score discantusScore, int chromaticGamutSize) {
		super.update(1, discantusScore, chromaticGamutSize);
	}

	@Override
	public void modelChanged(CounterpointModelChangeEvent counterpointModelChangeEvent) {
		CounterpointModel counterpointModel = counterpointModelChangeEvent.getSource();
		// Both staves are redrawn on every event, including events that name a single step, so a
		// change to one voice also refreshes the other.
		updateCantusFirmus(counterpointModel.getCantusFirmusScore(), counterpointModel.getChromaticGamutSize());
		updateDiscantus(counterpointModel.getDiscantusScore(), counterpointModel.getChromaticGamutSize());
	}
}
