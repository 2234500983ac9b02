/*
 * Rubette with no inputs and one output that emits the denotator of one chosen strong dichotomy.
 * Every other method reads or replaces the single strongDichotomy field: getProperties seeds the
 * panel from it, applyProperties replaces it with the panel's choice, toXML and fromXML persist
 * it, and run sends its denotator to output 0. When no dichotomy is set, run outputs null, getInfo
 * reports "not selected", and toXML writes nothing.
 */
package ch.qualaro.rubettes.bollyfux.bollyworld;

import ch.qualaro.rubettes.bollyfux.counterpoint.StrongDichotomy;

import javax.swing.JComponent;

import org.rubato.base.AbstractRubette;
import org.rubato.base.Rubette;
import org.rubato.composer.RunInfo;
import org.rubato.math.yoneda.Denotator;
import org.rubato.xml.XMLReader;
import org.rubato.xml.XMLWriter;
import org.w3c.dom.Element;

public class BollyWorldRubette extends AbstractRubette {
	
	//---------------------------------------------------------------------
	//---------------------------------------------------------------------	
	// Constructor
	

	public BollyWorldRubette() {
		super();
		
		// No input ports and one output port, which run fills.
		this.setInCount(0);
		this.setOutCount(1);
		
		// The panel is only built on the first getProperties call.
		this.propertiesPanel = null;
		
		this.strongDichotomy = null ;
	}
	
	
	
	//---------------------------------------------------------------------
	//---------------------------------------------------------------------	
	// Address variables
	
	
	// Properties panel for dialog prompt
	private JBollyWorldPropertiesPanel propertiesPanel = null;
	
	/**
	 * Null means nothing has been chosen yet.
	 */
	private StrongDichotomy strongDichotomy = null;

	
	
	
	
	//---------------------------------------------------------------------
	//---------------------------------------------------------------------	
	// Getters


	private StrongDichotomy getStrongDichotomy() {
		return this.strongDichotomy;
	}

	
	
	//---------------------------------------------------------------------
	//---------------------------------------------------------------------	
	// Setters
	
	
	private void setStrongDichotomy(StrongDichotomy strongDichotomy) {
		this.strongDichotomy = strongDichotomy ;
	} 
	
	
	
	
	//---------------------------------------------------------------------
	//---------------------------------------------------------------------	
	// Constructor with a given strong dichotomy
	
	
	private BollyWorldRubette(StrongDichotomy strongDichotomy) {
		// Runs the public constructor first so the port counts and null fields are set before the
		// dichotomy is stored; within this class only fromXML calls it.
		this();
		this.setStrongDichotomy(strongDichotomy);
	}
	
	
	
	
	//---------------------------------------------------------------------
	//---------------------------------------------------------------------	
	// Implementation of algorithmic part

	public Rubette newInstance() {
		Rubette r = new BollyWorldRubette() ; 
		return r;
	}


	public Rubette duplicate() {
		BollyWorldRubette r = new BollyWorldRubette();

		// The copy refers to the same StrongDichotomy object as this rubette.
		r.setStrongDichotomy(this.getStrongDichotomy());

		return r;
	}

	

	public void toXML(XMLWriter xml) {		
		// With no dichotomy nothing is written, and fromXML reads that back as a rubette with no
		// dichotomy.
		if (this.strongDichotomy != null) {
			this.strongDichotomy.toXML(xml) ; 
		}
	}


	public Rubette fromXML(XMLReader xml, Element e) {
		Rubette r = new BollyWorldRubette () ; 		

		if (e != null) {
			// The child is looked up by StrongDichotomy's simple class name; a missing child or a
			// null result from make leaves the default rubette with no dichotomy.
			Element strongDichotomyElement = XMLReader.getChild(e, StrongDichotomy.class.getSimpleName()) ;
			if (strongDichotomyElement != null) {
				StrongDichotomy strongDichotomy = StrongDichotomy.make(xml, strongDichotomyElement);
				if (strongDichotomy != null) {
					r = new BollyWorldRubette(strongDichotomy);
				}
			}
		}
		
		return r;
	}





	//------------ Simple Strings ------------
		
	public String getName () {
		String name = "BollyWorld" ;
		return name;
	}
	



	public String getGroup() {
		String group = "BollyFux";
		return group;
	}
	



	public void init() {}
	
	



	public void run(RunInfo runInfo) {
		Denotator outputDenotator = null;
		
		// Without a selection, output 0 is set to null.
		if (this.strongDichotomy != null) {
			outputDenotator = this.strongDichotomy.getDenotator() ;
		}
		
		this.setOutput(0, outputDenotator);
	}
	

	public boolean hasProperties () {
		boolean hasProperties = true ;
		return hasProperties;
	}

	
	
	
	public JComponent getProperties() {
		// Built and seeded only once; later calls return the same panel unchanged, so
		// revertProperties is what pushes the stored dichotomy back into it.
		if (propertiesPanel == null) {
			propertiesPanel = new JBollyWorldPropertiesPanel();
			propertiesPanel.setStrongDichotomy(this.strongDichotomy);
		}
		
		return this.propertiesPanel;

	}





	
	public boolean applyProperties() {
		
		// The panel's choice replaces the stored one even when it is null, and the return value
		// reports whether a dichotomy is now set; this needs getProperties to have built the panel
		// first.
		this.strongDichotomy = propertiesPanel.getStrongDichotomy() ;
		if (this.strongDichotomy != null) {
			return true;
		}
		else {
			return false;
		}
	}




	public void revertProperties () {
		propertiesPanel.setStrongDichotomy(this.strongDichotomy) ;
	}

		
	
	



	public boolean hasView () {
		boolean hasView = false ;
		return hasView;
	}




	public boolean hasInfo () {
		boolean hasInfo = true ;
		return hasInfo;
	}




	public String getInfo () {
		String info = "not selected";
		
		if (this.strongDichotomy != null) {
			info = this.strongDichotomy.toString();
		}
		
		return info;
	}






	public String getShortDescription () {
		String shortDescription = "shortDescription" ;
		return shortDescription;
	}



	
	
	public String getLongDescription () {
		String longDescription  = "Choose a strong dichotomy and define the consonances of a counterpoint world.";
		return longDescription ;
	}




	
	public String getInTip (int i) {
		String inTip = "null" ;
		return inTip;
	}


	
	public String getOutTip (int i) {
		String outTip = "Strong dichotomy" ;
		return outTip ;	
	}


}
