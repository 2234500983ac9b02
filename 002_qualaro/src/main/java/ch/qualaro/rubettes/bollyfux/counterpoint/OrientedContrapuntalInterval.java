/*
 * Extends a contrapuntal interval (a cantus firmus pitch class plus an interval) with a direction
 * and an integer step. The orientation is stored as +1 or -1 and decides whether the discantus is
 * the cantus firmus plus the interval or minus it. Factory methods build instances from Zn
 * elements, from an existing ContrapuntalInterval, or from absolute rational pitches. Instances
 * convert both ways with Rubato denotators of a three-factor limit form and with a flat XML
 * element. Equality, hashing and ordering add orientation on top of the parent's behaviour, but
 * they leave the step out.
 */
package ch.qualaro.rubettes.bollyfux.counterpoint;

import java.util.ArrayList;
import java.util.List;

import org.rubato.base.Repository;
import org.rubato.logeo.DenoFactory;
import org.rubato.logeo.FormFactory;
import org.rubato.math.arith.Rational;
import org.rubato.math.module.DomainException;
import org.rubato.math.module.ZnElement;
import org.rubato.math.yoneda.Denotator;
import org.rubato.math.yoneda.Form;
import org.rubato.math.yoneda.LimitDenotator;
import org.rubato.math.yoneda.SimpleDenotator;
import org.rubato.xml.XMLReader;
import org.rubato.xml.XMLWriter;
import org.w3c.dom.Element;

public class OrientedContrapuntalInterval extends ContrapuntalInterval {

	/**
	 * Holds +1 or -1 once it has passed through setOrientation, which the only constructor always
	 * calls.
	 */
	private int orientation = 0;
	/**
	 * The step is carried through denotators and XML, but it is not part of equals, hashCode or
	 * compareTo.
	 */
	private int step = 0;
	private static final String orientedcontrapuntalIntervalFormName = "OrientedContrapuntalInterval";

	//
	//		Constructor
	//

	private OrientedContrapuntalInterval(ZnElement cantusFirmus, ZnElement interval, int orientation, int step){
		super( cantusFirmus, interval );
		setOrientation( orientation );
		setStep( step );
	}


	//
	//		Make
	//

	public static OrientedContrapuntalInterval make(ZnElement cantusFirmus, ZnElement interval, int orientation, int step){
		OrientedContrapuntalInterval oci = new OrientedContrapuntalInterval( cantusFirmus, interval, orientation, step );
		return oci;
	}


	/**
	 * Upward means orientation +1, and the step is set to 0.
	 */
	public static OrientedContrapuntalInterval makeUpward(ZnElement cantusFirmus, ZnElement interval){
		OrientedContrapuntalInterval oci = new OrientedContrapuntalInterval( cantusFirmus, interval, 1, 0 );
		return oci;
	}


	public static OrientedContrapuntalInterval make(ContrapuntalInterval ci){
		// The parent instance carries no direction, so the result is always upward with step 0.
		OrientedContrapuntalInterval oci = makeUpward( ci.getCantusFirmus(), ci.getInterval() );
		return oci;
	}


	public static OrientedContrapuntalInterval make(ContrapuntalInterval ci, int orientation, int step){
		OrientedContrapuntalInterval oci = make( ci.getCantusFirmus(), ci.getInterval(), orientation, step );
		return oci;
	}


	public static OrientedContrapuntalInterval make
	(Rational absoluteCantusFirmusPitch, Rational absoluteDiscantusPitch, int chromaticGamutSize, Rational referencePitch, int step){
		ContrapuntalInterval ci = ContrapuntalInterval.make( absoluteCantusFirmusPitch, absoluteDiscantusPitch, chromaticGamutSize, referencePitch );
		// The sign of compareTo sets the direction. Equal pitches give 0, which setOrientation
		// turns into +1, so a unison counts as upward.
		int orientation = absoluteDiscantusPitch.compareTo( absoluteCantusFirmusPitch );
		OrientedContrapuntalInterval oci = make( ci, orientation, step );
		return oci;
	}


	//
	//		Dynamic attributes
	//

	public int getOrientation(){
		return orientation;
	}


	public void setOrientation(int orientation){
		// Any negative value maps to -1, and every other value, zero included, maps to +1; for
		// example, -5 stores -1 and 0 stores 1.
		if (orientation < 0){
			this.orientation = -1;
		}
		else{
			this.orientation = 1;
		}
	}


	public int getStep(){
		return step;
	}


	public void setStep(int step){
		this.step = step;
	}


	public ZnElement getDiscantus(){
		ZnElement discantus = null;
		try {
			// With cantus firmus 7 and interval 4 in Z12, orientation +1 gives discantus 11 and -1
			// gives 3. A DomainException from the Zn arithmetic is printed and leaves the result
			// null.
			if (orientation > 0){
				discantus = getCantusFirmus().sum( getInterval() );
			}
			else if (orientation < 0){
				discantus = getCantusFirmus().difference( getInterval() );
			}
		} catch (DomainException e) {
			e.printStackTrace();
		}
		return discantus;
	}


