/*
 * A Rubato rubette that turns two scores into a counterpoint, with inputs for a strong dichotomy,
 * a cantus firmus and a discantus. run first pairs each cantus firmus note with the discantus note
 * nearest in onset. It then turns each pair into an oriented contrapuntal interval modulo the
 * chromatic gamut size, measured from the reference pitch. The view is updated, and the
 * counterpoint, the cantus firmus and the paired discantus are set as the three outputs. Reference
 * pitch and gamut size are kept through duplicate and XML, and the reference pitch is edited in
 * the properties panel.
 */
package ch.qualaro.rubettes.bollyfux.counterpointiser;

import ch.qualaro.rubettes.bollyfux.counterpoint.Counterpoint;
import ch.qualaro.rubettes.bollyfux.counterpoint.OrientedContrapuntalInterval;
import ch.qualaro.rubettes.bollyfux.counterpoint.StrongDichotomy;
import ch.qualaro.rubettes.bollyfux.score.Score;
import ch.qualaro.rubettes.bollyfux.score.note.Note;

import javax.swing.JComponent;

import org.rubato.base.AbstractRubette;
import org.rubato.base.Rubette;
import org.rubato.composer.RunInfo;
import org.rubato.math.arith.Rational;
import org.rubato.math.module.ZnElement;
import org.rubato.math.yoneda.Denotator;
import org.rubato.xml.XMLReader;
import org.rubato.xml.XMLWriter;
import org.w3c.dom.Element;

public class CounterpointiserRubette extends AbstractRubette {
	
	/** IO IDs */
	private static final int strongDichotomyInputId = 0;
	/**
	 * Input and output indices; the tip methods and setInCount/setOutCount rely on these
	 * three-slot layouts.
	 */
	private static final int cantusFirmusInputId = 1;
	private static final int discantusInputId = 2;
	
	private static final int counterpointOutputId = 0;
	private static final int cantusFirmusOutputId = 1;
	private static final int discantusOutputId = 2;
	
	
	/** Reference chromatic gamut */
	private static final int referenceChromaticGamutSize = 12;
	
	
	/** Run info */
	private Score cantusFirmusScore = null;
	private Score discantusScore = null;
	private Counterpoint counterpoint = null;
	/**
	 * Given by the constructor and replaced during run by the strong dichotomy's gamut size
	 * whenever the dichotomy is present.
	 */
	private int chromaticGamutSize = 0;
	
	
	/** Properties */
	private Rational referencePitch = null;
	private JCounterpointiserPropertiesPanel counterpointiserPropertiesPanel = null;
	
	
	/** View */
	private JCounterpointiserViewPanel counterpointiserViewPanel = null;
	
	
	public CounterpointiserRubette(Rational referencePitch, int chromaticGamutSize) {
		super();
		
		this.setInCount(3);
		this.setOutCount(3);
	
		this.referencePitch = referencePitch;
		this.chromaticGamutSize = chromaticGamutSize;
		// The panel gets the gamut size so its spinner step matches one chromatic step.
		this.counterpointiserPropertiesPanel = new JCounterpointiserPropertiesPanel(this.getReferencePitch(), chromaticGamutSize);
		this.counterpointiserViewPanel = new JCounterpointiserViewPanel();
	}
	
	public CounterpointiserRubette() {
		// Defaults: reference pitch 60 with a 12-step gamut.
		this(new Rational(60, 1), referenceChromaticGamutSize);
	}
	
	@Override
	public Rubette newInstance() {
		// Starts from the defaults, while duplicate copies this rubette's reference pitch and
		// gamut size.
		CounterpointiserRubette counterpointiserRubette = new CounterpointiserRubette();
		return counterpointiserRubette;
	}
	
	@Override
	public Rubette duplicate() {
		CounterpointiserRubette counterpointiserRubette = new CounterpointiserRubette(this.referencePitch, this.chromaticGamutSize);
		return counterpointiserRubette;
	}
	
