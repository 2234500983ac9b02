/*
 * Models pitch class sets that fill exactly half of a chromatic circle and have exactly one torus
 * isometry mapping them onto a set disjoint from themselves, their autocomplementary function.
 * getDichotomyClassList computes, once per even gamut size, the congruence classes of half-size
 * sets under the circle action, keeps those the action reports as strong and caches them.
 * make(Collection), the denotator reader and the XML reader then return instances from that cache
 * by matching index lists. Instances also convert to Rubato forms and denotators, with one limit
 * form per even gamut size gathered into a colimit form.
 */
package ch.qualaro.rubettes.bollyfux.counterpoint;

import ch.qualaro.rubettes.bollyfux.utilities.Rubatisable;
import ch.qualaro.set.AbstractPermutation;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.rubato.base.Repository;
import org.rubato.base.RubatoException;
import org.rubato.logeo.FormFactory;
import org.rubato.math.module.DomainException;
import org.rubato.math.module.ZnElement;
import org.rubato.math.module.ZnRing;
import org.rubato.math.yoneda.ColimitDenotator;
import org.rubato.math.yoneda.ColimitForm;
import org.rubato.math.yoneda.Denotator;
import org.rubato.math.yoneda.Form;
import org.rubato.math.yoneda.LimitDenotator;
import org.rubato.math.yoneda.LimitForm;
import org.rubato.math.yoneda.SimpleDenotator;
import org.rubato.xml.XMLReader;
import org.rubato.xml.XMLWriter;
import org.w3c.dom.Element;

public class StrongDichotomy extends PitchClassSet implements Rubatisable {

	private static final String strongDichotomyFormName = "StrongDichotomy";
	/**
	 * Shared instance over the size-0 circle, created lazily by make() and returned whenever no
	 * matching dichotomy exists.
	 */
	private static StrongDichotomy emptyStrongDichotomy = null;

	
	/**
	 * Cache from gamut size to the strong dichotomy classes computed for it; each entry is built
	 * once, and later calls return the same lists and instances.
	 */
	private static Map<Integer, List<List<StrongDichotomy>>> dichotomyClassListRegister = new HashMap<Integer, List<List<StrongDichotomy>>>();


