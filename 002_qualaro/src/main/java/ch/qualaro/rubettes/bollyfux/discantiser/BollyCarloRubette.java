/*
 * Adds a random discantus above a cantus firmus, as one step in a Rubato network with two inputs
 * and one output. run builds a CounterpointWorld from the strong dichotomy on input 0 and reads
 * the pitch-class list of the score on input 1. For each cantus pitch class in order, it picks one
 * consonance from those the world allows, given that pitch class and the interval chosen just
 * before. The chosen intervals are collected into a Counterpoint whose denotator becomes output 0.
 * The only instance state is the world, and it is rebuilt on every run.
 */
package ch.qualaro.rubettes.bollyfux.discantiser;

import ch.qualaro.math.Random;
import ch.qualaro.rubettes.bollyfux.counterpoint.ContrapuntalInterval;
import ch.qualaro.rubettes.bollyfux.counterpoint.Counterpoint;
import ch.qualaro.rubettes.bollyfux.counterpoint.CounterpointWorld;
import ch.qualaro.rubettes.bollyfux.counterpoint.OrientedContrapuntalInterval;
import ch.qualaro.rubettes.bollyfux.counterpoint.StrongDichotomy;
import ch.qualaro.rubettes.bollyfux.score.Score;

import java.util.List;

import org.rubato.base.AbstractRubette;
import org.rubato.base.Rubette;
import org.rubato.composer.RunInfo;
import org.rubato.math.module.ZnElement;
import org.rubato.math.yoneda.Denotator;
import org.rubato.xml.XMLReader;
import org.rubato.xml.XMLWriter;
import org.w3c.dom.Element;

/**
 * Adds a randomly generated discantus voice to given cantus firmus.
 * The resulting counterpoint is compatible with the counterpoint world defined by the strong dichotomy.
 */
public class BollyCarloRubette extends AbstractRubette {
	
	/////////////////////////////////////////////////////////////////////////////////////////////////////////
	// INPUTS
	/////////////////////////////////////////////////////////////////////////////////////////////////////////
	/*
	 * [in] index 0: strong dichotomy
	 * [in] index 1: cantus firmus
	 */
	
	private static final int strongDichotomyInputIndex = 0;
	/**
	 * These indices are both the case labels in getInTip and the slots read in run, so they must
	 * stay in step with inputCount.
	 */
	private static final int cantusFirmusInputIndex = 1;
	private static final int inputCount = 2;

	
	/////////////////////////////////////////////////////////////////////////////////////////////////////////
	// OUTPUTS
	/////////////////////////////////////////////////////////////////////////////////////////////////////////
	/*
	 * [out] index 0: counterpoint
	 */
	
	private static final int counterpointOutputIndex = 0;
	/**
	 * The output index is shared by getOutTip and setOutput in run, and it must stay below
	 * outputCount.
	 */
	private static final int outputCount = 1;


	
	/////////////////////////////////////////////////////////////////////////////////////////////////////////
	// PARAMETERS
	/////////////////////////////////////////////////////////////////////////////////////////////////////////
	/*
	 * none
	 */
	
	
	/////////////////////////////////////////////////////////////////////////////////////////////////////////
	// DATA
	/////////////////////////////////////////////////////////////////////////////////////////////////////////
	private CounterpointWorld counterpointWorld = null;

	
	/////////////////////////////////////////////////////////////////////////////////////////////////////////
	// CONSTRUCTORS
	/////////////////////////////////////////////////////////////////////////////////////////////////////////
	public BollyCarloRubette() {
		// The port counts are set in the constructor, so every instance made by duplicate or
		// fromXML also gets two inputs and one output.
		super();
		
		/*
		 * Inputs
		 */
		setInCount(inputCount);
		
		/*
		 * Outputs
		 */
		setOutCount(outputCount);
		
		
		/*
		 * A default counterpoint world that will be overwritten when the rubette runs.
		 */
		counterpointWorld = CounterpointWorld.make();
	}
	
	
	/////////////////////////////////////////////////////////////////////////////////////////////////////////
	// ABSTRACT RUBETTE METHODS
	/////////////////////////////////////////////////////////////////////////////////////////////////////////
	@Override
	public Rubette duplicate() {
	
		// A fresh instance is a full copy because the rubette has no parameters, and its world is
		// replaced on each run anyway.
		BollyCarloRubette bollyCarloRubette = new BollyCarloRubette();
		
		return bollyCarloRubette;
	}
	