	@Override
	public Rubette fromXML(XMLReader xmlReader, Element rubetteElement) {
		CounterpointiserRubette counterpointiserRubette = null;
		Element chromaticGamutSizeElement = XMLReader.getChild(rubetteElement, "chromaticGamutSize");
		Element referencePitchElement = XMLReader.getChild(rubetteElement, "referencePitch");
		// Both elements must be present to restore the settings; otherwise the defaults are used.
		// A missing attribute reads as 0.
		if(chromaticGamutSizeElement != null && referencePitchElement != null) {
			int chromaticGamutSize = XMLReader.getIntAttribute(chromaticGamutSizeElement, "value", 0);
			int numerator = XMLReader.getIntAttribute(referencePitchElement, "numerator", 0);
			int denominator = XMLReader.getIntAttribute(referencePitchElement, "denominator", 0);
			Rational referencePitch = new Rational(numerator, denominator);
			counterpointiserRubette = new CounterpointiserRubette(referencePitch, chromaticGamutSize);
		} else {
			counterpointiserRubette = new CounterpointiserRubette();
		}
		return counterpointiserRubette;
	}
	
	@Override
	public void toXML(XMLWriter xmlWriter) {
		xmlWriter.empty("chromaticGamutSize", "value", this.chromaticGamutSize);
		// A null reference pitch is written as 0/1.
		xmlWriter.empty("referencePitch", "numerator", this.referencePitch != null ? this.referencePitch.getNumerator() : 0, "denominator", this.referencePitch != null ? this.referencePitch.getDenominator() : 1);
	}
	
	@Override
	public String getGroup() {
		String group = "BollyFux";
		return group;
	}
	
	@Override
	public String getName() {
		String name = "Counterpointiser";
		return name;
	}
	
	@Override
	public void run(RunInfo runInfo) {
		Denotator strongDichotomyDenotator = this.getInput(strongDichotomyInputId);
		StrongDichotomy strongDichotomy = StrongDichotomy.make(strongDichotomyDenotator);
		
		Denotator cantusFirmusDenotator = this.getInput(cantusFirmusInputId);
		this.cantusFirmusScore = new Score(cantusFirmusDenotator);
		
		Denotator discantusDenotator = this.getInput(discantusInputId);
		// The discantus is rebuilt so it has one note per cantus firmus note, in cantus firmus
		// order; this is what lets step index the two scores together below.
		this.discantusScore = this.getMatchingDiscantusScore(this.cantusFirmusScore, new Score(discantusDenotator));
		
		this.counterpoint = new Counterpoint();
		
		// Without a strong dichotomy the gamut size from the constructor or the previous run is
		// kept.
		if(strongDichotomy != null) {
			this.chromaticGamutSize = strongDichotomy.getChromaticGamutSize();
			this.counterpointiserPropertiesPanel.setChromaticGamutSize(this.chromaticGamutSize);
		}
		
		// If either score is empty the counterpoint stays empty, but the view and outputs are
		// still updated.
		if(this.cantusFirmusScore != null && !this.cantusFirmusScore.isEmpty() && this.discantusScore != null && !this.discantusScore.isEmpty()) {
			// Ratio of this gamut size to the 12-step reference, by which pitch differences are
			// divided. For a 12-step gamut it is 1.
			Rational chromaticStep = new Rational(this.chromaticGamutSize, referenceChromaticGamutSize);
			
			for(int step = 0; step < this.cantusFirmusScore.size(); step++) {
				Note cantusFirmusNote = this.cantusFirmusScore.get(step);
				Note discantusNote = this.discantusScore.get(step);
				
				// Position of the cantus firmus note above the reference pitch, taken modulo the
				// gamut size. Example with gamut 12 and reference 60: a cantus firmus pitch of 67
				// gives 7 in Z12.
				ZnElement cantusFirmus = new ZnElement(cantusFirmusNote.getPitchParameter().getValue().difference(this.referencePitch).quotient(chromaticStep).intValue(), this.chromaticGamutSize);
				// Uses the absolute difference, so the interval does not depend on which voice is
				// higher; direction is kept in orientation. Example: discantus 72 over cantus
				// firmus 67 gives 5 in Z12.
				ZnElement interval = new ZnElement(discantusNote.getPitchParameter().getValue().difference(cantusFirmusNote.getPitchParameter().getValue()).abs().quotient(chromaticStep).intValue(), this.chromaticGamutSize);
				
				Rational difference = discantusNote.getPitchParameter().getValue().difference(cantusFirmusNote.getPitchParameter().getValue());
				// Only the sign of this value matters to the table, which treats zero or above as
				// sweeping and below zero as hanging.
				int orientation = difference.intValue();
				// A unison has no direction of its own, so it inherits the previous step's
				// orientation, and at the first step it counts as sweeping with orientation 1.
				if(orientation == 0) {
					if(step > 0) {
						orientation = this.counterpoint.get(step - 1).getOrientation();
					} else {
						orientation = 1;
					}
				}
				
				OrientedContrapuntalInterval orientedContrapuntalInterval = OrientedContrapuntalInterval.make(cantusFirmus, interval, orientation, step);
				this.counterpoint.add(orientedContrapuntalInterval);
			}
		}
		
		// The view shows the paired discantus, not the raw input score.
		this.counterpointiserViewPanel.update(this.cantusFirmusScore, this.discantusScore, this.counterpoint);
		
		Denotator counterpointDenotator = this.counterpoint.getDenotator();
		Denotator cantusFirmusScoreDenotator = this.cantusFirmusScore.getDenotator();
		Denotator discantusScoreDenotator = this.discantusScore.getDenotator();
		
		this.setOutput(counterpointOutputId, counterpointDenotator);
		this.setOutput(cantusFirmusOutputId, cantusFirmusScoreDenotator);
		this.setOutput(discantusOutputId, discantusScoreDenotator);
	}
	
