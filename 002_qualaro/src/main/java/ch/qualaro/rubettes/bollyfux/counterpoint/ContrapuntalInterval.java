/*
 * Models a contrapuntal interval as the dual number c + εi over Z_n, where c is the cantus firmus
 * pitch class and i the interval class, both held as ZnElements with the same modulus n (the
 * chromatic gamut size). The make overloads all end in a lookup in a static cache that holds one
 * instance per (c, i, n), so reference identity serves as equality. Absolute pitches become
 * ZnElements through ChromaticCircle and PitchParameter, and ZnElements become plain ints before
 * the lookup. sum and product build results through make, while add and multiply change only
 * instances that did not come from the cache. The rest converts to and from Rubato denotators and
 * XML, and lists the pitches up to 127 that fit the cantus firmus and the discantus.
 */
package ch.qualaro.rubettes.bollyfux.counterpoint;

import ch.qualaro.rubettes.bollyfux.score.note.PitchParameter;
import ch.qualaro.rubettes.bollyfux.utilities.Rubatisable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.rubato.base.Repository;
import org.rubato.base.RubatoException;
import org.rubato.logeo.FormFactory;
import org.rubato.math.arith.Rational;
import org.rubato.math.module.DomainException;
import org.rubato.math.module.Ring;
import org.rubato.math.module.ZnElement;
import org.rubato.math.module.ZnRing;
import org.rubato.math.yoneda.ColimitDenotator;
import org.rubato.math.yoneda.ColimitForm;
import org.rubato.math.yoneda.Denotator;
import org.rubato.math.yoneda.Form;
import org.rubato.math.yoneda.LimitDenotator;
import org.rubato.math.yoneda.LimitForm;
import org.rubato.xml.XMLReader;
import org.rubato.xml.XMLWriter;
import org.w3c.dom.Element;

/**
 * An instance of this class corresponds to the contrapuntal interval between a cantus firmus and a discantus
 * in counterpoint. Can be represented by an element in a dual numbers ring $Z_n[\epsilon]$.
 */
public class ContrapuntalInterval implements Rubatisable, Comparable<ContrapuntalInterval>{

	/**
	 * Used to make sure every ContrapuntalInterval instance is unique.
	 */
	static Map<Integer, List<List<ContrapuntalInterval>>> contrapuntalIntervalmap = new HashMap<>();

	/**
	 * Flyweight factory method
	 * @param cantusFirmus
	 * @param interval
	 * @param chromaticGamutSize
	 * @return
	 */
	public static ContrapuntalInterval make(int cantusFirmus, int interval, int chromaticGamutSize) {
		// With zero the modulo steps below would throw ArithmeticException, and a negative size
		// would leave the lists empty, so both are rejected here.
		if(chromaticGamutSize<=0) {
			throw new IllegalArgumentException("Chromatic gamut size must be strcitly positive, not  : " + chromaticGamutSize);
		}

		ContrapuntalInterval contrapuntalInterval = null;
		// check wether hash map initialized
		if(!contrapuntalIntervalmap.containsKey(chromaticGamutSize)) {
			// initialize - make new instances
			// make list - chromatic gamut size
			List<List<ContrapuntalInterval>> cantusFirmusList = new ArrayList<>(chromaticGamutSize);
			// The first request for a size n eagerly builds all n×n instances, for example 144 for
			// n = 12; later requests for that n only index into these lists.
			for(int c=0; c<chromaticGamutSize;c++) {
				// make list - chromatic gamut size
				List<ContrapuntalInterval> intervalList = new ArrayList<>(chromaticGamutSize);
				for(int i=0; i<chromaticGamutSize;i++) {
					contrapuntalInterval = new ContrapuntalInterval(c,i,chromaticGamutSize);
					intervalList.add(contrapuntalInterval);
				}
				cantusFirmusList.add(intervalList);
			}
			// The outer list is indexed by cantus firmus value and the inner list by interval
			// value, so a lookup is get(n).get(c).get(i).
			contrapuntalIntervalmap.put(chromaticGamutSize, cantusFirmusList);
		}
		
		// fix index
		cantusFirmus%=chromaticGamutSize;
		// Java's % keeps the sign of the dividend, so a negative remainder needs one n added: with
		// n = 12, c = -1 gives -1 and then 11, and c = 25 gives 1.
		if(cantusFirmus<0) {
			cantusFirmus+=chromaticGamutSize;
		}
		interval%=chromaticGamutSize;
		if(interval<0) {
			interval+=chromaticGamutSize;
		}

		// use hash map to get unique contrapuntalInterval
		contrapuntalInterval =  contrapuntalIntervalmap.get(chromaticGamutSize).get(cantusFirmus).get(interval);
		
		// The returned instance is shared with every other caller that passes the same arguments,
		// so it must not be changed in place.
		return contrapuntalInterval;
	}
	/**
	 * Flyweight factory method
	 * @param cantusFirmus
	 * @param interval
	 * @return
	 */
	public static ContrapuntalInterval make(ZnElement cantusFirmus, ZnElement interval) {
		ContrapuntalInterval contrapuntalInterval = null;
		// A null argument yields null instead of an exception; the pitch-based overload turns that
		// null into a NullPointerException.
		if(cantusFirmus!=null && interval!=null) {
			// consistency check
			if(cantusFirmus.getModulus()!=interval.getModulus()) {
				throw new IllegalArgumentException("Cantus firmus modulus (" + cantusFirmus.getModulus()  + ") and discantus modulus (" + interval.getModulus() + ") do not match.");
			}else {
				// The shared modulus becomes the gamut size, and the int overload reduces the
				// values again.
				int chromaticGamutSize = cantusFirmus.getModulus();
				int c= cantusFirmus.getValue();
				int i = interval.getValue();
				contrapuntalInterval = make(c,i,chromaticGamutSize);
			}
		}
		return contrapuntalInterval;
	}
	
