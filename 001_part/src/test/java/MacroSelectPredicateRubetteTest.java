/*
 * Tests MacroSelectPredicateRubette by building MacroScore denotators in code, loading the
 * rubette's settings from a temporary XML file, running it, and reading back the notes nested
 * under each output knot. Input 0 holds the knots to be selected and input 1 the notes placed
 * below the selected knots. Each test configures the rubette, then sets inputs, then runs, and
 * only then reads outputs or errors.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.rubato.base.AbstractRubette;
import org.rubato.base.Repository;
import org.rubato.composer.RunInfo;
import org.rubato.math.module.QElement;
import org.rubato.math.module.RElement;
import org.rubato.math.module.ZElement;
import org.rubato.math.yoneda.Denotator;
import org.rubato.math.yoneda.LimitDenotator;
import org.rubato.math.yoneda.LimitForm;
import org.rubato.math.yoneda.PowerDenotator;
import org.rubato.math.yoneda.PowerForm;
import org.rubato.math.yoneda.SimpleDenotator;
import org.rubato.math.yoneda.SimpleForm;
import org.rubato.xml.XMLReader;

public class MacroSelectPredicateRubetteTest {

	/**
	 * Builds a simple denotator with no name on the system repository's form of that name; element
	 * is cast to ModuleElement, so any other type throws ClassCastException.
	 */
	private static Denotator simple(String form, Object element) {
		return new SimpleDenotator(null, (SimpleForm) Repository.systemRepository().getForm(form), (org.rubato.math.module.ModuleElement) element);
	}

	/**
	 * A MacroScore of knots (onset, pitch, duration), each with an empty MacroScore below it.
	 */
	private static PowerDenotator macroScore(double[][] notes) throws Exception {
		Repository repository = Repository.systemRepository();
		PowerForm macroScoreForm = (PowerForm) repository.getForm("MacroScore");
		List<Denotator> knots = new ArrayList<Denotator>();
		for (double[] note : notes) {
			// Factors follow the Note form order Onset, Pitch, Loudness, Duration, Voice, which
			// nested reads by index; loudness 80 and voice 0 are the same for every note, and the
			// pitch is cut to an int.
			Denotator noteDenotator = new LimitDenotator(null, (LimitForm) repository.getForm("Note"), Arrays.asList(
					simple("Onset", new RElement(note[0])), simple("Pitch", new QElement((int) note[1])),
					simple("Loudness", new ZElement(80)), simple("Duration", new RElement(note[2])), simple("Voice", new ZElement(0))));
			// Each knot pairs its note with an empty MacroScore, so any nested notes in the output
			// come from the rubette.
			knots.add(new LimitDenotator(null, (LimitForm) repository.getForm("Knot"), Arrays.asList(noteDenotator, macroScoreForm.createDefaultDenotator())));
		}
		return new PowerDenotator(null, macroScoreForm, knots);
	}

	/**
	 * The rubette set to select pitches 61 to 64, with the settings named in changes (name, value,
	 * name, value, ...) set otherwise.
	 */
	private static AbstractRubette selectPitches61To64(String... changes) throws Exception {
		String[][] settings = {{"Union_Embellishment", "false"}, {"Make_Pitch_Relative", "true"}, {"Offset_Of_First_Pitch", "0"},
				{"Scale_Duration", "true"}, {"Offset_Of_First_Duration", "0.0"}, {"Adjust_Duration_Of_Ancor_Note", "false"},
				{"OR_Predicates", "true"}, {"Recursion_Level", "1"}, {"Onset_Predicate", "false"}, {"Onset_Min", "0.0"},
				{"Onset_Max", "0.0"}, {"Pitch_Predicate", "true"}, {"Pitch_Min", "61"}, {"Pitch_Max", "64"},
				{"Loudness_Predicate", "false"}, {"Loudness_Min", "0"}, {"Loudness_Max", "0"}, {"Duration_Predicate", "false"},
				{"Duration_Min", "0.0"}, {"Duration_Max", "0.0"}, {"Voice_Predicate", "false"}, {"Voice_Min", "0"},
				{"Voice_Max", "0"}, {"PitchClass_Predicate", "false"}, {"PitchClass_Min", "0"}, {"PitchClass_Max", "0"},
				{"NthNote_Predicate", "false"}, {"NthNote", "1"}};
		String xml = "<Rubette>";
		for (String[] setting : settings) {
			// A name/value pair in changes replaces the value of the setting with that name; names
			// matching no setting are ignored.
			for (int i = 0; i < changes.length; i += 2)
				if (changes[i].equals(setting[0])) setting[1] = changes[i + 1];
			// Each setting becomes an empty element holding its value in a value attribute, such
			// as <Recursion_Level value='1'/>.
			xml += "<" + setting[0] + " value='" + setting[1] + "'/>";
		}
		File file = File.createTempFile("macroselect", ".xml");
		file.deleteOnExit();
		Files.writeString(file.toPath(), xml + "</Rubette>");
		XMLReader reader = new XMLReader(file);
		MacroSelectPredicateRubette rubette = new MacroSelectPredicateRubette();
		// The object that fromXML returns, not the one created here, is the configured rubette the
		// tests use.
		rubette.init();
		return (AbstractRubette) rubette.fromXML(reader, reader.getRoot());
	}

	private static String nested(Denotator knot) {
		String string = "";
		// Factor 1 of a knot is its nested MacroScore; factor 0 of each nested knot is its note,
		// whose factors 0, 1 and 3 give onset, pitch and duration.
		for (Denotator nestedKnot : ((PowerDenotator) ((LimitDenotator) knot).getFactor(1)).getFactors()) {
			LimitDenotator note = (LimitDenotator) ((LimitDenotator) nestedKnot).getFactor(0);
			string += "(" + ((RElement) ((SimpleDenotator) note.getFactor(0)).getElement()).getValue()
					+ "," + ((QElement) ((SimpleDenotator) note.getFactor(1)).getElement()).getValue()
					+ "," + ((RElement) ((SimpleDenotator) note.getFactor(3)).getElement()).getValue() + ")";
		}
		return string;
	}

	@Test
	public void knotsWithChosenPitchesAreEmbellished() throws Exception {
		AbstractRubette rubette = selectPitches61To64();
		PowerDenotator melody = macroScore(new double[][] {{0, 60, 1}, {1, 62, 1}, {2, 64, 2}});
		rubette.setInput(0, melody);
		rubette.setInput(1, macroScore(new double[][] {{10, 72, 1}, {11, 76, 2}}));
		rubette.run(new RunInfo());
		List<Denotator> knots = ((PowerDenotator) rubette.getOutput(0)).getFactors();
		// Pitch 60 lies outside 61 to 64, so the first knot gets nothing. The expected values
		// equal pitches 72 and 76 moved to 0 and 4, with onsets and durations scaled by knot
		// duration over 3, the span 10 to 13. For duration 2: 2 × 1/3 ≈ 0.667 and 2 × 2/3 ≈ 1.333.
		assertEquals("", nested(knots.get(0)));
		assertEquals("(0.0,0,0.3333333333333333)(0.3333333333333333,4,0.6666666666666666)", nested(knots.get(1)));
		assertEquals("(0.0,0,0.6666666666666666)(0.6666666666666666,4,1.3333333333333333)", nested(knots.get(2)));
		// the input is left as it was
		assertEquals("", nested(melody.getFactors().get(1)));
	}

	@Test
	public void pitchClassOfANegativePitchLiesIn0To11() throws Exception {
		// Only the pitch-class predicate is on, for classes 0 to 2. Pitch -11 must give class 1
		// and be selected; -1 must give 11 and not be. Java's % alone would give -11 and -1.
		AbstractRubette rubette = selectPitches61To64("Pitch_Predicate", "false", "PitchClass_Predicate", "true", "PitchClass_Max", "2");
		rubette.setInput(0, macroScore(new double[][] {{0, -11, 1}, {1, -1, 1}}));
		rubette.setInput(1, macroScore(new double[][] {{10, 72, 1}}));
		rubette.run(new RunInfo());
		List<Denotator> knots = ((PowerDenotator) rubette.getOutput(0)).getFactors();
		// The single embellishment note lands at onset 0 with relative pitch 0 and duration 1
		// under a knot of duration 1.
		assertEquals("(0.0,0,1.0)", nested(knots.get(0)));
		assertEquals("", nested(knots.get(1)));
	}

	@Test
	public void missingInputIsAnError() throws Exception {
		AbstractRubette rubette = selectPitches61To64();
		// Input 1 is never set, so run must record this error and leave output 0 null rather than
		// throw.
		rubette.setInput(0, macroScore(new double[][] {{0, 60, 1}}));
		rubette.run(new RunInfo());
		assertEquals(Arrays.asList("Input denotator is null."), rubette.getErrors());
		assertNull(rubette.getOutput(0));
	}
}