	/**
	 * Throws on odd sizes. For size 0 no classes are computed, and an empty list is cached.
	 */
	public static List<List<StrongDichotomy>> getDichotomyClassList(int chromaticGamutSize){
		if(chromaticGamutSize % 2 != 0)
			throw new IllegalArgumentException("Odd argument : " + chromaticGamutSize);

		List<List<StrongDichotomy>> dichotomyClassList = dichotomyClassListRegister.get(chromaticGamutSize);
		if(dichotomyClassList == null){
			try{
				dichotomyClassList = new ArrayList<List<StrongDichotomy>>();
				ChromaticCircle chromaticCircle = ChromaticCircle.make(chromaticGamutSize);
				List<CircleSymmetry> torusIsometryList = chromaticCircle.getTorusIsometryList();
				CircleAction circleAction = new CircleAction(chromaticCircle, torusIsometryList);

				List<List<PitchClassSet>> pitchClassSetClassList = new ArrayList<List<PitchClassSet>>(0);
				if(chromaticGamutSize > 0)
					pitchClassSetClassList = circleAction.getPitchClassSetClassList(chromaticGamutSize / 2);
				// class indices continue after the classes of all smaller set sizes
				int classIndex = 0;
				List<Integer> classCountList = circleAction.getClassCountList();
				// Example: for gamut size 12 the loop adds the class counts at positions 0 to 5,
				// and the first half-size class then gets the next number.
				for(int k = 0; k < chromaticGamutSize / 2; k++)
					classIndex += classCountList.get(k);
				for(List<PitchClassSet> pitchClassSetClass : pitchClassSetClassList){
					// The first member stands for the class in the strength test; when it is
					// strong, every congruent member becomes a dichotomy carrying the same class
					// index.
					PitchClassSet pitchClassSet = pitchClassSetClass.get(0);
					classIndex++;
					String indicatorString = "";
					for(boolean indicator : pitchClassSet.getIndicatorList())
						indicatorString += indicator ? "\\bullet" : "\\circ";
					boolean isStrong = circleAction.isStrong(pitchClassSet);
					List<AbstractPermutation<ZnElement>> autocomplementaryFunctionlist = circleAction.getAutocomplementaryFunctionList(pitchClassSet);
					String autocomplementaryFunctionString = "";
					for(AbstractPermutation<ZnElement> autocomplementaryFunction : autocomplementaryFunctionlist)
						autocomplementaryFunctionString += (autocomplementaryFunctionString.length() > 0 ? "," : "") + autocomplementaryFunction;
					String symmetryString = "";
					for(AbstractPermutation<ZnElement> internalSymmetry : circleAction.getInternalSymmetryList(pitchClassSet))
						symmetryString += (symmetryString.length() > 0 ? "," : "") + internalSymmetry;
					if(isStrong){
						List<StrongDichotomy> dichotomyClass = new ArrayList<StrongDichotomy>(pitchClassSetClass.size());
						for(PitchClassSet congruentPitchClassSet : pitchClassSetClass){
							StrongDichotomy dichotomy = new StrongDichotomy(congruentPitchClassSet);
							dichotomy.setClassIndex(classIndex);
							if(dichotomy.getAutocomplementaryFunction() == null)
								throw new RuntimeException("No autocomplementary function for dichotomy " + dichotomy);
							// Each dichotomy's own autocomplementary function must map it onto a
							// set disjoint from it; otherwise the computation stops with an
							// exception.
							if((dichotomy.getAutocomplementaryFunction().map(dichotomy)).getIntersection(dichotomy).isEmpty() == false)
								throw new RuntimeException(dichotomy.getAutocomplementaryFunction() + "(" + dichotomy + ") = " + dichotomy.getAutocomplementaryFunction().map(dichotomy));
							dichotomyClass.add(dichotomy);
						}
						dichotomyClassList.add(dichotomyClass);
					}
				}
			}catch(Exception exception){
				// A failure is only printed; the list built so far is still cached below and
				// returned, so it may hold fewer classes.
				exception.printStackTrace();
			}
			dichotomyClassListRegister.put(chromaticGamutSize, dichotomyClassList);
		}
		return dichotomyClassList;
	}

	/**
	 * Lazily creates, then reuses, the single empty dichotomy over the size-0 circle.
	 */
	public static StrongDichotomy make(){
		if(emptyStrongDichotomy == null)
			emptyStrongDichotomy = new StrongDichotomy();
		return emptyStrongDichotomy;
	}

	public static StrongDichotomy make(Collection<Integer> indexCollection){
		if(indexCollection == null || indexCollection.isEmpty())
			return make();
		// Duplicates collapse, and the gamut size is twice the distinct count: {0,2,4,4} gives
		// three indices and gamut size 6. The sorted list is compared with each cached index list
		// by List.equals, which depends on order.
		Set<Integer> indexSet = new HashSet<Integer>(indexCollection);
		int chromaticGamutSize = 2 * indexSet.size();
		List<Integer> indexList = new ArrayList<Integer>(indexSet);
		Collections.sort(indexList);
		List<List<StrongDichotomy>> dichotomyClassList = getDichotomyClassList(chromaticGamutSize);
		if(dichotomyClassList != null)
			for(List<StrongDichotomy> dichotomyClass : dichotomyClassList)
				if(dichotomyClass != null)
					for(StrongDichotomy dichotomy : dichotomyClass){
						List<Integer> indexList2 = dichotomy.getIndexList();
						if(indexList.equals(indexList2)){
							return dichotomy;
						}
					}
		// An empty, null or unmatched collection yields the shared empty dichotomy, never null.
		return make();
	}
	
	
	/**
	 * Picks one member from each class for gamut size 12. Array positions not assigned below
	 * default to 0, so those classes give their first member; assigning position 5 needs at least
	 * six classes.
	 */
	public static List<StrongDichotomy> getMazzolaStrongDichotomyList(){
		List<List<StrongDichotomy>> strongDichotomyClassList = getDichotomyClassList(12);
		int[] representative = new int[strongDichotomyClassList.size()];
				representative[0] = 40;
				representative[5] = 17;
		List<StrongDichotomy> mazzolaStrongDichotomyList = new ArrayList<StrongDichotomy>(strongDichotomyClassList.size());
		for(int i = 0; i < strongDichotomyClassList.size(); i++){
			List<StrongDichotomy> strongDichotomyClass = strongDichotomyClassList.get(i);
			StrongDichotomy mazzolaStrongDichotomy = strongDichotomyClass.get(representative[i]);
			mazzolaStrongDichotomyList.add(mazzolaStrongDichotomy);
		}
		return mazzolaStrongDichotomyList;
	}




