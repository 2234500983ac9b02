/*
 * Holds a cantus firmus score and a discantus score, plus a ComposerModel that it shares with a
 * properties panel. run reads a strong dichotomy and a scale from the two inputs, builds a
 * CounterpointWorld and passes both to the model. It then emits the two held scores, and a
 * Counterpoint built from them, on the three outputs. applyProperties copies the model's scores
 * into this rubette, and revertProperties pushes this rubette's scores back into the model. toXML
 * and fromXML store and restore the dichotomy and both scores in the same order.
 */
package ch.qualaro.rubettes.bollyfux.composer;

import ch.qualaro.rubettes.bollyfux.counterpoint.Counterpoint;
import ch.qualaro.rubettes.bollyfux.counterpoint.CounterpointWorld;
import ch.qualaro.rubettes.bollyfux.counterpoint.StrongDichotomy;
import ch.qualaro.rubettes.bollyfux.score.Score;

import javax.swing.JComponent;

import org.rubato.base.AbstractRubette;
import org.rubato.base.Rubette;
import org.rubato.composer.RunInfo;
import org.rubato.math.yoneda.Denotator;
import org.rubato.xml.XMLReader;
import org.rubato.xml.XMLWriter;
import org.w3c.dom.Element;

public class BollyComposerRubette extends AbstractRubette {

	/**
	 * Input port indices; inCount is passed to setInCount, so ports 0 and 1 are the only inputs.
	 */
	private static final int strongDichotomyInputIndex = 0;
	private static final int scaleInputIndex = 1;
	private static final int inCount = 2;
	
	/**
	 * Output port indices; outCount makes 0, 1 and 2 the valid outputs.
	 */
	private static final int counterpointOutputIndex = 0;
	private static final int cantusFirmusScoreOutputIndex = 1;
	private static final int discantusScoreOutputIndex = 2;
	private static final int outCount = 3;
	
	/**
	 * The cantus firmus score. 
	 */
	private Score cantusFirmusScore = null;
	/**
	 * The discantus score. 
	 */
	private Score discantusScore = null;
	
	/**
	 * Shared with the properties panel; it receives the counterpoint world and scale in run, and
	 * it exchanges scores with this rubette.
	 */
	private ComposerModel counterpointModel = null;
	
	JBollyComposerPropertiesPanel bollyComposerPropertiesPanel = null;
	
	/**
	 * No-args constructor.
	 */
	public BollyComposerRubette() {
		super();

		this.setInCount(inCount);
		this.setOutCount(outCount);
		
		// These two Score objects are assigned only here; setScores later clears and refills them
		// in place.
		cantusFirmusScore = new Score();
		discantusScore = new Score();
		counterpointModel = new ComposerModel();
		bollyComposerPropertiesPanel  
			= new JBollyComposerPropertiesPanel(counterpointModel);
		// The panel is registered as a status listener so that status changes in the model reach
		// it.
		counterpointModel.addStatusChangeListener(bollyComposerPropertiesPanel);
	}

	private BollyComposerRubette(final CounterpointWorld counterpointWorld,
	                             final Score newCantusFirmusScore, 
	                             final Score newDiscantusScore) {
		  // Builds fresh scores, a fresh model and a fresh panel before any state is copied in.
		  this();   
	      // The scale is passed as null here; run supplies it later from the scale input.
	      counterpointModel.update(counterpointWorld, null);
	      // setScores must come first, so that revertProperties shows the copied notes in the
	      // model.
	      this.setScores(newCantusFirmusScore, newDiscantusScore);
		  this.revertProperties();
	}
	
	@Override
	public Rubette duplicate() {
		// Both duplicate and fromXML go through the private constructor, so the copy gets its own
		// Score objects filled from these scores.
		BollyComposerRubette bollyComposerRubette 
			= new BollyComposerRubette(
					counterpointModel.getCounterpointWorld(),
					this.getCantusFirmusScore(), this.getDiscantusScore());
		return bollyComposerRubette;
	}

	@Override
	public Rubette fromXML(final XMLReader xmlReader, final Element rubetteElement) {
		// Reads in the order toXML writes: the dichotomy, then the first Score child as cantus
		// firmus.
		StrongDichotomy strongDichotomy = StrongDichotomy.make(xmlReader, XMLReader.getChild(rubetteElement, "StrongDichotomy"));
		CounterpointWorld counterpointWorld =  CounterpointWorld.make(strongDichotomy);
		Element cantusFirmusScoreElement = XMLReader.getChild(rubetteElement, "Score");
		Score newCantusFirmusScore = Score.make(xmlReader, cantusFirmusScoreElement);
		// The discantus is the next Score sibling after the cantus firmus; with no cantus firmus
		// element, null is passed on.
		Element discantusScoreElement 
			= cantusFirmusScoreElement != null?
		    XMLReader.getNextSibling(cantusFirmusScoreElement, "Score"): null;
		Score newDiscantusScore = Score.make(xmlReader, discantusScoreElement);
		BollyComposerRubette bollyComposerRubette 
		    = new BollyComposerRubette(counterpointWorld, newCantusFirmusScore, newDiscantusScore);
		return bollyComposerRubette;
	}

	@Override
	public void toXML(final XMLWriter xmlWriter) {
		StrongDichotomy strongDichotomy = counterpointModel.getCounterpointWorld().getStrongDichotomy();
		if (strongDichotomy != null) {
		    strongDichotomy.toXML(xmlWriter);
		}
		// The cantus firmus must be written before the discantus, because fromXML treats the first
		// Score element as the cantus firmus.
		cantusFirmusScore.toXML(xmlWriter);
		discantusScore.toXML(xmlWriter);
	}

