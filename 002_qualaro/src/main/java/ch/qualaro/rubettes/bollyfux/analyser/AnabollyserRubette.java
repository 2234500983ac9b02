package ch.qualaro.rubettes.bollyfux.analyser;

import ch.qualaro.rubettes.bollyfux.counterpoint.Counterpoint;
import ch.qualaro.rubettes.bollyfux.counterpoint.CounterpointWorld;
import ch.qualaro.rubettes.bollyfux.counterpoint.StrongDichotomy;

import javax.swing.JComponent;

import org.rubato.base.AbstractRubette;
import org.rubato.base.Rubette;
import org.rubato.composer.RunInfo;
import org.rubato.math.yoneda.Denotator;
import org.rubato.xml.XMLReader;
import org.rubato.xml.XMLWriter;
import org.w3c.dom.Element;

/**
 * Rubette that takes a strong dichotomy and a counterpoint and shows the counterpoint table; it
 * has no outputs.
 */
public class AnabollyserRubette extends AbstractRubette
{	
	/**
	 * These indices must stay in step with getInTip and the inputs read in run.
	 */
	private static final int strongDichotomyInputIndex	= 0;
	private static final int counterpointInputIndex	= 1;

		private static final int inputCount				= 2;
		private static final int outputCount			= 0;

	private JAnabollyser anabollyserView = null;

	private CounterpointWorld counterpointWorld = null;
	private Counterpoint counterpoint = null;

	//
	// Constructor
	//
	public AnabollyserRubette()
	{
		super();

		setInCount(inputCount);
		setOutCount(outputCount);

		this.anabollyserView = new JAnabollyser();
	}

	//
	// Rubette methods
	//

	/**
	 * Creates a copy of this <code>Rubette</code>.
	 *
	 * @return the duplicated <code>Rubette</code>.
	 */
	@Override
	public Rubette duplicate()
	{

		// Duplicates share no state; the copy starts with no world or counterpoint until it runs.
		AnabollyserRubette anabollyserRubette = new AnabollyserRubette();

		return anabollyserRubette;
	}

	/**
	 * Creates a new <code>Rubette</code>. The XML element
	 * is not read; the new <code>Rubette</code> has
	 * default settings.
	 *
	 * @param reader The <code>XMLReader</code> instantiation.
	 * @param element The XML element.
	 */
	@Override
	public Rubette fromXML(XMLReader reader, Element element)
	{
		// Variables
		AnabollyserRubette anabollyserRubette;

		// Initiate Rubette
		anabollyserRubette	= new AnabollyserRubette();

		// Return Rubette
		return anabollyserRubette;
	}

	/**
	 * Returns the rubettes name.
	 *
	 * @return The rubettes name.
	 */
	@Override
	public String getName()
	{
		String name = "AnaBollyser";

		return name;
	}

	/**
	 * Returns the rubettes group.
	 *
	 * @return The rubettes group.
	 */
	@Override
	public String getGroup()
	{
		String group = "BollyFux";

		return group;
	}

	/**
	 * Returns the ToolTip associated with an input.
	 *
	 * @return The input ToolTip.
	 */
	@Override
	public String getInTip(int inputIndex)
	{
		String inTip = null;
		switch ( inputIndex )
		{
			case strongDichotomyInputIndex:	inTip = "Strong dichotomy"; break;
			case counterpointInputIndex:	inTip = "Counterpoint"; break;

			default: inTip = "Undefined"; break;
		}
		return inTip;
	}

	/**
	 * Indicates whether the rubette has a view.
	 *
	 * @return Whether the rubette has a view.
	 */
	@Override
	public boolean hasView()
	{
		boolean hasView = true;

		return hasView;
	}

	/**
	 * Returns the rubette view.
	 *
	 * @return The rubette view.
	 */
	@Override
	public JComponent getView()
	{
		return anabollyserView;
	}

	@Override
	public void updateView()
	{
		// Before the first run both arguments are still null.
		anabollyserView.update(counterpointWorld, counterpoint);
	}

	/**
	 * The main execution method.
	 *
	 * @param runInfo the <code>RunInfo</code> handle.
	 */
	@Override
	public void run(RunInfo runInfo)
	{
		// Get input Denotators
		Denotator strongDichotomyDenotator = getInput(strongDichotomyInputIndex);

		// Convert Denotator to StrongDichotomy

		StrongDichotomy strongDichotomy = StrongDichotomy.make(strongDichotomyDenotator);

		// The world is built from the dichotomy before the counterpoint is read and both go to the
		// view together.
		counterpointWorld = CounterpointWorld.make(strongDichotomy);
		
		Denotator counterpointDenotator = getInput(counterpointInputIndex);
		counterpoint = new Counterpoint(counterpointDenotator);

		updateView();

	}

	@Override
	public void toXML(XMLWriter writer)
	{

	}

}