	//=========
	// Members
	//=========
	private int classIndex = 0;
	/**
	 * Null only for the empty dichotomy; otherwise the unique torus isometry found by the
	 * constructor.
	 */
	private CircleSymmetry autocomplementaryFunction = null;


	//==============
	// Constructors
	//==============
	private StrongDichotomy(){
		// A size-0 circle with no elements meets the half-size rule, since 0 equals 0 / 2.
		this(new PitchClassSet(ChromaticCircle.make(0)));
	}


	private StrongDichotomy(PitchClassSet pitchClassSet){
		super(pitchClassSet.getChromaticCircle(), pitchClassSet.getIndexList());
		int n = pitchClassSet.getChromaticCircle().size();
		int k = pitchClassSet.size();
		// Example: a circle of 12 needs exactly 6 elements, and any other size is rejected.
		if(k != n / 2)
			throw new IllegalArgumentException("Pitch Class set size ("+ k + ") is not half of chromatic circle size (" + n + ").");
		List<CircleSymmetry> autocomplementaryFunctionList = new ArrayList<CircleSymmetry>();
		// Collects every torus isometry whose image of the set shares no element with the set.
		for(CircleSymmetry torusIsometry : getChromaticCircle().getTorusIsometryList())
			if(torusIsometry.map(pitchClassSet).getIntersection(pitchClassSet).isEmpty())
				autocomplementaryFunctionList.add(torusIsometry);
		if(n > 0){
			// A strong dichotomy needs exactly one such isometry; none or several throws.
			if(autocomplementaryFunctionList.size() == 1)
				autocomplementaryFunction = autocomplementaryFunctionList.get(0);
			else
				throw new IllegalArgumentException("pitch class set " + pitchClassSet + " is not a strong dichotomy, it contains " + autocomplementaryFunctionList.size() + " polarity functions.");            
		}else
			autocomplementaryFunction = null;
	}


	public int getChromaticGamutSize(){
		int chromaticGamutSize = getChromaticCircle().size();
		return chromaticGamutSize;
	}



	/**
	 * For each unit u, the set is mapped by the symmetry built from u with offset 0. If the image
	 * contains one and is closed under products of all element pairs, u is recorded and the search
	 * ends, so the list holds at most one unit.
	 */
	public List<ZnElement> getMultiplicativeMonoidUnitList(){
		ChromaticCircle chromaticCircle = getChromaticCircle();
		List<ZnElement> multiplicativeMonoidUnitList = new ArrayList<ZnElement>();
		for(ZnElement unit : chromaticCircle.getUnitList()){
			CircleSymmetry multiplication = new CircleSymmetry(chromaticCircle, unit.getValue(), 0);
			PitchClassSet multipliedPitchClassSet = multiplication.map(this);
			if(multipliedPitchClassSet.contains(chromaticCircle.getOne())){
				boolean isClosed = true;
				for(ZnElement pitchClass0 : multipliedPitchClassSet){
					for(ZnElement pitchClass1 : multipliedPitchClassSet){
						try {
							if(!multipliedPitchClassSet.contains(pitchClass0.product(pitchClass1))){
								isClosed = false;
								// This break leaves only the inner loop; the outer loop keeps
								// running, but isClosed stays false.
								break;
							}
						} catch (DomainException domainException) {
							throw new RuntimeException(domainException);
						}
					}
				}
				if(isClosed){
					multiplicativeMonoidUnitList.add(unit);
					break;
				}
			}
		}
		return multiplicativeMonoidUnitList;
	}



