/*
 * Turns a counterpoint from one strong-dichotomy world into another by swapping each of its
 * contrapuntal intervals for the target interval it is mapped to, while keeping each interval's
 * orientation and step. The mapping lives in morphismMap. The properties panel edits it:
 * applyProperties copies the panel's map in, and revertProperties pushes the map back out. toXML
 * and fromXML save and load it as pairs of ContrapuntalInterval blocks. run reads three inputs and
 * compares them with those stored from the previous run; when any differs, it stores the new ones
 * and refreshes the panel. It then builds the output from the stored source counterpoint and the
 * current map, dropping intervals that have no mapping.
 */
package ch.qualaro.rubettes.bollyfux.morpher;

import ch.qualaro.rubettes.bollyfux.counterpoint.ContrapuntalInterval;
import ch.qualaro.rubettes.bollyfux.counterpoint.Counterpoint;
import ch.qualaro.rubettes.bollyfux.counterpoint.OrientedContrapuntalInterval;
import ch.qualaro.rubettes.bollyfux.counterpoint.StrongDichotomy;

import java.util.HashMap;
import java.util.Map;

import javax.swing.JComponent;

import org.rubato.base.AbstractRubette;
import org.rubato.base.Rubette;
import org.rubato.composer.RunInfo;
import org.rubato.math.yoneda.Denotator;
import org.rubato.xml.XMLReader;
import org.rubato.xml.XMLWriter;
import org.w3c.dom.Element;

/**
 * The rubette responsible for computing a morphism between two contrapuntal worlds.<br>
 * <br>
 * Rule: I1Counterpoint * I2StrongDichotomy * I3StrongDichotomy = O1Counterpoint<br>
 * with I1Counterpoint: The counterpoint from the source strong dichotomy to be morphed<br>
 *      I2StrongDichotomy: The source strong dichotomy whose counterpoint world the I1Counterpoint belongs to<br>
 *      I3StrongDichotomy: The target strong dichotomy<br>
 *      O1Counterpoint: The counterpoint resulting from the morphism of the elements in I1Counterpoint by the mapping<br> 
 *      between the elements of the source counterpoint and the target counterpoint<br>
 */
public class BollyMorpherRubette extends AbstractRubette {

	// Indices for inputs	
	private static final int sourceCounterpointInputIndex = 0;
	/**
	 * Each index is one past the previous, so the inputs are 0, 1 and 2 and inputCount comes to 3.
	 */
	private static final int sourceStrongDichotomyInputIndex = sourceCounterpointInputIndex + 1;
	private static final int targetStrongDichotomyInputIndex = sourceStrongDichotomyInputIndex + 1;
	private static final int inputCount = targetStrongDichotomyInputIndex + 1;	
	
	// Indices for outputs
	private static final int targetCounterpointOutputIndex = 0;
	private static final int outputCount = 1;
	
	// Internals
	private StrongDichotomy oldSourceStrongDichotomy = null;
	/**
	 * Starts as an empty Counterpoint rather than null, so on the first run the change test
	 * compares the incoming counterpoint with an empty one.
	 */
	private Counterpoint oldSourceCounterpoint = null;	
	private StrongDichotomy oldTargetStrongDichotomy = null;
	private Counterpoint targetCounterpoint = null;
	/**
	 * Keys are source intervals and values are target intervals. Only the constructor assigns this
	 * reference; setContrapuntalIntervalMap changes the contents in place.
	 */
	private Map<ContrapuntalInterval, ContrapuntalInterval> morphismMap = null;
	/**
	 * Created once per instance and handed out by getProperties, so the panel keeps its state
	 * between runs of this rubette.
	 */
	private JBollyMorpherPropertiesPanel bollyMorphPropertiesPanel = null;

	/**
	 * Basic ctor.
	 */
	public BollyMorpherRubette() {
		super();

		setInCount(inputCount);
		setOutCount(outputCount);
		oldSourceStrongDichotomy = null;
		oldSourceCounterpoint = new Counterpoint();
		morphismMap = new HashMap<>();
		oldTargetStrongDichotomy = null;
		targetCounterpoint = null;
		bollyMorphPropertiesPanel = new JBollyMorpherPropertiesPanel();
	}
	
	/**
	 * Requested from AbstractRubette
	 * @return A brand new
	 * BollyMorpherRubette
	 *
	 * @see org.rubato.base.AbstractRubette#newInstance()
	 */
	@Override
	public Rubette newInstance() {
		// Instanciate a new one	
		BollyMorpherRubette bollyMorphRubette = new BollyMorpherRubette();
		
		return bollyMorphRubette;
	}

