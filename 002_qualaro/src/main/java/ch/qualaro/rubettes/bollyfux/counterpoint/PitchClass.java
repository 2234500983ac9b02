/*
 * Supplies the Rubato forms and denotators for pitch classes, and turns denotators back into Zn
 * pitch-class elements. A separate Zn module form exists for each chromatic gamut size; it is
 * named with the size and registered in the system repository the first time it is asked for. The
 * generic pitch-class form is a colimit over these per-size forms from size 2 upward, so one form
 * accepts a pitch class from any supported gamut. getGenericDenotator wraps the specific denotator
 * in that colimit, and make unwraps either the simple or the colimit shape.
 */
package ch.qualaro.rubettes.bollyfux.counterpoint;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import org.rubato.base.Repository;
import org.rubato.base.RubatoException;
import org.rubato.logeo.DenoFactory;
import org.rubato.logeo.FormFactory;
import org.rubato.math.module.ModuleElement;
import org.rubato.math.module.ZnElement;
import org.rubato.math.yoneda.ColimitDenotator;
import org.rubato.math.yoneda.ColimitForm;
import org.rubato.math.yoneda.Denotator;
import org.rubato.math.yoneda.Form;
import org.rubato.math.yoneda.SimpleDenotator;

public class PitchClass {


	private static final String pitchClassFormName = "PitchClass";


	//
	//		Form Handling
	//

	public static Form getForm(int chromaticGamutSize){
		// Only negative sizes are rejected here; a size of zero passes on to the factory.
		if (chromaticGamutSize < 0){
			throw new IllegalArgumentException( "Chromatic gamut size must be positive, not : " + chromaticGamutSize );
		}
		Repository repository = Repository.systemRepository();
		String specificPitchClassFormName = pitchClassFormName + "(" + chromaticGamutSize + ")";
		// The repository lookup comes first, so each size is created and registered at most once
		// per repository, and later calls reuse it.
		Form pitchClassForm = repository.getForm( specificPitchClassFormName );
		if (pitchClassForm == null){
			pitchClassForm = FormFactory.makeZnModuleForm( specificPitchClassFormName, chromaticGamutSize );
			// The instance returned by register is the one kept, so forms compared later with
			// equals match the registered one.
			pitchClassForm = repository.register(pitchClassForm);
			if (pitchClassForm == null){
				throw new RuntimeException("Could not register Form \"" + pitchClassForm + "\"");
			}
		}
		return pitchClassForm;
	}


	public static Form getForm(){
		Repository repository = Repository.systemRepository();
		Form pitchClassForm = repository.getForm( pitchClassFormName );
		if (pitchClassForm == null){
			List<Form> factorFormList = new ArrayList<Form>( 25 );
			// The list position of each per-size form is its size minus 2, and getGenericDenotator
			// depends on that offset.
			for (int chromaticGamutSize = 2; chromaticGamutSize <= ChromaticCircle.maximalChromaticGamutSize; chromaticGamutSize++){
				Form factorForm = getForm( chromaticGamutSize );
				factorFormList.add( factorForm );
			}
			pitchClassForm = FormFactory.makeColimitForm( pitchClassFormName, factorFormList );
			pitchClassForm = repository.register( pitchClassForm );
			if (pitchClassForm == null){
				throw new RuntimeException( "Could not register Form \"" + pitchClassForm + "\"" );
			}
		}
		return pitchClassForm;
	}


	public static Denotator getSpecificDenotator(ZnElement pitchClass){
		// The form follows the element's modulus; for example, value 9 in Z12 becomes a
		// PitchClass(12) denotator that holds 9 in Z12.
		SimpleDenotator deno = DenoFactory.makeDenotator( getForm( pitchClass.getModulus() ), pitchClass.getValue(), pitchClass.getModulus() );
		return deno;
	}


	public static Denotator getGenericDenotator(ZnElement pitchClass){
		Denotator genericDeno = null;
		// For a null pitch class the method returns null. A RubatoException while building the
		// colimit also gives null, after its stack trace is printed.
		if (pitchClass != null){
			// Index is modulus - 2, e.g. 12 gives 10, since the factor list of getForm holds size
			// k + 2 at position k.
			int index = pitchClass.getModulus() - 2;
			try {
				genericDeno = new ColimitDenotator( null, (ColimitForm)getForm(), index, getSpecificDenotator( pitchClass ) );
			} catch (RubatoException e) {
				genericDeno = null;
				e.printStackTrace();
			}
		}
		return genericDeno;
	}


	//
	//		Make from denotator
	//

	private static ZnElement make(SimpleDenotator deno){
		ZnElement pitchClass = null;
		// Only ZnElement values are read; any other element type leaves the result null.
		ModuleElement element = deno.getElement();
		if (element instanceof ZnElement){
			ZnElement zn = (ZnElement)element;
			int pitchClassIndex = zn.getValue();
			int chromaticGamutSize = zn.getModulus();
			// The pitch class is taken from the ChromaticCircle made for the element's modulus,
			// using the element's value as the index.
			pitchClass = ChromaticCircle.make( chromaticGamutSize ).getPitchClass( pitchClassIndex );
		}
		return pitchClass;
	}


	public static ZnElement make(Denotator deno){
		ZnElement pitchClass = null;
		if (deno != null){
			Form form = deno.getForm();
			// Form types other than simple and colimit reach the default branch and return null.
			switch (form.getType()) {
			case Form.SIMPLE:
				pitchClass = make( (SimpleDenotator)deno );
				break;
			case Form.COLIMIT:
				ColimitDenotator colimitDeno = (ColimitDenotator)deno;
				// Only the first factor is used. An empty collection leaves the result null, and a
				// non-simple factor fails the cast.
				Collection<Denotator> factorDenoList = colimitDeno.getFactors();
				Iterator<Denotator> iter = factorDenoList.iterator();
				if (iter.hasNext()){
					Denotator factorDeno = iter.next();
					pitchClass = make( (SimpleDenotator)factorDeno );
				}
				break;
			default:
				break;
			}
		}
		return pitchClass;
	}

}