	/**
	 * Flyweight factory method
	 * 
	 * @param cantusFirmusPitch
	 * @param discantusPitch
	 * @param chromaticGamutSize
	 * @param original
	 * @return
	 */
	public static ContrapuntalInterval make(Rational cantusFirmusPitch, Rational discantusPitch, int chromaticGamutSize, Rational original) {
		// construct contrapuntal interval from absolute pitches
		ChromaticCircle chromaticCircle = ChromaticCircle.make(chromaticGamutSize);
		// The cantus firmus class is measured from original, but the interval is discantus minus
		// cantus firmus, so original affects only the real part.
		Rational cantusFirmus = cantusFirmusPitch.difference(original);
		int cantusFirmusIndex =  PitchParameter.getPitchIndex(cantusFirmus, chromaticGamutSize);
		ZnElement cantusFirmusElement = chromaticCircle.getPitchClass(cantusFirmusIndex);
		Rational interval = discantusPitch.difference(cantusFirmusPitch);
		int intervalIndex = PitchParameter.getPitchIndex(interval, chromaticGamutSize);
		ZnElement contrapuntalIntervalElement = chromaticCircle.getPitchClass(intervalIndex);
		
		ContrapuntalInterval contrapuntalInterval = make(cantusFirmusElement, contrapuntalIntervalElement);
		// Null is possible here only if ChromaticCircle.getPitchClass returned null for one of the
		// indices.
		if(contrapuntalInterval==null) {
			throw new NullPointerException("contrapuntalInterval(" + cantusFirmusPitch +","+ discantusPitch +"," + chromaticGamutSize + "," + original +") is null.");
		}
		
		return contrapuntalInterval;
	}

	/**
	 * The two fields are not final because add and multiply reassign them on instances that did
	 * not come from the cache.
	 */
	ZnElement cantusFirmus = null;

	ZnElement interval = null;

	/**
	 * Protected constructor.
	 * 
	 * @param cantusFirmus
	 * @param interval
	 * @param chromaticGamutSize
	 */
	protected ContrapuntalInterval(int  cantusFirmus, int interval, int chromaticGamutSize) {
		// Both elements are created through the ChromaticCircle for the same n, which satisfies
		// the modulus check in the other constructor.
		this(ChromaticCircle.make(chromaticGamutSize).makePitchClass(cantusFirmus), 
				ChromaticCircle.make(chromaticGamutSize).makePitchClass(interval));
	}