	public CircleSymmetry getAutocomplementaryFunction(){
		return autocomplementaryFunction;
	}

	public int getClassIndex(){
		return classIndex;
	}

	public void setClassIndex(int classIndex) {
		this.classIndex = classIndex;
	}




	@Override
	public String toString(){
		String dispString = super.toString();
		return dispString;
	}

	/**
	 * Reads a colimit denotator of form StrongDichotomy. Each factor is a limit of interval
	 * classes, whose count is half the gamut, and their values are resolved through
	 * make(Collection). If there are several factors, the last one decides the result. A null
	 * denotator gives null, and another form throws.
	 */
	public static StrongDichotomy make(Denotator denotator){
		StrongDichotomy strongDichotomy = null;
		if(denotator != null){
			if(denotator.getForm().getNameString().equals(strongDichotomyFormName)){
				ColimitDenotator genericStrongDichotomydenotator = (ColimitDenotator)denotator;
				for(Denotator coordinateDenotator : genericStrongDichotomydenotator.getFactors()){
					LimitDenotator specificDenotator = (LimitDenotator)coordinateDenotator;
					int chromaticGamutSize = 2 * specificDenotator.getFactorCount();
					ArrayList<Integer> intervalClassIndexList = new ArrayList<Integer>(chromaticGamutSize / 2);
					for(Denotator factorDenotator : specificDenotator.getFactors()){
						SimpleDenotator simpleDenotator = (SimpleDenotator)factorDenotator;
						ZnElement intervalClass = (ZnElement)simpleDenotator.getElement();
						intervalClassIndexList.add(intervalClass.getValue());
					}
					strongDichotomy = make(intervalClassIndexList);
				}
			}else
				throw new IllegalArgumentException("Denotator \"" + denotator.getForm().getNameString() + "\" is not of form \"" + strongDichotomyFormName + "\".");
		}
		return strongDichotomy;
	}


	////////////////
	// Rubatisable 
	////////////////

	private static LimitForm getForm(int chromaticGamutSize){
		// Looks up the form StrongDichotomy(n) in the system repository. If it is missing,
		// registers a limit form of n/2 copies of the interval class form for n, e.g. six factors
		// for n = 12. Negative or odd n throws.
		LimitForm strongDichotomyForm = null;
		if(chromaticGamutSize < 0)
			throw new IllegalArgumentException("Chromatic GamutSize must be positive, not: " + chromaticGamutSize);
		if(chromaticGamutSize % 2 != 0)
			throw new IllegalArgumentException("Chromatic GamutSize must be even, not: " + chromaticGamutSize);
		String specificStrongDichotomyFormName = strongDichotomyFormName + "(" + chromaticGamutSize + ")";
		Repository repository = Repository.systemRepository();
		strongDichotomyForm = (LimitForm) (repository.getForm(specificStrongDichotomyFormName));
		if(strongDichotomyForm == null){
			Form intervalClassForm = IntervalClass.getForm(chromaticGamutSize);
			List<Form> intervalClassFomList = new ArrayList<Form>(chromaticGamutSize / 2);
			for(int index = 0; index < chromaticGamutSize / 2; index++)
				intervalClassFomList.add(intervalClassForm);
			strongDichotomyForm = FormFactory.makeLimitForm(specificStrongDichotomyFormName, intervalClassFomList);
			strongDichotomyForm = (LimitForm) repository.register(strongDichotomyForm);
			if(strongDichotomyForm == null)
				throw new RuntimeException("Could not register Form \"" + strongDichotomyForm + "\"");    		
		}
		return strongDichotomyForm;
	}