	/**
	 * Returns exactly one note per cantus firmus note, so one discantus note can be used for
	 * several steps when it is nearest to several onsets.
	 */
	private Score getMatchingDiscantusScore(Score cantusFirmusScore, Score discantusScore) {
		Score matchingDiscantusScore = new Score();
		for(Note cantusFirmusNote : cantusFirmusScore) {
			double cantusFirmusOnset = cantusFirmusNote.getOnsetParameter().getValue().doubleValue();
			Note matchingDiscantusNote = discantusScore.getNearestNote(cantusFirmusOnset);
			matchingDiscantusScore.add(matchingDiscantusNote);
		}
		return matchingDiscantusScore;
	}
	
	@Override
	public String getShortDescription() {
		String shortDescription = "Build a counterpoint out of two scores.";
		return shortDescription;
	}
	
	@Override
	public String getLongDescription() {
		String longDescription = "Build a counterpoint out of two scores. The first one for the cantus firmus, the second one for the discantus.";
		return longDescription;
	}
	
	@Override
	public String getInTip(int inputIndex) {
		String inTip = "undefined";
		switch(inputIndex) {
			case strongDichotomyInputId:
				inTip = "Strong dichotomy";
				break;
			case cantusFirmusInputId:
				inTip = "Cantus firmus";
				break;
			case discantusInputId:
				inTip = "Discantus";
				break;
		}
		return inTip;
	}
	
	@Override
	public String getOutTip(int outputIndex) {
		String outTip = null;
		switch(outputIndex) {
			case counterpointOutputId:
				outTip = "Counterpoint";
				break;
			case cantusFirmusOutputId:
				outTip = "Cantus firmus score";
				break;
			case discantusOutputId:
				outTip = "Discantus score";
				break;
			default:
				outTip = "undefined";
		}
		return outTip;
	}
	
	@Override
	public boolean hasInfo() {
		boolean hasInfo = true;
		return hasInfo;
	}
	@Override
	public String getInfo() {
		// Reads from the last run; before any run the counterpoint is null and the info reads
		// Empty.
		int intervalCount = this.counterpoint != null ? this.counterpoint.size() : 0;
		String info = "Empty";
		if(intervalCount != 0) {
			if(intervalCount == 1) {
				info = "One interval";
			} else {
				info = intervalCount + " intervals";
			}
		}
		return info;
	}
	
	@Override
	public boolean hasView() {
		boolean hasView = true;
		return hasView;
	}
	@Override
	public JComponent getView() {
		return this.counterpointiserViewPanel;
	}
	
	@Override
	public boolean applyProperties() {
		// Only the reference pitch is applied from the panel; the gamut size comes from the
		// constructor or the strong dichotomy.
		this.setReferencePitch(this.counterpointiserPropertiesPanel.getReferencePitch());
		return true;
	}
	
	@Override
	public JComponent getProperties() {
		return this.counterpointiserPropertiesPanel;
	}
	
	@Override
	public boolean hasProperties() {
		boolean hasProperties = true;
		return hasProperties;
	}
	
	@Override
	public void revertProperties() {
		// Resets the spinner to the stored reference pitch, discarding unapplied edits.
		this.counterpointiserPropertiesPanel.setReferencePitch(this.getReferencePitch());
	}
	
	public Rational getReferencePitch() {
		return referencePitch;
	}
	public void setReferencePitch(Rational referencePitch) {
		this.referencePitch = referencePitch;
	}
}
