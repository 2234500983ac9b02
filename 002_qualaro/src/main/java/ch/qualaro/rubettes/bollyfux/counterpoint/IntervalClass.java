/*
 * Supplies the Rubato forms and denotators for interval classes, and reads interval classes back
 * from denotators. Each chromatic gamut size n gets its own Zn module form named with n, which is
 * created and registered in the system repository on first use. A colimit form gathers these
 * per-size forms from size 2 upward, so a single generic form covers every gamut. Denotators are
 * built either as the per-size simple denotator or wrapped as a colimit factor, and make reads
 * back either shape.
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

public class IntervalClass {


	private static final String intervalClassFormName = "IntervalClass";


	//
	//		Form Handling
	//

	public static Form getForm(int chromaticGamutSize){
		// Only negative sizes are rejected here; zero passes this check and goes on to the
		// factory.
		if (chromaticGamutSize < 0){
			throw new IllegalArgumentException( "Chromatic gamut size must be positive, not : " + chromaticGamutSize );
		}
		Repository repository = Repository.systemRepository();
		String specificIntervalClassFormName = intervalClassFormName + "(" + chromaticGamutSize + ")";
		// Looking the name up before creating anything makes repeated calls return the same
		// registered form instead of building a second one.
		Form intervalClassForm = repository.getForm( specificIntervalClassFormName );
		if (intervalClassForm == null){
			intervalClassForm = FormFactory.makeZnModuleForm( specificIntervalClassFormName, chromaticGamutSize );
			// The form returned by register is kept rather than the one just built, so later
			// lookups and equality checks see the repository's instance.
			intervalClassForm = repository.register(intervalClassForm);
			if (intervalClassForm == null){
				throw new RuntimeException("Could not register Form \"" + intervalClassForm + "\"");
			}
		}
		return intervalClassForm;
	}


	public static Form getForm(){
		Repository repository = Repository.systemRepository();
		Form intervalClassForm = repository.getForm( intervalClassFormName );
		if (intervalClassForm == null){
			List<Form> factorFormList = new ArrayList<Form>( 25 );
			// Position k of the list holds size k + 2, and the index computed in
			// getGenericDenotator relies on that; changing the start value or the order breaks the
			// mapping.
			for (int chromaticGamutSize = 2; chromaticGamutSize <= ChromaticCircle.maximalChromaticGamutSize; chromaticGamutSize++){
				Form factorForm = getForm( chromaticGamutSize );
				factorFormList.add( factorForm );
			}
			intervalClassForm = FormFactory.makeColimitForm( intervalClassFormName, factorFormList );
			intervalClassForm = repository.register( intervalClassForm );
			if (intervalClassForm == null){
				throw new RuntimeException( "Could not register Form \"" + intervalClassForm + "\"" );
			}
		}
		return intervalClassForm;
	}


	public static Denotator getSpecificDenotator(ZnElement ic){
		// The form is chosen by the element's modulus; for example, a Z12 element of value 4 gives
		// a denotator of form IntervalClass(12) that holds 4 in Z12.
		SimpleDenotator deno = DenoFactory.makeDenotator( getForm( ic.getModulus() ), ic.getValue(), ic.getModulus() );
		return deno;
	}


	public static Denotator getGenericDenotator(ZnElement ic){
		Denotator genericDeno = null;
		// A null input yields null. A RubatoException from the colimit constructor also yields
		// null, after its stack trace is printed.
		if (ic != null){
			// Index is modulus - 2, e.g. 12 gives 10, since the factor list of getForm holds size
			// k + 2 at position k.
			int index = ic.getModulus() - 2;
			try {
				genericDeno = new ColimitDenotator( null, (ColimitForm)getForm(), index, getSpecificDenotator( ic ) );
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
		ZnElement ic = null;
		// If the element is not a ZnElement, the result stays null.
		ModuleElement element = deno.getElement();
		if (element instanceof ZnElement){
			ZnElement zn = (ZnElement)element;
			int intervalClassIndex = zn.getValue();
			int chromaticGamutSize = zn.getModulus();
			// The value and the modulus read from the element are passed through the
			// ChromaticCircle for that gamut size.
			ic = ChromaticCircle.make( chromaticGamutSize ).getPitchClass( intervalClassIndex );
		}
		return ic;
	}


	public static ZnElement make(Denotator deno){
		ZnElement ic = null;
		if (deno != null){
			Form form = deno.getForm();
			// Any other form type falls to the default branch and gives null.
			switch (form.getType()) {
			case Form.SIMPLE:
				ic = make( (SimpleDenotator)deno );
				break;
			case Form.COLIMIT:
				ColimitDenotator colimitDeno = (ColimitDenotator)deno;
				// Only the first factor is read. An empty factor collection yields null, and a
				// factor that is not simple fails the cast.
				Collection<Denotator> factorDenoList = colimitDeno.getFactors();
				Iterator<Denotator> iter = factorDenoList.iterator();
				if (iter.hasNext()){
					Denotator factorDeno = iter.next();
					ic = make( (SimpleDenotator)factorDeno );
				}
				break;
			default:
				break;
			}
		}
		return ic;
	}

}