	@Override
	public String getName() {
		String name = "BollyComposer";
		return name;
	}

	@Override
	public String getGroup() {
		String group = "BollyFux";
		return group;
	}

	@Override
	public String getInTip(final int index) {
		String inTip = null;
		        // Any index other than 0 or 1 gives "Undefined".
		        switch (index) {
		          case BollyComposerRubette.strongDichotomyInputIndex:
		          inTip = "Counterpoint world";
		          break;
		          case BollyComposerRubette.scaleInputIndex:
		          inTip = "Scale";
		          break;
		          default:
		          inTip = "Undefined";
		        }
	              return inTip;
	}

	@Override
	public String getOutTip(final int index) {
		String outTip = null;
        // Any index outside 0 to 2 gives "Undefined".
        switch (index) {
          case BollyComposerRubette.counterpointOutputIndex:
          outTip = "Counterpoint";
          break;
          case BollyComposerRubette.cantusFirmusScoreOutputIndex:
          outTip = "Cantus firmus score";
          break;
          case BollyComposerRubette.discantusScoreOutputIndex:
          outTip = "Discantus score";
          break;
          default:
          outTip = "Undefined";
        }
        return outTip;
	}

	@Override
	public String getLongDescription() {
		String longDescription = "Compose a counterpoint " + 
	                             "in accordance with the rules of a given counterpoint world, and " +
			                     "comaptible with a given scale."; 
		return longDescription;
	}

	@Override
	public String getShortDescription() {
		String shortDescription = "Compose a counterpoint";
		return shortDescription;
	}

	@Override
	public void run(final RunInfo runInfo) {
		Denotator strongDichotomyDenotator = this.getInput(strongDichotomyInputIndex);
		StrongDichotomy strongDichotomy = StrongDichotomy.make(strongDichotomyDenotator);
		CounterpointWorld counterpointWorld =  CounterpointWorld.make(strongDichotomy);
		Denotator scaleDenotator = this.getInput(scaleInputIndex);
		Score scale = new Score(scaleDenotator);
		// The model gets the new world and scale before any outputs are set.
		counterpointModel.update(counterpointWorld, scale);
		Denotator cantusFirmusDenotator =  cantusFirmusScore.getDenotator();
        // Outputs come from this rubette's own scores, not from the model, so panel edits reach
        // them only after applyProperties.
        this.setOutput(cantusFirmusScoreOutputIndex, cantusFirmusDenotator);
		Denotator discantusDenotator =  discantusScore.getDenotator();
        this.setOutput(discantusScoreOutputIndex, discantusDenotator);
		// Output 0 combines both held scores into one Counterpoint denotator.
		Counterpoint counterpoint =  new Counterpoint(this.cantusFirmusScore, this.discantusScore);
		Denotator counterpointDenotator = counterpoint.getDenotator();
		this.setOutput(counterpointOutputIndex, counterpointDenotator);
	}

	/**
	 * Make the values of the GUI members (made accessible in the GUI 
	 * as Rubette properties) available to this Rubette.
	 */
	@Override
	public boolean applyProperties() {
		// If the model's two scores differ in size, setScores throws and this method never returns
		// true.
		this.setScores(counterpointModel.getCantusFirmusScore(), counterpointModel.getDiscantusScore());
		return true;
	}

	/**
	 * @return the properties GUI panel for this Rubette.
	 */
	@Override
	public JComponent getProperties() {
		return bollyComposerPropertiesPanel;
	}

	/**
	 * @return true, indicating that this Rubette has properties.
	 */
	@Override
	public boolean hasProperties() {
		boolean hasProperties = true;
		return hasProperties; 
	}

	/**
	 * Make the actual values of this Rubette available at the GUI (updating
	 * the corresponding GUI members).
	 */
	@Override
	public void revertProperties() {
		// This sends the rubette's current scores to the model, the reverse of applyProperties.
		this.counterpointModel.setScores(this.getCantusFirmusScore(), this.getDiscantusScore());
	}

	private Score getCantusFirmusScore() {
		return cantusFirmusScore;
	}

	/**
	 * Replace the contents of the cantus firmus and the discantus score.
	 * @param newCantusFirmusScore
	 * @param newDiscantusScore
	 * @throws IllegalArgumentException if both scores are given and their sizes differ.
	 */
	private void setScores(final Score newCantusFirmusScore, 
			               final Score newDiscantusScore) {
		// A null score passes this check and then fails when its notes are copied; the clear calls
		// run only after the size check, so a mismatch leaves both scores as they were.
		if ( (newCantusFirmusScore != null) && (newDiscantusScore != null) 
			&& (newCantusFirmusScore.size() != newDiscantusScore.size()) ) {
			throw new IllegalArgumentException("Size of cantus firmus score (" 
		                                          + newCantusFirmusScore.size()
		                                          + ") and discantus score " 
		                                          + "(" + newDiscantusScore.size() 
		                                          + ") do not match.");
		}
		// Each score is refilled from a new Score built from the incoming score's denotator.
		this.cantusFirmusScore.clear();
		this.cantusFirmusScore.addAll(new Score(newCantusFirmusScore.getDenotator()));
		this.discantusScore.clear();
	    this.discantusScore.addAll(new Score(newDiscantusScore.getDenotator()));
	}

	private Score getDiscantusScore() {
		return discantusScore;
	}

}