	/**
	 * Protected constructor.
	 * 
	 * @param cantusFirmus
	 * @param interval
	 */
	protected ContrapuntalInterval(ZnElement cantusFirmus, ZnElement interval) {
		// Mixing gamut sizes is refused, which keeps the rule that both parts share one modulus.
		if(cantusFirmus.getModulus()!=interval.getModulus()) {
			throw new IllegalArgumentException("Modulus of cantus firmus (" + cantusFirmus.getModulus() + ") and interval (" + interval.getModulus() + ") differ.");
		}else {
			this.cantusFirmus = cantusFirmus;
			this.interval = interval;
		}
	}

	/**
	 * @implNote To retrieve the real part of the dual number contrapuntalInterval.
	 * @return the cantusFirmus
	 */
	public ZnElement getCantusFirmus() {
		return cantusFirmus;
	}

	/**
	 * @implNote To retrieve the $\epsilon$ part of the dual number contrapuntalInterval.
	 * @return the interval
	 */
	public ZnElement getInterval() {
		return interval;
	}

	public int getChromaticGamutSize() {
		// Reading only the cantus firmus modulus is enough because the constructors guarantee that
		// the interval has the same modulus.
		int ret = this.getCantusFirmus().getModulus();
		return ret;
	}

	@Override
	public int hashCode() {
		// Both element hashes are added after a single multiplication, and equal objects are
		// identical here, so the hash stays consistent with equals.
		final int prime = 31;
		int result = 1;
		result = prime * result + ((cantusFirmus == null) ? 0 : cantusFirmus.hashCode())
				+ ((interval == null) ? 0 : interval.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		// Equality is identity, which holds only because make hands out one instance per (c, i,
		// n); add and multiply refuse to change such a shared instance.
		boolean ret = this==obj;
		return ret;
	}

	/**
	 * In dual numbers, zero requires both parts to be zero, while one requires a real part of one
	 * and an ε part of zero.
	 */
	public boolean isZero() {
		boolean ret = this.getCantusFirmus().isZero() && this.getInterval().isZero();
		return ret;
	}

	public boolean isOne() {
		boolean ret = this.getCantusFirmus().isOne() && this.getInterval().isZero();
		return ret;
	}
	

	@Override
	public String toString() {
		// Zero parts are left out: with n = 12, (3, 0) prints "3", (0, 7) prints "\varepsilon.7",
		// (3, 7) prints "3+\varepsilon.7", and (0, 0) prints "0".
		String ret = "";
		if (this.getCantusFirmus().isZero() && this.getInterval().isZero()) {
			ret = "0";
		}else {
			ret = (this
					.getCantusFirmus().isZero() ? "" : this
					.getCantusFirmus().getValue())
					+ ((this
							.getCantusFirmus().isZero()||this
							.getInterval().isZero()) ? "":"+")
							+ (this
									.getInterval().isZero() ? "":("\\varepsilon.")+ this
											.getInterval().getValue());
		}

		return ret;
	}

	/**
	 * @param addend
	 * @return
	 */
	public ContrapuntalInterval sum(ContrapuntalInterval addend) {
		ContrapuntalInterval ret = null;
		try {
			// Addition works part by part modulo n: (3+ε5)+(10+ε9) over Z_12 gives 1+ε2, returned
			// as the cached instance. A DomainException is rethrown unchecked.
			ret = ContrapuntalInterval.make(this.getCantusFirmus().sum(addend.getCantusFirmus()), this.getInterval().sum(addend.getInterval()));

		} catch (DomainException e) {
			throw new RuntimeException(e);
		}

		return ret;
	}

	/**
	 * @param addend
	 */
	public void add(ContrapuntalInterval addend) {
		// Only an instance of its own, such as an oriented interval, changes in place; a cached
		// instance is shared by every caller of make with the same arguments.
		if (ContrapuntalInterval.make(this.getCantusFirmus(), this.getInterval()) == this) {
			throw new UnsupportedOperationException("Contrapuntal interval " + this + " is shared by make; use sum.");
		}
		// The object takes over the parts of the cached sum instead of becoming that instance, so
		// the shared result itself is not changed.
		ContrapuntalInterval ret = this.sum(addend);
		this.cantusFirmus = ret.getCantusFirmus();
		this.interval=ret.getInterval();
	}

	/**
	 * @param factor
	 * @return
	 */
	public ContrapuntalInterval product(ContrapuntalInterval factor) {
		ContrapuntalInterval ret = null;
		try {
			// The dual-number product is (a+εb)(c+εd) = ac + ε(ad+bc) because ε² = 0; over Z_12,
			// (2+ε3)(5+ε4) gives 10 + ε(8+15) = 10+ε11.
			ret = ContrapuntalInterval.make(this.getCantusFirmus().product(factor.getCantusFirmus()),this.getCantusFirmus().product(factor.getInterval()).sum(this.getInterval().product(factor.getCantusFirmus())));
		} catch (DomainException e) {
			throw new RuntimeException(e);
		}

		return ret;
	}

	/**
	 * @param factor
	 */
	public void multiply(ContrapuntalInterval factor) {
		// As in add, a cached instance is shared and stays as it is.
		if (ContrapuntalInterval.make(this.getCantusFirmus(), this.getInterval()) == this) {
			throw new UnsupportedOperationException("Contrapuntal interval " + this + " is shared by make; use product.");
		}
		// This copies the parts the same way add does, leaving the cached product untouched.
		ContrapuntalInterval ret = this.product(factor);
		this.cantusFirmus = ret.getCantusFirmus();
		this.interval=ret.getInterval();
	}
	
	/**
	 * @return A reference to the ring $\bf Z_\it n$ from which the coefficients of the contrapuntal interval are taken
	 */
	public ZnRing getCoefficientRing() {
		// The cast depends on the cantus firmus coming from a ZnRing, which holds for elements
		// made through ChromaticCircle.
		ZnRing ret = (ZnRing) this.getCantusFirmus().getRing();
		return ret;
	}
	
	/**
	 * @return A reference to the coefficient ring, standing in for $\bf Z_\it n\it [\epsilon ]$
	 */
	public Ring getDualNumbersRing() {
		// The ring returned here is the one ContrapuntalSymmetry compares when it checks that a
		// linear factor and a translation match.
		Ring ret= this.getCoefficientRing();
		return ret;
	}


	/**
	 * This name is used as is for the colimit form and with an "(n)" suffix for each size-specific
	 * limit form.
	 */
	private static final String contrapuntalIntervalFormName = "ContrapuntalInterval";
	
	/**
	 * @param chromaticGamutSize
	 * @return The ContrapuntalInterval(chromaticGamutSize) Form
	 */
	public static Form getForm(int chromaticGamutSize){
		// Negative and odd sizes are rejected; the colimit coordinate chosen in getDenotator,
		// n/2-1, relies on n being even.
		if(chromaticGamutSize<0) {
			throw new IllegalArgumentException("Chromatic GamutSize must be positive, not: " + chromaticGamutSize);
		}
		if(chromaticGamutSize%2!=0){
			throw new IllegalArgumentException("Chromatic GamutSize must be even, not: " + chromaticGamutSize);
		}
		
		String formName = contrapuntalIntervalFormName + "(" + chromaticGamutSize+ ")";
		Repository r=Repository.systemRepository();
        // The form is looked up first and registered only if it is missing, so later calls reuse
        // the registered form made of the PitchClass and IntervalClass forms for n.
        LimitForm result = (LimitForm) r.getForm(formName);
        if(result==null){
        	Form[] factorArray = new Form[2];
            factorArray[0] = PitchClass.getForm(chromaticGamutSize);
            factorArray[1] = IntervalClass.getForm(chromaticGamutSize);
            result = FormFactory.makeLimitForm(formName, factorArray);
            // The form returned by register replaces the local one, and a null result counts as a
            // registration failure.
            result = (LimitForm) r.register(result);
            if(result == null) {
                throw new RuntimeException("Could not register Form \"" + result + "\"");
            }
        }
        return result;
	}
	
	public static Form getForm(){
		Repository r=Repository.systemRepository();
		ColimitForm result = (ColimitForm) r.getForm( contrapuntalIntervalFormName );
        if(result==null){
        	List<Form> factorList = new ArrayList<Form>(13
        			);
        	// Coordinate k of the colimit holds gamut size 2(k+1), starting from 2 and stepping by
        	// 2; the capacity of 13 only presizes the list.
        	for(int g=2; g<=ChromaticCircle.maximalChromaticGamutSize;g+=2) {
        		Form factor = getForm(g);
        		factorList.add(factor);
        	}
            result = FormFactory.makeColimitForm( contrapuntalIntervalFormName, factorList );
            result = (ColimitForm) r.register(result);
            if(result == null) {
                throw new RuntimeException("Could not register Form \"" + result + "\"");
            }
        }
        return result;
	}
	
	/**
	 * @return A colimit denotator of the ContrapuntalInterval Form with an item of type LimitForm<PitchClass, IntervalClass>
	 */
	public Denotator getDenotator() {
		Denotator denotator = null;
		
        int chromaticGamutSize = this.getChromaticGamutSize();
		// This maps a size to its colimit coordinate, for example n = 12 gives 5, the sixth entry
		// in the loop order 2, 4, ..., 12.
		int factorIndex = chromaticGamutSize/2-1;
        List<Denotator> factorList = new ArrayList<Denotator>(2);
		Denotator factor = PitchClass.getSpecificDenotator(this.getCantusFirmus());
        factorList.add(factor);
        factor = IntervalClass.getSpecificDenotator(this.getInterval());
        factorList.add(factor);
        
        LimitDenotator item;
		try {
			// The unnamed limit pair is wrapped in the colimit at that coordinate; a
			// RubatoException from either constructor is rethrown unchecked.
			item = new LimitDenotator(null, (LimitForm) getForm(chromaticGamutSize), factorList);
	        denotator = new ColimitDenotator(null, (ColimitForm) getForm(), factorIndex,  item);
		} catch (RubatoException e) {
			throw new RuntimeException(e);
		}
		
		return denotator;
	}
	
	public static ContrapuntalInterval make(Denotator denotator) {
		ContrapuntalInterval contrapuntalInterval = null;
		if(denotator!=null) {
			// Only a denotator whose form has exactly the colimit name is accepted, so a bare
			// per-size limit denotator is rejected; a null denotator gives null.
			if(denotator.getForm().getNameString().equals(ContrapuntalInterval.contrapuntalIntervalFormName)) {
				ColimitDenotator limitDenotator = (ColimitDenotator) denotator;
				for (Denotator d : limitDenotator.getFactors()) {
					LimitDenotator f = (LimitDenotator) d;
					// Factor 0 is read as the pitch class and factor 1 as the interval class, the
					// same order getDenotator writes them.
					ZnElement cantusFirmus = PitchClass.make(f.getFactor(0));
					ZnElement interval = IntervalClass.make(f.getFactor(1));
					// If more than one factor is visited, the interval made from the last one is
					// the result.
					contrapuntalInterval = ContrapuntalInterval.make(cantusFirmus, interval);
				}
			} else {
				throw new IllegalArgumentException("Denotator \""  + denotator.getForm().getNameString() +"\" is not of form \""+ ContrapuntalInterval.contrapuntalIntervalFormName+"\".");
			}
		}
		return contrapuntalInterval;
	}
	
	@Override
	public int compareTo(ContrapuntalInterval o) {
		int ret = 0 ;
		if(ret == 0) {
			// Intervals are ordered by interval value first, then by cantus firmus value; both lie
			// in 0..n-1, so the subtraction cannot overflow.
			ret = this.getInterval().getValue()-o.getInterval().getValue();
		}
		if(ret==0) {
			ret = this.getCantusFirmus().getValue()-o.getCantusFirmus().getValue();
		}
		return ret;
	}
	
	public List<OrientedContrapuntalInterval> getOrientedContrapuntalIntervalList(){
		List<OrientedContrapuntalInterval> retList = new ArrayList<>(2);
		// The loop runs twice, for -1 and then +1, so the list holds the downward version first
		// and the upward one second, each made with a last argument of 0.
		for(int upwardsDownwards = -1; upwardsDownwards<=1; upwardsDownwards+=2) {
			OrientedContrapuntalInterval orientedContrapuntalInterval = OrientedContrapuntalInterval.make(this.getCantusFirmus(), this.getInterval(), upwardsDownwards, 0);
			retList.add(orientedContrapuntalInterval);
		}

		
		return retList;
	}

	public void toXML(XMLWriter xml) {
		if (xml != null) {
			// One empty element carries the three ints as attributes, and fromXML reads the same
			// attribute names back.
			xml.empty("ContrapuntalInterval", "chromaticGamutSize", this.getCantusFirmus().getModulus(), "cantusFirmus", this.getCantusFirmus().getValue(), "interval", this.getInterval().getValue());
		}
	}
	
	public static ContrapuntalInterval fromXML(XMLReader xml, Element source) {
		ContrapuntalInterval contrapuntalInterval = null;
		// check consistency of input
		if (source != null) {
			// Missing attributes fall back to 0; a missing gamut size therefore reaches make as 0,
			// which throws IllegalArgumentException.
			int chromaticGamutSize = XMLReader.getIntAttribute(source, "chromaticGamutSize", 0);
			int cantusFirmus = XMLReader.getIntAttribute(source, "cantusFirmus", 0);
			int interval = XMLReader.getIntAttribute(source, "interval", 0);
			contrapuntalInterval = ContrapuntalInterval.make(cantusFirmus, interval, chromaticGamutSize);
		}
		return contrapuntalInterval;
	}
	
	/**
	 * @param offsetPitch Used to transpose the gamut.
	 * @return
	 */
	public List<Rational> getCantusFirmusPitchList(Rational offsetPitch){
		List<Rational> cantusFirmusPitchList =new ArrayList<>();
		int c = cantusFirmus.getValue();
		int chromaticGamutSize = cantusFirmus.getModulus();
		// The start index is reduced modulo n, so it lies in 0..n-1; the loop then steps by n up
		// to the index of pitch 127, giving every pitch of this class in ascending order.
		int firstPitchIndex = (PitchParameter.getPitchIndex(offsetPitch, chromaticGamutSize)+c) %chromaticGamutSize;
		int lastPitchIndex = PitchParameter.getPitchIndex(new Rational(127,1), chromaticGamutSize);
		for(int p=firstPitchIndex; p<=lastPitchIndex; p+=chromaticGamutSize) {
			// This local Rational hides the cantusFirmus field, which the lines above read.
			Rational cantusFirmus = PitchParameter.getPitch(p, chromaticGamutSize);
			cantusFirmusPitchList.add(cantusFirmus);
		}
		
		return cantusFirmusPitchList;
	}
	
	/**
	 * @param cantusFirmus
	 * @param upwardsDownwards
	 * @return
	 */
	protected List<Rational> getDiscantusPitchList(Rational cantusFirmus, int upwardsDownwards){
		List<Rational> discantusPitchList =new ArrayList<>();
		// Here c is the modulus (the gamut size), not a cantus firmus value.
		int c = this.cantusFirmus.getModulus();
		int i = this.interval.getValue();
		int firstPitchIndex = 0;
		int lastPitchIndex = PitchParameter.getPitchIndex(new Rational(127,1), c);
		// The walk starts one interval away in the given direction and steps by n while it stays
		// in 0..index(127); with n = 12, a cantus firmus index of 60, i = 7 and direction -1 it
		// visits 53, 41, 29, 17, 5 and stops at -7.
		int p = PitchParameter.getPitchIndex(cantusFirmus, c) +upwardsDownwards * i;
		while((p>=0)&&(p<=lastPitchIndex)) {
			Rational discantus = PitchParameter.getPitch(p, c);
			discantusPitchList.add(discantus);
			p+= upwardsDownwards*c;
		}
		
		return discantusPitchList;
	}
	/**
	 * @param cantusFirmus
	 * @return
	 */
	public List<Rational> getDiscantusPitchList(Rational cantusFirmus){
		// The downward list comes out nearest first, so it is reversed before the ascending upward
		// list is added, giving one ascending list; with i = 0 the cantus firmus index appears in
		// both halves.
		List<Rational> discantusPitchList =new ArrayList<>();
		// downwards
		discantusPitchList.addAll(getDiscantusPitchList(cantusFirmus,-1));
		// ascending order
		Collections.reverse(discantusPitchList);
		// upwards
		discantusPitchList.addAll(getDiscantusPitchList(cantusFirmus,1));

		return discantusPitchList;
	}
	
}