	@Override
	public Rubette fromXML(XMLReader xmlReader, Element xmlElement) {
	
		// Nothing is read from the element, which matches toXML writing nothing, so there is no
		// state to restore.
		BollyCarloRubette bollyCarloRubette = new BollyCarloRubette();
		
		return bollyCarloRubette;
	}
	
	@Override
	public String getName() {
	
		String name = "BollyCarlo";
		
		return name;
	}
	
	@Override
	public String getGroup() {
	
		String group = "BollyFux";
		
		return group;
	}
	
	@Override
	public String getInTip(int input) {
	
		String inTip = null;
		
		switch (input) {
			case strongDichotomyInputIndex:
				inTip = "Strong dichotomy";
				break;

			case cantusFirmusInputIndex:
				inTip = "Cantus firmus";
				break;

			// Any port index other than 0 or 1 gets this placeholder tip.
			default:
				inTip = "Undefined";
		}
		
		return inTip;
	}
	
	@Override
	public String getOutTip(int output) {
	
		String outTip = null;
		
		switch (output) {
			case counterpointOutputIndex:
				outTip = "Counterpoint";
				break;
				
			default:
				outTip = "Undefined";
		}
		
		return outTip;
	}
	
	@Override
	public String getShortDescription() {
	
		String shortDescription = "Random discantus generator.";
		
		return shortDescription;
	}
	
	@Override
	public String getLongDescription() {
	
		String longDescription = "Adds a randomly generated discantus voice to given cantus firmus. " + "The resulting counterpoint is compatible with the counterpoint world defined by the strong dichotomy.";
		
		return longDescription;
	}

	
	@Override
	public void run(RunInfo runInfo) {
	
		
		/////////////////////////////////////////////////////////////////////////////////////////////////////////
		// RETRIEVE INPUTS
		/////////////////////////////////////////////////////////////////////////////////////////////////////////
		Denotator strongDichotomyDenotator = getInput(strongDichotomyInputIndex);
		// The world is rebuilt from the current dichotomy on each run, replacing the default made
		// in the constructor.
		StrongDichotomy strongDichotomy = StrongDichotomy.make(strongDichotomyDenotator);

		counterpointWorld = CounterpointWorld.make(strongDichotomy);


		Denotator cantusFirmusScoreDenotator = getInput(cantusFirmusInputIndex);
		Score cantusFirmusScore = new Score(cantusFirmusScoreDenotator);
		// Only pitch classes drive the generation, and the discantus gets one interval per entry
		// of this list, in list order.
		List<ZnElement> cantusFirmusPitchClassList = cantusFirmusScore.getPitchClassList();


		
		/////////////////////////////////////////////////////////////////////////////////////////////////////////
		// CREATE COUNTERPOINT
		/////////////////////////////////////////////////////////////////////////////////////////////////////
		Counterpoint counterpoint = new Counterpoint();
		
		// Null at the first step tells the world that no earlier interval constrains the choice.
		OrientedContrapuntalInterval previousOrientedContrapuntalInterval = null;

		for (int step = 0; step < cantusFirmusPitchClassList.size(); step++) {

			ZnElement cantusFirmusPitchClass = cantusFirmusPitchClassList.get(step);
			
			// The candidates depend on the cantus pitch class at this step and on the interval
			// picked one step earlier, so each pick constrains the next and the loop must run in
			// order.
			List<ContrapuntalInterval> contrapuntalConsonanceList = counterpointWorld.getContrapuntalConsonanceList(cantusFirmusPitchClass, previousOrientedContrapuntalInterval);
			
			// If the world offers no consonance here, the list is empty and get below throws
			// IndexOutOfBoundsException for any index, so the run ends with no output.
			int randomIndex = Random.getInteger(contrapuntalConsonanceList.size());

			ContrapuntalInterval randomContrapuntalConsonance = contrapuntalConsonanceList.get(randomIndex);
			// The step number is stored with the interval and records its position in the
			// counterpoint.
			OrientedContrapuntalInterval orientedContrapuntalInterval = OrientedContrapuntalInterval.make(randomContrapuntalConsonance, 1, step);
			
			counterpoint.add(orientedContrapuntalInterval);
			
			previousOrientedContrapuntalInterval = orientedContrapuntalInterval;
		}

		
		// The finished counterpoint is converted to a denotator only once, after all steps have
		// been added.
		Denotator counterpointDenotator = counterpoint.getDenotator();
		
		setOutput(counterpointOutputIndex, counterpointDenotator);
	}
	
	
	@Override
	public void toXML(XMLWriter xmlWriter) {
		/*
		 * none
		 */
	}
}