	//
	//		Object
	//


	@Override
	public int hashCode() {
		final int prime = 31;
		// The step is left out, matching equals, so intervals that differ only in step get the
		// same hash.
		int result = super.hashCode();
		result = prime * result + orientation;
		return result;
	}


	@Override
	public boolean equals(Object obj) {
		if (obj == this){
			return true;
		}
		else if (obj instanceof OrientedContrapuntalInterval){
			OrientedContrapuntalInterval oci = (OrientedContrapuntalInterval)obj;
			// The step is not compared, so two intervals with the same cantus firmus, interval and
			// orientation are equal whatever their steps.
			if (getCantusFirmus().equals( oci.getCantusFirmus() ) &&
					getInterval().equals( oci.getInterval() ) &&
					getOrientation() == oci.getOrientation() ){
				return true;
			}
			else{ return false; }
		}
		else{ return false; }
	}


	public String toString(){
		// Appends "+" or "-" for the orientation; the step is not shown.
		String s = "(" + super.toString() + "," + (orientation < 0 ? "-" : "+") + ")" ;
		return s;
	}


	@Override
	public int compareTo(ContrapuntalInterval other) {
		int res = super.compareTo(other);
		if (res == 0 && other instanceof OrientedContrapuntalInterval){
			OrientedContrapuntalInterval oci = (OrientedContrapuntalInterval)other;
			// This applies only when the parent ordering ties and the other object is also
			// oriented. With values of ±1 the difference is -2, 0 or 2, so a downward interval
			// sorts before an upward one.
			res = this.getOrientation() - oci.getOrientation();
		}
		return res;
	}


	//
	//		Form Handling
	//

	public static Form getForm(){
		Repository repository = Repository.systemRepository();
		Form orientedcontrapuntalIntervalForm = repository.getForm( orientedcontrapuntalIntervalFormName );
		if (orientedcontrapuntalIntervalForm == null){
			// The factor order is ContrapuntalInterval, Orientation, Step. getDenotator and
			// makeFromDenotator use positions 0, 1 and 2 in this same order.
			List<Form> factorFormList = new ArrayList<Form>( 3 );
			factorFormList.add( ContrapuntalInterval.getForm() );
			factorFormList.add( getOrientationForm() );
			factorFormList.add( getStepForm() );
			orientedcontrapuntalIntervalForm = FormFactory.makeLimitForm( orientedcontrapuntalIntervalFormName, factorFormList );
			orientedcontrapuntalIntervalForm = repository.register( orientedcontrapuntalIntervalForm );
		}
		return orientedcontrapuntalIntervalForm;
	}


	private static Form getOrientationForm(){
		String formName = "Orientation";
		Repository repository = Repository.systemRepository();
		Form orientationForm = repository.getForm( formName );
		if (orientationForm == null){
			// Orientation and Step are plain Z module forms. They are looked up by name, so each
			// is registered once and then shared.
			orientationForm = FormFactory.makeZModuleForm( formName );
			orientationForm = repository.register( orientationForm );
		}
		return orientationForm;
	}


	private static Form getStepForm(){
		String formName = "Step";
		Repository repository = Repository.systemRepository();
		Form stepForm = repository.getForm( formName );
		if (stepForm == null){
			stepForm = FormFactory.makeZModuleForm( formName );
			stepForm = repository.register( stepForm );
		}
		return stepForm;
	}


	//
	//		Yoneda Denotator and Statement
	//

	public Denotator getDenotator(){
		Denotator ciDeno = super.getDenotator();

		// The form helpers called again here return the registered instances, so these factors
		// match the factor forms of the limit form.
		Denotator orientationDeno = DenoFactory.makeDenotator( getOrientationForm(), getOrientation() );
		Denotator stepDeno = DenoFactory.makeDenotator( getStepForm(), getStep() );

		List<Denotator> factorDenoList = new ArrayList<Denotator>( 3 );
		factorDenoList.add( ciDeno );
		factorDenoList.add( orientationDeno );
		factorDenoList.add( stepDeno );

		// A failed construction is reported as a NullPointerException, so callers never receive a
		// null denotator.
		Denotator deno = DenoFactory.makeDenotator( getForm(), factorDenoList );
		if (deno == null){
			throw new NullPointerException( "Denotator is null.");
		}
		return deno;
	}