	/*
	 * Requested from AbstractRubette
	 * @return A brand new BollyMorpherRubette (the mapping is not copied)
	 *
	 * @see org.rubato.base.AbstractRubette#duplicate()
	 */
	@Override
	public Rubette duplicate() {
	
		// Instanciate a new one	
		BollyMorpherRubette bollyMorphRubette = new BollyMorpherRubette();
		
		// Like newInstance, the copy starts with an empty map and no stored inputs, so nothing
		// from this instance carries over.
		return bollyMorphRubette;
	}
	
	/**
	 * An accessor
	 * @return A copy of the contrapuntal interval map
	 */
	public Map<ContrapuntalInterval, ContrapuntalInterval> getContrapuntalIntervalMap() {
		Map<ContrapuntalInterval, ContrapuntalInterval> copiedContrapuntalIntervalMap = null;		
		if (morphismMap != null) {
			// A shallow copy: the caller can change the returned map without touching morphismMap,
			// but the interval objects are shared.
			copiedContrapuntalIntervalMap = new HashMap<>(morphismMap);
		} else {
			copiedContrapuntalIntervalMap = new HashMap<>(0);
		}
		
		return copiedContrapuntalIntervalMap;
	}
	
	/**
	 * An accessor
	 * @param contrapuntalIntervalMap
	 */
	public void setContrapuntalIntervalMap(Map<ContrapuntalInterval, ContrapuntalInterval> contrapuntalIntervalMap) {
		// Clearing before putAll replaces the whole mapping rather than merging into it, so
		// passing null leaves the map empty.
		morphismMap.clear();		
		if (contrapuntalIntervalMap != null) {
			morphismMap.putAll(contrapuntalIntervalMap);
		}		
	}	
	
	/* (non-Javadoc)
	 * @see org.rubato.base.AbstractRubette#toXML(org.rubato.xml.XMLWriter)
	 */
	@Override
	public void toXML(XMLWriter xmlWriter) {
		if (morphismMap != null) {
			// HashMap iteration order is unspecified, so the order of the saved blocks can differ
			// between saves. Entries with a null key or value are not written.
			for (ContrapuntalInterval sourceContrapuntalInterval : morphismMap.keySet()) {
				ContrapuntalInterval targetContrapuntalInterval = morphismMap.get(sourceContrapuntalInterval);
				if (sourceContrapuntalInterval != null && targetContrapuntalInterval != null) {
					// Each block holds the source interval followed by the target interval, which
					// is the order fromXML reads them back in.
					xmlWriter.openBlock("ContrapuntalIntervalMapping");	
					sourceContrapuntalInterval.toXML(xmlWriter);
					targetContrapuntalInterval.toXML(xmlWriter);
					xmlWriter.closeBlock();
				}	
			}
		}		
	}