	/**
	 * On first use, builds a colimit over the specific forms for even sizes from 2 up to the
	 * maximal gamut size, so the factor for size n sits at position n/2 - 1, the index
	 * getDenotator uses.
	 */
	public static Form getForm(){
		Repository repository = Repository.systemRepository();
		ColimitForm strongDichotomyForm = (ColimitForm) repository.getForm(strongDichotomyFormName);
		if(strongDichotomyForm == null){
			List<Form> factorFormList = new ArrayList<Form>(13);
			for(int chromaticGamutSize = 2; chromaticGamutSize <= ChromaticCircle.maximalChromaticGamutSize; chromaticGamutSize += 2){
				Form factorForm = getForm(chromaticGamutSize);
				factorFormList.add(factorForm);
			}
			strongDichotomyForm = FormFactory.makeColimitForm(strongDichotomyFormName, factorFormList);
			strongDichotomyForm = (ColimitForm)repository.register(strongDichotomyForm);
			if(strongDichotomyForm == null)
				throw new RuntimeException("Could not register Form \"" + strongDichotomyForm + "\"");    		
		}
		return strongDichotomyForm;
	}	


	public Denotator getDenotator(){
		Denotator strongDichotomyDenotator = null;
		int chromaticGamutSize = getChromaticGamutSize();
		// Example: gamut size 12 selects colimit factor 5, while the empty dichotomy gives -1 and
		// throws.
		int index = chromaticGamutSize / 2 - 1;
		if(index < 0)
			throw new RuntimeException("index : < 0 : chromaticGamutSize = " + chromaticGamutSize); 
		List<Denotator> intervalClassDenotatorList = new ArrayList<Denotator>(this.size());
		// Factors are added in this set's iteration order, not sorted.
		for(ZnElement intervalClass : this){
			Denotator intervalClassDenotator  = IntervalClass.getSpecificDenotator(intervalClass);
			intervalClassDenotatorList.add(intervalClassDenotator);
		}
		LimitDenotator specificStrongDichotomyDenotator = null;
		try {
			specificStrongDichotomyDenotator  = new LimitDenotator(null, getForm(chromaticGamutSize), intervalClassDenotatorList);
			strongDichotomyDenotator = new ColimitDenotator(null, (ColimitForm)getForm(), index, specificStrongDichotomyDenotator);
		} catch (RubatoException rubatoException) {
			strongDichotomyDenotator = null;
			rubatoException.printStackTrace();
		}
		return strongDichotomyDenotator;
	}



	@Override
	public void toXML(XMLWriter xmlWriter) {
		String blockName = strongDichotomyFormName;
		xmlWriter.openBlock(blockName);
		// Elements are sorted before writing, so the output does not depend on set iteration
		// order, and the reader below rebuilds the same index list.
		List<ZnElement> intervalClassList = new ArrayList<ZnElement>(this);
		Collections.sort(intervalClassList);
		for(ZnElement intervalClass : intervalClassList){
			intervalClass.toXML(xmlWriter);
		}
		xmlWriter.closeBlock();
	}

	public static StrongDichotomy make(XMLReader xmlReader, Element element){
		StrongDichotomy strongDichotomy = null;
		if(element != null){
			// An element of Z_1 serves only as the prototype for fromXML on each ModuleElement
			// child; each parsed element's value becomes an index.
			ZnElement one = ZnRing.make(1).getOne();
			List<Integer> indexList = new ArrayList<Integer>();
			Element pitchClassElement = XMLReader.getChild(element, "ModuleElement");
			while(pitchClassElement != null){
				ZnElement pitchClass = (ZnElement) one.fromXML(xmlReader, pitchClassElement);
				int index = pitchClass.getValue();
				indexList.add(index);
				pitchClassElement = XMLReader.getNextSibling(pitchClassElement, "ModuleElement");
			}
			// Matching goes through make(Collection), so an unknown index set gives the empty
			// dichotomy, while a null element gives null.
			strongDichotomy = make(indexList);
		}
		return strongDichotomy;
	}	
	
	

	/**
	 * Equality is identity. The make methods return cached instances, so equal index lists passed
	 * through them give the same object; hashCode stays the inherited one.
	 */
	@Override
    public boolean equals(Object object) 
    {
        return this == object;
    }


}