	public static OrientedContrapuntalInterval makeFromDenotator(Denotator deno){
		OrientedContrapuntalInterval oci = null;

		if (deno != null){
			Form form = deno.getForm();
			// Each cast is guarded by a form-equality check against the registered forms. A
			// mismatch at any level throws IllegalArgumentException before the next cast.
			if (! form.equals( getForm() )){
				throw new IllegalArgumentException( "Denotator \"" + deno.getForm().getNameString() + "\" is not of form \""
						+ orientedcontrapuntalIntervalFormName + "\"." );
			}
			LimitDenotator limitDeno = (LimitDenotator)deno;

			Denotator ciDeno = limitDeno.getFactor( 0 );
			form = ciDeno.getForm();
			if (! form.equals( ContrapuntalInterval.getForm() )){
				throw new IllegalArgumentException( "Denotator \"" + ciDeno.getForm().getNameString() + "\" is not of form \""
						+ orientedcontrapuntalIntervalFormName + "\"." );
			}
			ContrapuntalInterval ci = ContrapuntalInterval.make( ciDeno );

			SimpleDenotator orientationDeno = (SimpleDenotator)limitDeno.getFactor( 1 );
			form = orientationDeno.getForm();
			if (! form.equals( getOrientationForm() )){
				throw new IllegalArgumentException( "Denotator \"" + orientationDeno.getForm().getNameString() + "\" is not of form \""
						+ orientedcontrapuntalIntervalFormName + "\"." );
			}
			// The stored orientation goes back through make and setOrientation, so any negative
			// integer reads as -1 and anything else reads as +1.
			int orientation = orientationDeno.getInteger();

			SimpleDenotator stepDeno = (SimpleDenotator)limitDeno.getFactor( 2 );
			form = stepDeno.getForm();
			if (! form.equals( getStepForm() )){
				throw new IllegalArgumentException( "Denotator \"" + stepDeno.getForm().getNameString() + "\" is not of form \""
						+ orientedcontrapuntalIntervalFormName + "\"." );
			}
			int step = stepDeno.getInteger();

			oci = make( ci, orientation, step );
		}

		return oci;
	}


	public ContrapuntalInterval getContrapuntalInterval(){
		// Drops the orientation and step, keeping only the cantus firmus and the interval.
		ContrapuntalInterval ci = ContrapuntalInterval.make( this.getCantusFirmus(), this.getInterval() );
		return ci;
	}


	//
	//		XML I/O
	//

	public static OrientedContrapuntalInterval fromXMLElement(XMLReader reader, Element el) {
		OrientedContrapuntalInterval oci = null;
		if (el != null) {
			// Any missing attribute reads as 0.
			int chromaticGamutSize = XMLReader.getIntAttribute( el, "chromaticGamutSize", 0 );
			int cantusFirmus = XMLReader.getIntAttribute( el, "cantusFirmus", 0 );
			int discantus = XMLReader.getIntAttribute( el, "discantus", 0 );
			int orientation = XMLReader.getIntAttribute( el, "orientation", 0 );
			int step = XMLReader.getIntAttribute( el, "step", 0 );
			// toXML writes the discantus pitch class, so the interval is taken back from it along the
			// orientation, as getDiscantus adds or subtracts it.
			int interval = (orientation < 0) ? cantusFirmus - discantus : discantus - cantusFirmus;
			// For example, with gamut 12, cantus firmus 7 and discantus 2, downward gives interval
			// 5, and 7 - 5 = 2. Upward gives -5, which is congruent to 7, and 7 + 7 ≡ 2 mod 12.
			oci = new OrientedContrapuntalInterval( new ZnElement( cantusFirmus, chromaticGamutSize ),
					new ZnElement( interval, chromaticGamutSize ), orientation, step );
		}
		return oci;
	}


	public void toXML(XMLWriter writer) {
		// The discantus is written instead of the interval, so fromXMLElement has to recover the
		// interval using the orientation.
		writer.empty( 	"OrientedContrapuntalInterval",
				"chromaticGamutSize", getCantusFirmus().getModulus(),
				"cantusFirmus", getCantusFirmus().getValue(),
				"discantus", getDiscantus().getValue(),
				"orientation", getOrientation(),
				"step", getStep() );
	}


	@Override
	public List<Rational> getDiscantusPitchList(Rational cf) {
		// Passes the stored orientation to the parent's two-argument version, so the pitch list
		// follows the interval's direction.
		List<Rational> discantusPitchSet = super.getDiscantusPitchList( cf, orientation );
		return discantusPitchSet;
	}


	public static ContrapuntalInterval make(Denotator deno){
		// These three methods return the oriented type under the ContrapuntalInterval return type.
		// They delegate to makeFromDenotator, makeUpward and fromXMLElement respectively.
		return makeFromDenotator(deno);
	}


	public static ContrapuntalInterval make(ZnElement cf, ZnElement interval){
		return makeUpward(cf, interval);
	}


	public static ContrapuntalInterval fromXML(XMLReader reader, Element el){
		return fromXMLElement(reader, el);
	}


}