	/* (non-Javadoc)
	 * @see org.rubato.base.AbstractRubette#fromXML(org.rubato.xml.XMLReader, org.w3c.dom.Element)
	 */
	@Override
	public Rubette fromXML(XMLReader xmlReader, Element rubetteElement) {
		// Instanciate an empty bolly-morpher
		BollyMorpherRubette bollyMorphRubette = new BollyMorpherRubette();
		
		// With a null element the returned rubette simply has an empty mapping.
		if (rubetteElement != null) {
			Map<ContrapuntalInterval, ContrapuntalInterval> newContrapuntalIntervalMap = new HashMap<ContrapuntalInterval, ContrapuntalInterval>();
			for (Element contrapuntalIntervalMappingElement = XMLReader.getChild(rubetteElement, "ContrapuntalIntervalMapping"); 
					contrapuntalIntervalMappingElement != null; 
					contrapuntalIntervalMappingElement = XMLReader.getNextSibling(contrapuntalIntervalMappingElement, "ContrapuntalIntervalMapping")) {
				
				Element sourceElement = XMLReader.getChild(contrapuntalIntervalMappingElement, "ContrapuntalInterval");
				if (sourceElement != null) {
					// Build source one
					ContrapuntalInterval sourceContrapuntalInterval = ContrapuntalInterval.fromXML(xmlReader, sourceElement);
					if (sourceContrapuntalInterval != null) {
						// The target is the next ContrapuntalInterval sibling after the source. A
						// mapping with a missing or unparsable half is dropped without notice, and
						// a repeated source key keeps the last target read.
						Element targetElement = XMLReader.getNextSibling(sourceElement, "ContrapuntalInterval");
						if (targetElement != null) {
							// Build target
							ContrapuntalInterval targetContrapuntalInterval = ContrapuntalInterval.fromXML(xmlReader, targetElement);
							if (targetContrapuntalInterval != null) {
								// Add
								newContrapuntalIntervalMap.put(sourceContrapuntalInterval, targetContrapuntalInterval);
							}
						}	
					}
				}	
			}
			bollyMorphRubette.setContrapuntalIntervalMap(newContrapuntalIntervalMap);
			if (bollyMorphRubette.bollyMorphPropertiesPanel != null) {
				// The panel gets its own copy, so it shows the loaded mapping even before the
				// first run.
				bollyMorphRubette.bollyMorphPropertiesPanel.setContrapuntalIntervalMap(bollyMorphRubette.getContrapuntalIntervalMap());
			}
		}
		
		return bollyMorphRubette;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public String getName() {
		String name = "BollyMorpher";
		return name;
	}


	/**
	 * {@inheritDoc}
	 */
	@Override
	public String getGroup() {
		String group = "BollyFux";
		return group;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void run(RunInfo runInfo) {
		// The time is printed in whole seconds by integer division, so a 1999 ms run prints 1.
		long startTime = System.currentTimeMillis();
		System.err.println();
		try {
			// Get source counterpoint
			Denotator sourceCounterpointDenotator = getInput(sourceCounterpointInputIndex);			
			Counterpoint newSourceCounterpoint = new Counterpoint(sourceCounterpointDenotator);
	
			// Get source strong dichotomy
			Denotator sourceStrongDichotomyDenotator = getInput(sourceStrongDichotomyInputIndex);			
			StrongDichotomy newSourceStrongDichotomy = StrongDichotomy.make(sourceStrongDichotomyDenotator);
	
			// Get target strong dichotomy
			Denotator targetStrongDichotomyDenotator = getInput(targetStrongDichotomyInputIndex);			
			StrongDichotomy newTargetStrongDichotomy = StrongDichotomy.make(targetStrongDichotomyDenotator);
	
			// Compare with old values 
			boolean sourceCounterpointHasChanged = (newSourceCounterpoint != null && !newSourceCounterpoint.equals(oldSourceCounterpoint)) || 
				(oldSourceCounterpoint != null && !oldSourceCounterpoint.equals(newSourceCounterpoint));
			boolean sourceStrongDichotomyHasChanged = (newSourceStrongDichotomy != null && !newSourceStrongDichotomy.equals(oldSourceStrongDichotomy)) || 
				(oldSourceStrongDichotomy != null && !oldSourceStrongDichotomy.equals(newSourceStrongDichotomy));
			boolean targetStrongDichotomyHasChanged = (newTargetStrongDichotomy != null && !newTargetStrongDichotomy.equals(oldTargetStrongDichotomy)) || 
				(oldTargetStrongDichotomy != null && !oldTargetStrongDichotomy.equals(newTargetStrongDichotomy));
			
			
			if (sourceCounterpointHasChanged || sourceStrongDichotomyHasChanged || targetStrongDichotomyHasChanged) {
	
				// Inputs changed: reset the mapping, except one loaded before the first run, and
				// update all
				if (oldSourceStrongDichotomy != null)
					morphismMap.clear(); 
				// Storing the new inputs makes the next run compare against them, so an unchanged
				// rerun keeps the user's mapping.
				oldSourceCounterpoint = newSourceCounterpoint;
				oldSourceStrongDichotomy = newSourceStrongDichotomy; 
				oldTargetStrongDichotomy = newTargetStrongDichotomy;
				
				// Sync with panel, which then shows a mapping kept from before the first run
				bollyMorphPropertiesPanel.update(runInfo, getModel(), oldSourceCounterpoint, oldSourceStrongDichotomy, oldTargetStrongDichotomy);
				// revertProperties hands the surviving map to the panel after update; this step is
				// skipped when the map is empty.
				if (!morphismMap.isEmpty())
					revertProperties();
			}
	
			// Morph and set output
			targetCounterpoint = new Counterpoint();
			// The loop reads the stored counterpoint, which after the change test always equals
			// the one just received.
			for (OrientedContrapuntalInterval sourceOrientedContrapuntalInterval : oldSourceCounterpoint) {
				
				ContrapuntalInterval sourceContrapuntalInterval = sourceOrientedContrapuntalInterval.getContrapuntalInterval();
				int orientation = sourceOrientedContrapuntalInterval.getOrientation();
				int step = sourceOrientedContrapuntalInterval.getStep();
				
				// Morph (unmapped intervals are skipped)
				ContrapuntalInterval targetContrapuntalInterval = morphismMap.get(sourceContrapuntalInterval);
				if (targetContrapuntalInterval != null) {
					// Only the cantus firmus and interval come from the mapped target; orientation
					// and step are copied from the source, so a source at step 3 maps to a target
					// at step 3.
					OrientedContrapuntalInterval targetOrientedContrapuntalInterval =  OrientedContrapuntalInterval.make(
							targetContrapuntalInterval.getCantusFirmus(), targetContrapuntalInterval.getInterval(), orientation, step);
					targetCounterpoint.add(targetOrientedContrapuntalInterval);
				}
			}
			
			// Output denotator
			Denotator targetCounterpointDenotator = targetCounterpoint.getDenotator();
			setOutput(targetCounterpointOutputIndex, targetCounterpointDenotator);
		} catch (OutOfMemoryError error) {
			runInfo.addMessage(getModel(), "Out of memory ! Please try again with other counterpoint worlds or anorher counterpoint.");
		}
		long endTime = System.currentTimeMillis();
		System.err.println("BOLLYMORPH RUN TIME : " + ((endTime - startTime)/1000) + " secs");
	}
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	public boolean hasInfo() {
		boolean hasInfo = true;
		return hasInfo;
	}


	/**
	 * {@inheritDoc}
	 */
	@Override
	public String getInfo() {
		String info = "Morphism not selected";
		if (morphismMap != null) {
			// Integer division by two, so 5 entries report "2 consonance(s) mapped." and a single
			// entry reports 0.
			info = morphismMap.size()/2 + " consonance(s) mapped.";
		}
		return info;
	}


	/**
	 * {@inheritDoc}
	 */
	@Override
	public String getShortDescription() {
		String shortDescription = "Counterpoint morpher";
		return shortDescription;
	}


	/**
	 * {@inheritDoc}
	 */
	@Override
	public String getLongDescription() {
		String longDescription = "Transform a counterpoint from one world into another.";
		return longDescription;
	}
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	public String getInTip(int index) {
		String inTip = null;
		// The cases use the same constants that size the inputs, so any other index falls through
		// to the default tip.
		switch (index) {
		case sourceCounterpointInputIndex:
			inTip = "Input counterpoint";
			break;
		case sourceStrongDichotomyInputIndex:
			inTip = "Source counterpoint world";
			break;
		case targetStrongDichotomyInputIndex:
			inTip = "Target counterpoint world";
			break;
		default:
			inTip = "Unknown input";
			break;
		}
		return inTip;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public String getOutTip(int index) {
		String outTip = null;
		switch (index) {
		case targetCounterpointOutputIndex:
			outTip = "Morphed counterpoint";
			break;
		default:
			outTip = "Unknown output";
			break;
		}
		return outTip;
	}
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	public boolean hasProperties() {
		boolean hasProperties = true;
		return hasProperties;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public JComponent getProperties() {
		return bollyMorphPropertiesPanel;
	}

	/* (non-Javadoc)
	 * @see org.rubato.base.Rubette#applyProperties()
	 */	
	@Override
	public boolean applyProperties() {
		// Returns true when there is no panel. When the panel yields a null map, it returns false
		// and the current mapping stays unchanged.
		boolean applied = true;
		if (bollyMorphPropertiesPanel != null) {
			Map<ContrapuntalInterval, ContrapuntalInterval> newContrapuntalIntervalMap = bollyMorphPropertiesPanel.getContrapuntalIntervalMap();
			if (newContrapuntalIntervalMap != null) {
				setContrapuntalIntervalMap(newContrapuntalIntervalMap);
				applied = true;
			} else {
				applied = false;
			}
		}
		return applied;
	}

	/* (non-Javadoc)
	 * @see org.rubato.base.Rubette#revertProperties()
	 */
	@Override
	public void revertProperties() {
		// Passes the field itself rather than the copy that getContrapuntalIntervalMap would
		// return.
		bollyMorphPropertiesPanel.setContrapuntalIntervalMap(morphismMap);
	}

}
