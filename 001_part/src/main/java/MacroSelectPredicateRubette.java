/*
 * Takes two MacroScore denotators, a score to embellish and an embellishment, and gives each
 * selected knot of the first a fitted copy of the second as its sub-macro. run copies both inputs
 * and may first rewrite the embellishment's pitches relative to its first note. It then collects
 * the macros at the chosen recursion depth, tests each knot's anchor note against the enabled
 * range predicates joined by OR or AND, and passes each selected knot to embellishKnot.
 * embellishKnot scales a fresh copy of the embellishment into the anchor note's duration and
 * stores it in place of, or in union with, the knot's old sub-macro. The settings live in fields
 * that the properties panel edits through applyProperties and revertProperties, and toXML and
 * fromXML save and restore them in one fixed element order.
 */
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JSeparator;
import javax.swing.JTextField;

import org.rubato.base.AbstractRubette;
import org.rubato.base.Repository;
import org.rubato.base.RubatoException;
import org.rubato.base.Rubette;
import org.rubato.composer.RunInfo;
import org.rubato.composer.Utilities;
import org.rubato.logeo.FormFactory;
import org.rubato.math.module.QElement;
import org.rubato.math.module.RElement;
import org.rubato.math.module.ZElement;
import org.rubato.math.yoneda.Denotator;
import org.rubato.math.yoneda.Form;
import org.rubato.math.yoneda.FormReference;
import org.rubato.math.yoneda.LimitDenotator;
import org.rubato.math.yoneda.NameDenotator;
import org.rubato.math.yoneda.PowerDenotator;
import org.rubato.math.yoneda.SimpleDenotator;
import org.rubato.math.yoneda.SimpleForm;
import org.rubato.xml.XMLReader;
import org.rubato.xml.XMLWriter;
import org.w3c.dom.Element;

/**
 * Has two inputs and one output. Between runs the only state kept is the settings fields; input0,
 * embellishment and myRunInfo are filled afresh by each run.
 */
public class MacroSelectPredicateRubette extends AbstractRubette {

        private static final ImageIcon icon = null;

        private static Form noteForm = Repository.systemRepository().getForm("Note");
        private static Form scoreForm = Repository.systemRepository().getForm("Score");

        /**
         * The simple forms that NoteWrapper's setters use when they build new onset, pitch,
         * loudness, duration and voice factors, looked up once when the class is loaded.
         */
        private static SimpleForm onsetForm = (SimpleForm)Repository.systemRepository().getForm("Onset");
        private static SimpleForm pitchForm = (SimpleForm)Repository.systemRepository().getForm("Pitch");
        private static SimpleForm loudnessForm = (SimpleForm)Repository.systemRepository().getForm("Loudness");
        private static SimpleForm durationForm = (SimpleForm)Repository.systemRepository().getForm("Duration");
        private static SimpleForm voiceForm = (SimpleForm)Repository.systemRepository().getForm("Voice");
        /**
         * The name given to every simple denotator that NoteWrapper's setters create.
         */
        private static NameDenotator emptyName = NameDenotator.make("");

        /**
         * Looked up again by init, which also builds and registers both forms when either one is
         * missing; run checks both inputs against macroScoreForm.
         */
        private Form knotForm = Repository.systemRepository().getForm("Knot");
        private Form macroScoreForm = Repository.systemRepository().getForm("MacroScore");

        /**
         * Built lazily by getProperties; this and all the widget fields below stay null until that
         * method has run.
         */
        private JPanel properties = null;

        private JCheckBox nthNoteCheckBox;
        private JCheckBox pitchClassCheckBox;
        private JCheckBox onsetCheckBox;
        private JCheckBox pitchCheckBox;
        private JCheckBox loudnessCheckBox;
        private JCheckBox durationCheckBox;
        private JCheckBox voiceCheckBox;

        private JTextField nthNoteTextField;
        private JTextField pitchClassMinTextField;
        private JTextField pitchClassMaxTextField;
        private JTextField onsetMinTextField;
        private JTextField onsetMaxTextField;
        private JTextField pitchMinTextField;
        private JTextField pitchMaxTextField;
        private JTextField loudnessMinTextField;
        private JTextField loudnessMaxTextField;
        private JTextField durationMinTextField;
        private JTextField durationMaxTextField;
        private JTextField voiceMinTextField;
        private JTextField voiceMaxTextField;
        private JCheckBox makePitchRelativeCheckBox;
        private JTextField offsetOfFirstPitchTextField;
        private JCheckBox unionEmbellishmentCheckBox;
        private JCheckBox scaleDurationCheckBox;
        private JTextField durationOffsetTextField;
        private JCheckBox adjustDurationOfAnchorNoteCheckBox;
        private JRadioButton ANDButton;
        private JRadioButton ORButton;
        private JTextField recursionLevelTextField;

        /**
         * Working copy of input 0 that run embellishes in place and, on success, sets as the
         * output.
         */
        private Denotator input0;
        /**
         * Working copy of input 1. run may rewrite its pitches first; embellishKnot then copies it
         * again for every knot it embellishes and compares each knot's sub-macro against it by
         * identity.
         */
        private PowerDenotator embellishment;
        /**
         * Each predicate flag switches on a closed range test on one note value, with min and max
         * both included. A range whose min is greater than its max rejects every note, because
         * each value is then either above max or below min.
         */
        private boolean onsetPredicate = false;
        private double minOnset = 0.0, maxOnset = 0.0;
        private boolean pitchPredicate = false;
        private int minPitch = 0, maxPitch = 0;
        private boolean loudnessPredicate = false;
        private int minLoudness = 0, maxLoudness = 0;
        private boolean durationPredicate = false;
        private double minDuration = 0.0, maxDuration = 0.0;
        private boolean voicePredicate = false;
        private int minVoice = 0, maxVoice = 0;
        private boolean pitchClassPredicate = false;
        private int minPitchClass = 0, maxPitchClass = 0;
        /**
         * nthNote selects knots by their 1-based position inside their own macro; it is only read
         * when nthNotePredicate is set.
         */
        private boolean nthNotePredicate = false;
        private int nthNote = 1;

        /**
         * Placement settings: union instead of replacement, pitch rewrite relative to the first
         * embellishment note plus an offset, duration scaling with an offset before the first
         * note, shortening the anchor note, OR versus AND, and the macro depth to work on.
         */
        private boolean unionEmbellishmentPredicate = false;
        private boolean makePitchRelativePredicate =  true;
        private int offsetOfFirstPitch = 0;
        private boolean scaleDurationPredicate =  true;
        private double offsetOfFirstDuration = 0.0;
        private boolean adjustDurationOfAnchorNote = false;
        private boolean ORpredicates = true;
        private int recursionLevel =  1;

        /**
         * Kept from run so that embellishKnot can check for a stop request in its loops.
         */
        private RunInfo myRunInfo;

        /**
         * Element names that toXML writes and fromXML looks up by exact match, so a file written
         * with one string can only be read back with the same string.
         */
        private static final String UNION_EMBELLISHMENT = "Union_Embellishment";
        private static final String MAKE_PITCH_RELATIVE = "Make_Pitch_Relative";
        private static final String OFFSET_OF_FIRST_PITCH = "Offset_Of_First_Pitch";
        private static final String SCALE_DURATION = "Scale_Duration";
        private static final String OFFSET_OF_FIRST_DURATION = "Offset_Of_First_Duration";
        private static final String ADJUST_DURATION_OF_ANCHOR_NOTE = "Adjust_Duration_Of_Ancor_Note";
        private static final String OR_PREDICATES = "OR_Predicates";
        private static final String RECURSION_LEVEL = "Recursion_Level";
        private static final String ONSET_PREDICATE = "Onset_Predicate";
        private static final String ONSET_MIN = "Onset_Min";
        private static final String ONSET_MAX = "Onset_Max";
        private static final String PITCH_PREDICATE = "Pitch_Predicate";
        private static final String PITCH_MIN = "Pitch_Min";
        private static final String PITCH_MAX = "Pitch_Max";
        private static final String LOUDNESS_PREDICATE = "Loudness_Predicate";
        private static final String LOUDNESS_MIN = "Loudness_Min";
        private static final String LOUDNESS_MAX = "Loudness_Max";
        private static final String DURATION_PREDICATE = "Duration_Predicate";
        private static final String DURATION_MIN = "Duration_Min";
        private static final String DURATION_MAX = "Duration_Max";
        private static final String VOICE_PREDICATE = "Voice_Predicate";
        private static final String VOICE_MIN = "Voice_Min";
        private static final String VOICE_MAX = "Voice_Max";
        private static final String PITCHCLASS_PREDICATE = "PitchClass_Predicate";
        private static final String PITCHCLASS_MIN = "PitchClass_Min";
        private static final String PITCHCLASS_MAX = "PitchClass_Max";
        private static final String NTHNOTE_PREDICATE = "NthNote_Predicate";
        private static final String NTHNOTE = "NthNote";
	   
	   	/**
	   	 * Declares two inputs and one output. It does not call init; newInstance and fromXML both
	   	 * call init on the instance they create.
	   	 */
	   	public MacroSelectPredicateRubette()
		{
            setInCount(2);
			setOutCount(1);
		}
	    
		/**
		 * Fetches Knot and MacroScore from the system repository and, if either is absent, builds
		 * the pair itself. The two forms refer to each other: Knot is a limit of Note and
		 * MacroScore, and MacroScore is a power of Knot. Knot therefore names MacroScore through a
		 * FormReference, both forms are registered, and resolveReferences is called last to bind
		 * that reference.
		 */
		public void init() {
			knotForm = Repository.systemRepository().getForm("Knot");
			macroScoreForm = Repository.systemRepository().getForm("MacroScore");
            if ((macroScoreForm == null) || (knotForm == null)) {
				FormReference formRef = new FormReference("MacroScore", 3);
                Form theNoteForm = Repository.systemRepository().getForm("Note");
                knotForm = FormFactory.makeLimitForm("Knot", new Form[] { theNoteForm, formRef });
				Repository.systemRepository().registerBuiltin(knotForm);
				macroScoreForm = FormFactory.makePowerForm("MacroScore", knotForm);
				Repository.systemRepository().registerBuiltin(macroScoreForm);
                macroScoreForm.resolveReferences(Repository.systemRepository());
			}
		}
	    
		/**
		 * Outputs the embellished copy of input 0. The output is null with an error when either
		 * input is missing, either is not a MacroScore, or the embellishing work throws. A stop
		 * request returns at once, leaving the output unset.
		 */
		public void run(RunInfo runInfo) 
        {
			Denotator firstInput = getInput(0);
			Denotator secondInput = getInput(1);
            if ((firstInput == null) || (secondInput == null)) {
                addError("Input denotator is null.");
                setOutput(0, null);
                return;
            }
			// Both inputs must have the form that init fetched or built, so init has to run before
			// run.
			if (!firstInput.hasForm(macroScoreForm) || !secondInput.hasForm(macroScoreForm)) {
				addError("Input denotator has not form MacroScore.");
				setOutput(0, null);
				return;
			}
			// Later edits go to the objects that copy() returns; input0 is the object finally set
			// as the output.
			input0 = (Denotator)getInput(0).copy();
            embellishment = (PowerDenotator)getInput(1).copy();
			myRunInfo = runInfo;
            try {
                // An empty embellishment skips all the work, so input 0's copy is output
                // unchanged.
                if (embellishment.getFactorCount() > 0) {
                    // Shifts every embellishment pitch so the first knot's note lands on
                    // offsetOfFirstPitch and the other notes keep their interval to it. With a
                    // first pitch of 60, offset 0 and a note at 67, that note becomes 7 and the
                    // first note becomes 0. The first pitch is read before the loop, so rewriting
                    // the first note does not change the shift for the rest. This edits the shared
                    // embellishment field, so every copy made later carries the new pitches.
                    if (makePitchRelativePredicate) {
                        List<Denotator> embellishKnots = embellishment.getFactors();
                        // A knot's factor 0 is its anchor note and factor 1 its sub-macro; the
                        // same layout is read everywhere below.
                        LimitDenotator firstEmbellishNote = (LimitDenotator)((LimitDenotator)embellishKnots.get(0)).getFactor(0);
                        NoteWrapper firstNote = new NoteWrapper(firstEmbellishNote);
                        int firstNotePitch = firstNote.getPitch();
                        for (Iterator<Denotator> iter = embellishKnots.iterator(); iter.hasNext();) {
                            // A stop request ends run here without setting any output; the same
                            // check recurs in every loop below.
                            if (myRunInfo.stopped()) return;
                            LimitDenotator nextKnot = (LimitDenotator)iter.next();
                            LimitDenotator noteDenotator = (LimitDenotator)nextKnot.getFactor(0);
                            NoteWrapper note = new NoteWrapper(noteDenotator);
                            note.setPitch(note.getPitch()-firstNotePitch+offsetOfFirstPitch);
                        }
                    }
                    // The list starts with the whole input as the only macro of level 1.
                    PowerDenotator macroInput = (PowerDenotator)input0;
                    List<Denotator> theMacroList = new ArrayList<Denotator>();
                    theMacroList.add(macroInput);
                    // FIND MACROS IN THE INPUTS
                    int currentLevel = 1;
                    // Each pass replaces the list by the sub-macros, factor 1, of every knot of
                    // every listed macro, so after the loop it holds all macros at depth
                    // recursionLevel. With recursionLevel 3 and a top macro of two knots, each
                    // with two knots below, the list grows from 1 macro to 2 to 4. A level of 1 or
                    // less keeps only the top macro, and empty sub-macros stay in the list but add
                    // no knots.
                    while (currentLevel < recursionLevel) {
                        if (myRunInfo.stopped()) return;
                        List<Denotator> tempMacroList = theMacroList;
                        theMacroList = new ArrayList<Denotator>();
                        for (int i = 0; i < tempMacroList.size(); i++) {
                            PowerDenotator currentMacro = (PowerDenotator)tempMacroList.get(i);
                            List<Denotator> knotList = currentMacro.getFactors();
                            for (int j = 0; j < knotList.size(); j++) {
                                LimitDenotator currentKnot = (LimitDenotator)knotList.get(j);
                                theMacroList.add(currentKnot.getFactor(1));
                            }
                        }
                        currentLevel++;
                    }
                    // Each knot's anchor note is tested against the predicates in a fixed order:
                    // onset, pitch, loudness, duration, voice, pitch class and then nth note.
                    for (int macroIndex = 0; macroIndex < theMacroList.size(); macroIndex++) {
                        PowerDenotator currentMacro = (PowerDenotator)theMacroList.get(macroIndex);
                        List<Denotator> anchorKnots = currentMacro.getFactors();
                        int count = 0;
                        for (Iterator<Denotator> iterator = anchorKnots.iterator(); iterator.hasNext();) {
                            if (myRunInfo.stopped()) return;
                            count++;
                            LimitDenotator nextKnot = (LimitDenotator)iterator.next();
                            LimitDenotator noteDenotator = (LimitDenotator)nextKnot.getFactor(0);
                            NoteWrapper note = new NoteWrapper(noteDenotator);
                            // Every predicate block follows one pattern. An enabled test that
                            // fails skips the knot in AND mode and falls through to the next test
                            // in OR mode. An enabled test that passes embellishes the knot and
                            // moves on in OR mode, and falls through in AND mode. A disabled test
                            // always falls through. OR thus embellishes at the first passing test,
                            // and AND only after all enabled tests pass.
                            if (onsetPredicate && ((note.getOnset() > maxOnset) || (note.getOnset() < minOnset))) {
                                if (!ORpredicates) continue;
                            }
                            else if (onsetPredicate && ORpredicates) {
                                embellishKnot(nextKnot);
                                continue;
                            }
                            // Example with both onset range 0 to 1 and pitch range 60 to 72
                            // switched on, for a note at onset 2.0 and pitch 64. In OR mode the
                            // onset test fails and falls through, the pitch test passes and the
                            // knot is embellished. In AND mode the onset failure skips the knot.
                            if (pitchPredicate && ((note.getPitch() > maxPitch) || (note.getPitch() < minPitch))) {
                                if (!ORpredicates) continue;
                            }
                            else if (pitchPredicate && ORpredicates) {
                                embellishKnot(nextKnot);
                                continue;
                            }
                            if (loudnessPredicate && ((note.getLoudness() > maxLoudness) || (note.getLoudness() < minLoudness))) {
                                if (!ORpredicates) continue;
                            }
                            else if (loudnessPredicate && ORpredicates) {
                                embellishKnot(nextKnot);
                                continue;
                            }
                            // Duration and onset are compared as doubles, so their bounds may be
                            // fractional. Pitch, loudness, voice and pitch class are compared as
                            // ints.
                            if (durationPredicate && ((note.getDuration() > maxDuration) || (note.getDuration() < minDuration))) {
                                if (!ORpredicates) continue;
                            }
                            else if (durationPredicate && ORpredicates) {
                                embellishKnot(nextKnot);
                                continue;
                            }
                            if (voicePredicate && ((note.getVoice() > maxVoice) || (note.getVoice() < minVoice))) {
                                if (!ORpredicates) continue;
                            }
                            else if (voicePredicate && ORpredicates) {
                                embellishKnot(nextKnot);
                                continue;
                            }
                            // The pitch class is taken in 0..11, so pitch 61 and pitch -11 both give class 1.
                            if (pitchClassPredicate && ((Math.floorMod(note.getPitch(), 12) > maxPitchClass) || (Math.floorMod(note.getPitch(), 12)  < minPitchClass))) {
                                if (!ORpredicates) continue;
                            }
                            else if (pitchClassPredicate && ORpredicates) {
                                embellishKnot(nextKnot);
                                continue;
                            }
                            // count starts at 1 for the first knot of each macro, so nthNote 3
                            // selects the 3rd, 6th, 9th knot of every macro. An nthNote of 0
                            // throws ArithmeticException here; the catch at the end of run reports
                            // it, and no output is set.
                            if (nthNotePredicate && !((count % nthNote) == 0)) {
                                if (!ORpredicates) continue;
                            }
                            else if (nthNotePredicate && ORpredicates) {
                                embellishKnot(nextKnot);
                                continue;
                            }
                            // Reached only when no test skipped or embellished the knot. In AND
                            // mode that means every enabled test passed, so the knot is
                            // embellished here. In OR mode it means none passed, so nothing
                            // happens. With no predicate enabled, no knot is embellished in either
                            // mode.
                            if (onsetPredicate || pitchPredicate || loudnessPredicate || durationPredicate || voicePredicate || pitchClassPredicate || nthNotePredicate)
                                if (!ORpredicates) {
                                    embellishKnot(nextKnot);
                                }
                        }
                    }
                }
            }
            catch (Exception e) {
                // Any exception in the embellishing work is an error, and the partly embellished
                // copy of input 0 is not output.
                e.printStackTrace();
                // The error text carries the exception's own description.
                addError("Embellishing failed: " + e);
                setOutput(0, null);
                return;
            }
			// Set only after every macro has been processed with no stop request and no exception.
			setOutput(0, input0);
		}

        private void embellishMacro(PowerDenotator macro) {
            if (macro.getFactorCount() == 0) return;
            List<Denotator> knots = macro.getFactors();
            for (Iterator<Denotator> iter = knots.iterator(); iter.hasNext();) {
                if (myRunInfo.stopped()) return;
                LimitDenotator nextKnot = (LimitDenotator)iter.next();
                embellishKnot(nextKnot);
            }
        }

        /**
         * Gives one anchor knot a copy of the embellishment as its sub-macro, fitted into the
         * anchor note's duration when scaling is on. The identity check skips a knot whose
         * sub-macro is the embellishment object itself. A stop request or a RubatoException
         * returns before factor 1 is replaced; the exception is dropped without adding an error.
         */
        private void embellishKnot(LimitDenotator knot) {
            if (knot.getFactor(1) == embellishment) return;
            try {
                // The scaling below works on what copy() returns, so the embellishment field that
                // later knots copy again is left as it was.
                PowerDenotator embellishmentCopy = (PowerDenotator)embellishment.copy();
                if (scaleDurationPredicate) {
                    List<Denotator> embellishKnotsList = embellishmentCopy.getFactors();
                    // durations keeps the unscaled lengths for the second loop, and notes wraps
                    // each embellishment note so that loop can rewrite it.
                    double[] durations = new double[embellishKnotsList.size()];
                    // sumOfDurations becomes the length the embellishment must fit into the anchor
                    // note: the offset before the first note plus the embellishment's span.
                    double sumOfDurations = 0.0 + offsetOfFirstDuration;
                    NoteWrapper[] notes = new NoteWrapper[embellishKnotsList.size()];
                    LimitDenotator anchorNoteDenotator = (LimitDenotator)knot.getFactor(0);
                    NoteWrapper anchorNote = new NoteWrapper(anchorNoteDenotator);
                    double durationOfAnchorNote = anchorNote.getDuration();
                    // maxTime tracks the latest end time, onset plus duration, and minOnset the
                    // earliest onset. minOnset is first taken from note 0, so a positive first
                    // onset is not lost to the 0.0 start value.
                    double maxTime = 0.0, minOnset = 0.0;
                    for (int i = 0; i < embellishKnotsList.size(); i++) {
                        if (myRunInfo.stopped()) return;
                        LimitDenotator nextKnot = (LimitDenotator)embellishKnotsList.get(i);
                        LimitDenotator noteDenotator = (LimitDenotator)nextKnot.getFactor(0);
                        NoteWrapper note = new NoteWrapper(noteDenotator);
                        notes[i] = note;
                        durations[i] = note.getDuration();
                        if (((notes[i].getOnset() + notes[i].getDuration()) > maxTime)) maxTime = (notes[i].getOnset() + notes[i].getDuration());
                        if (i == 0) {
                            minOnset = notes[0].getOnset();
                        }
                        if (notes[i].getOnset() < minOnset)	minOnset = notes[i].getOnset();
                    }
                    // A single note spans its own duration, while several notes span from the
                    // earliest onset to the latest end. Example: notes at onsets 0 and 1, each of
                    // duration 1, with offset 2 give a span of 2 and a sumOfDurations of 4.
                    if (notes.length == 1) {
                        sumOfDurations = offsetOfFirstDuration + notes[0].getDuration();
                    }
                    else if (notes.length > 1) {
                        sumOfDurations = offsetOfFirstDuration + maxTime - minOnset;
                    }
                    // Prints the computed length to standard output on every call.
                    System.out.println("SUM DUR: " + sumOfDurations);
                    double newOnset = 0.0 + offsetOfFirstDuration;
                    // The ratio anchor duration / sumOfDurations maps embellishment time into
                    // anchor time. Continuing the example with an anchor duration of 2, the ratio
                    // is 0.5 and the scaled offset is 1.
                    double scaledOffsetOfFirstDuration = offsetOfFirstDuration * (durationOfAnchorNote/sumOfDurations);
                    for (int i = 0; i < embellishKnotsList.size(); i++)        {
                        if (myRunInfo.stopped()) return;
                        // Each note keeps its distance from the earliest onset, scaled by the
                        // ratio and moved back by the scaled offset. In the example the notes move
                        // to onsets 1 and 1.5 with durations 0.5 each. The new onsets start from
                        // the scaled offset and are not shifted by the anchor's own onset.
                        notes[i].setDuration((durationOfAnchorNote/sumOfDurations)*durations[i]);
                        newOnset = (notes[i].getOnset()-minOnset)*(durationOfAnchorNote/sumOfDurations)+scaledOffsetOfFirstDuration;
                        notes[i].setOnset(newOnset);
                    }
                    // Sets the anchor note's duration to the scaled offset, 1 in the example, so
                    // it covers the time before the first embellishment note; with an offset of 0
                    // the anchor gets duration 0.
                    if (adjustDurationOfAnchorNote) anchorNote.setDuration(scaledOffsetOfFirstDuration);
                }
                // Replace mode drops whatever sub-macro the knot had. Union mode merges the old
                // sub-macro with the new copy through PowerDenotator.union and stores the result.
                if (!unionEmbellishmentPredicate) knot.setFactor(1, embellishmentCopy);
                else {
                    PowerDenotator macro = (PowerDenotator)knot.getFactor(1);
                    PowerDenotator unionMacro = macro.union(embellishmentCopy);
                    knot.setFactor(1, unionMacro);
                }
            }
            catch (RubatoException e) {}
        }
	    
		public String getGroup() {
			return "Score";
		}
	    
		public String getName() {
			return "MacroPredicateSelect";
		}
	    
		/**
		 * Returns a fresh instance with default settings after init, not one carrying this
		 * instance's settings.
		 */
		public Rubette newInstance() {
			MacroSelectPredicateRubette newRubette = new MacroSelectPredicateRubette();
			newRubette.init();
			return newRubette;
		}
	    
		public boolean hasProperties() {
			return true;
		}
	    
		/**
		 * Builds the panel on the first call and returns that same panel on later calls. The
		 * widgets start from the current field values. applyProperties and revertProperties read
		 * and write these widget fields, so they rely on this method having run first.
		 */
		public JComponent getProperties() {
			if (properties == null) {
			    properties = new JPanel();
                properties.setLayout(new BoxLayout(properties, BoxLayout.Y_AXIS));
                JPanel onsetPanel = new JPanel();
                onsetPanel.setLayout(new BoxLayout(onsetPanel, BoxLayout.X_AXIS));
                onsetCheckBox = new JCheckBox("Onset between", onsetPredicate);
                    onsetMinTextField = new JTextField(new Double(minOnset).toString());
                    onsetMaxTextField = new JTextField(new Double(maxOnset).toString());
                    onsetPanel.add(onsetCheckBox);
                    onsetPanel.add(onsetMinTextField);
                    onsetPanel.add(Box.createHorizontalStrut(10));
                    onsetPanel.add(onsetMaxTextField);
                JPanel pitchPanel = new JPanel();
                pitchPanel.setLayout(new BoxLayout(pitchPanel, BoxLayout.X_AXIS));
                    pitchCheckBox = new JCheckBox("Pitch between ", pitchPredicate);
                    pitchMinTextField = new JTextField(new Integer(minPitch).toString());
                    pitchMaxTextField = new JTextField(new Integer(maxPitch).toString());
                    pitchPanel.add(pitchCheckBox);
                    pitchPanel.add(pitchMinTextField);
                    pitchPanel.add(Box.createHorizontalStrut(10));
                    pitchPanel.add(pitchMaxTextField);
                JPanel loudnessPanel = new JPanel();
                loudnessPanel.setLayout(new BoxLayout(loudnessPanel, BoxLayout.X_AXIS));
                    loudnessCheckBox = new JCheckBox("Loudness between ", loudnessPredicate);
                    loudnessMinTextField = new JTextField(new Integer(minLoudness).toString());
                    loudnessMaxTextField = new JTextField(new Integer(maxLoudness).toString());
                    loudnessPanel.add(loudnessCheckBox);
                    loudnessPanel.add(loudnessMinTextField);
                    loudnessPanel.add(Box.createHorizontalStrut(10));
                    loudnessPanel.add(loudnessMaxTextField);
                JPanel durationPanel = new JPanel();
                durationPanel.setLayout(new BoxLayout(durationPanel, BoxLayout.X_AXIS));
                    durationCheckBox = new JCheckBox("Duration between ", durationPredicate);
                    durationMinTextField = new JTextField(new Double(minDuration).toString());
                    durationMaxTextField = new JTextField(new Double(maxDuration).toString());
                    durationPanel.add(durationCheckBox);
                    durationPanel.add(durationMinTextField);
                    durationPanel.add(Box.createHorizontalStrut(10));
                    durationPanel.add(durationMaxTextField);
                JPanel voicePanel = new JPanel();
                voicePanel.setLayout(new BoxLayout(voicePanel, BoxLayout.X_AXIS));
                    voiceCheckBox = new JCheckBox("Voice between ", voicePredicate);
                    voiceMinTextField = new JTextField(new Integer(minVoice).toString());
                    voiceMaxTextField = new JTextField(new Integer(maxVoice).toString());
                    voicePanel.add(voiceCheckBox);
                    voicePanel.add(voiceMinTextField);
                    voicePanel.add(Box.createHorizontalStrut(10));
                    voicePanel.add(voiceMaxTextField);
                JPanel pitchClassPanel = new JPanel();
                pitchClassPanel.setLayout(new BoxLayout(pitchClassPanel, BoxLayout.X_AXIS));
                    pitchClassCheckBox = new JCheckBox("Pitch class between ", pitchClassPredicate);
                    pitchClassMinTextField = new JTextField(new Integer(minPitchClass).toString());
                    pitchClassMaxTextField = new JTextField(new Integer(maxPitchClass).toString());
                    pitchClassPanel.add(pitchClassCheckBox);
                    pitchClassPanel.add(pitchClassMinTextField);
                    pitchClassPanel.add(Box.createHorizontalStrut(10));
                    pitchClassPanel.add(pitchClassMaxTextField);
                JPanel nthNotePanel = new JPanel();
                nthNotePanel.setLayout(new BoxLayout(nthNotePanel, BoxLayout.X_AXIS));
                    nthNoteCheckBox = new JCheckBox("Every n-th note", nthNotePredicate);
                    nthNoteTextField = new JTextField(new Integer(nthNote).toString());
                    nthNotePanel.add(nthNoteCheckBox);
                    nthNotePanel.add(nthNoteTextField);
                nthNotePanel.add(Box.createHorizontalStrut(30));
                properties.add(onsetPanel);
                properties.add(Box.createVerticalStrut(10));
                properties.add(pitchPanel);
                properties.add(Box.createVerticalStrut(10));
                properties.add(loudnessPanel);
                properties.add(Box.createVerticalStrut(10));
                properties.add(durationPanel);
                properties.add(Box.createVerticalStrut(10));
                properties.add(voicePanel);
                properties.add(Box.createVerticalStrut(10));
                properties.add(pitchClassPanel);
                properties.add(Box.createVerticalStrut(10));
                properties.add(nthNotePanel);
                properties.add(Box.createVerticalStrut(10));
                JSeparator separator = new JSeparator(JSeparator.HORIZONTAL);
                properties.add(separator);
                properties.add(Box.createVerticalStrut(10));
                // The button group keeps OR and AND exclusive. applyProperties reads only the OR
                // button, so selecting AND stores ORpredicates as false.
                ButtonGroup buttonGroup = new ButtonGroup();
                    ORButton = new JRadioButton("OR");
                    buttonGroup.add(ORButton);
                    ANDButton = new JRadioButton("AND");
                    buttonGroup.add(ANDButton);
                    ORButton.setSelected(ORpredicates);
                    ANDButton.setSelected(!ORpredicates);
                Box buttonBox = Box.createHorizontalBox();
                    buttonBox.add(Box.createHorizontalGlue());
                    buttonBox.add(ANDButton);
                    buttonBox.add(Box.createHorizontalStrut(10));
                    buttonBox.add(ORButton);
                    buttonBox.add(Box.createHorizontalGlue());
                buttonBox.setBorder(Utilities.makeTitledBorder("Boolean operator"));
                properties.add(buttonBox);
                properties.add(Box.createVerticalStrut(10));
                JPanel makePitchRelativePanel = new JPanel();
                makePitchRelativePanel.setLayout(new BoxLayout(makePitchRelativePanel, BoxLayout.X_AXIS));
                // The relative-pitch box and its offset field map to makePitchRelativePredicate
                // and offsetOfFirstPitch, which run applies before any knot is tested.
                makePitchRelativeCheckBox = new JCheckBox("Relative pitch for embellishment notes     First pitch offset:", makePitchRelativePredicate);
                offsetOfFirstPitchTextField = new JTextField(new Integer(offsetOfFirstPitch).toString());
                makePitchRelativePanel.add(makePitchRelativeCheckBox);
                makePitchRelativePanel.add(offsetOfFirstPitchTextField);
                JPanel scaleDurationPanel = new JPanel();
                scaleDurationPanel.setLayout(new BoxLayout(scaleDurationPanel, BoxLayout.X_AXIS));
                // The scaling box and its offset field map to scaleDurationPredicate and
                // offsetOfFirstDuration, which embellishKnot uses for every embellished knot.
                scaleDurationCheckBox = new JCheckBox("Scale durations to fit anchor note           First duration offset:", scaleDurationPredicate);
                durationOffsetTextField = new JTextField(new Double(offsetOfFirstDuration).toString());
                scaleDurationPanel.add(scaleDurationCheckBox);
                scaleDurationPanel.add(durationOffsetTextField);
                JPanel adjustDurationOfAnchorNotePanel = new JPanel();
                adjustDurationOfAnchorNotePanel.setLayout(new BoxLayout(adjustDurationOfAnchorNotePanel, BoxLayout.X_AXIS));
                adjustDurationOfAnchorNoteCheckBox = new JCheckBox("Adjust duration of anchor note", adjustDurationOfAnchorNote);
                adjustDurationOfAnchorNotePanel.add(adjustDurationOfAnchorNoteCheckBox);
                JPanel unionEmbellishmentPanel = new JPanel();
                unionEmbellishmentPanel.setLayout(new BoxLayout(unionEmbellishmentPanel, BoxLayout.X_AXIS));
                    unionEmbellishmentCheckBox = new JCheckBox("Union embellishments", unionEmbellishmentPredicate);
                    unionEmbellishmentPanel.add(unionEmbellishmentCheckBox);
                JPanel recursionLevelPanel = new JPanel();
                recursionLevelPanel.setLayout(new BoxLayout(recursionLevelPanel, BoxLayout.X_AXIS));
                // Parsed as an int by applyProperties; see run for how the depth picks the macros.
                recursionLevelTextField = new JTextField(new Integer(recursionLevel).toString());
                recursionLevelPanel.add(recursionLevelTextField);
                recursionLevelPanel.setBorder(Utilities.makeTitledBorder("Recursion Level"));
                properties.add(makePitchRelativePanel);
                properties.add(Box.createVerticalStrut(10));
                properties.add(scaleDurationPanel);
                properties.add(Box.createVerticalStrut(10));
                properties.add(adjustDurationOfAnchorNotePanel);
                properties.add(Box.createVerticalStrut(10));
                properties.add(unionEmbellishmentPanel);
                properties.add(Box.createVerticalStrut(10));
                properties.add(recursionLevelPanel);
                properties.add(Box.createVerticalStrut(10));
            }
			return properties;
		}
	    
		/**
		 * Copies widget state into the fields. Each min and max pair is parsed in one try block,
		 * so if min parses and max does not, the new min is kept, max keeps its old value and both
		 * fields are reset to the stored values. For example, min "3" and max "x" leave minPitch
		 * at 3 and maxPitch unchanged. Bad numbers never make it return false; it always returns
		 * true.
		 */
		public boolean applyProperties() {
			// The check box state is stored even when its numbers fail to parse.
			onsetPredicate = onsetCheckBox.isSelected();
			try {
				minOnset = Double.parseDouble(onsetMinTextField.getText());
                maxOnset = Double.parseDouble(onsetMaxTextField.getText());
			} catch(NumberFormatException e) {
				onsetMinTextField.setText(new Double(minOnset).toString());
                onsetMaxTextField.setText(new Double(maxOnset).toString());
			}
			pitchPredicate = pitchCheckBox.isSelected();
			try {
				minPitch = Integer.parseInt(pitchMinTextField.getText());
                maxPitch = Integer.parseInt(pitchMaxTextField.getText());
			} catch(NumberFormatException e) {
				pitchMinTextField.setText(new Integer(minPitch).toString());
                pitchMaxTextField.setText(new Integer(maxPitch).toString());
			}
			loudnessPredicate = loudnessCheckBox.isSelected();
			try {
				minLoudness = Integer.parseInt(loudnessMinTextField.getText());
                maxLoudness = Integer.parseInt(loudnessMaxTextField.getText());
			} catch(NumberFormatException e) {
				loudnessMinTextField.setText(new Integer(minLoudness).toString());
                loudnessMaxTextField.setText(new Integer(maxLoudness).toString());
			}
			durationPredicate = durationCheckBox.isSelected();
			try {
				minDuration = Double.parseDouble(durationMinTextField.getText());
                maxDuration = Double.parseDouble(durationMaxTextField.getText());
			} catch(NumberFormatException e) {
				durationMinTextField.setText(new Double(minDuration).toString());
                durationMaxTextField.setText(new Double(maxDuration).toString());
			}
			voicePredicate = voiceCheckBox.isSelected();
			try {
				minVoice = Integer.parseInt(voiceMinTextField.getText());
                maxVoice = Integer.parseInt(voiceMaxTextField.getText());
			} catch(NumberFormatException e) {
				voiceMinTextField.setText(new Integer(minVoice).toString());
                voiceMaxTextField.setText(new Integer(maxVoice).toString());
			}
			pitchClassPredicate = pitchClassCheckBox.isSelected();
			try   {
				minPitchClass = Integer.parseInt(pitchClassMinTextField.getText());
                maxPitchClass = Integer.parseInt(pitchClassMaxTextField.getText());
			}	catch(NumberFormatException e) {
				pitchClassMinTextField.setText(new Integer(minPitchClass).toString());
                pitchClassMaxTextField.setText(new Integer(maxPitchClass).toString());
			}
			nthNotePredicate = nthNoteCheckBox.isSelected();
			try {
				nthNote = Integer.parseInt(nthNoteTextField.getText());
			} catch(NumberFormatException e) {
				nthNoteTextField.setText(new Integer(nthNote).toString());
			}
            // The single-value fields follow the same rule: on a parse failure the old value is
            // kept and written back to the text field.
            unionEmbellishmentPredicate = unionEmbellishmentCheckBox.isSelected();
            makePitchRelativePredicate = makePitchRelativeCheckBox.isSelected();
            try {
                offsetOfFirstPitch = Integer.parseInt(offsetOfFirstPitchTextField.getText());
            }
            catch(NumberFormatException e) {
                offsetOfFirstPitchTextField.setText(new Integer(offsetOfFirstPitch).toString());
            }
            scaleDurationPredicate = scaleDurationCheckBox.isSelected();
            try {
                offsetOfFirstDuration = Double.parseDouble(durationOffsetTextField.getText());
            }
            catch(NumberFormatException e) {
                durationOffsetTextField.setText(new Double(offsetOfFirstDuration).toString());
            }
            adjustDurationOfAnchorNote = adjustDurationOfAnchorNoteCheckBox.isSelected();
            try {
                recursionLevel = Integer.parseInt(recursionLevelTextField.getText());
            }
            catch(NumberFormatException e) {
                recursionLevelTextField.setText(new Integer(recursionLevel).toString());
            }
            ORpredicates = ORButton.isSelected();
			return true;
		}
	    
		/**
		 * Sets every widget back to the stored field values, discarding edits that applyProperties
		 * has not yet stored.
		 */
		public void revertProperties()
		{
            makePitchRelativeCheckBox.setSelected(makePitchRelativePredicate);
            offsetOfFirstPitchTextField.setText(new Integer(offsetOfFirstPitch).toString());
            unionEmbellishmentCheckBox.setSelected(unionEmbellishmentPredicate);
            scaleDurationCheckBox.setSelected(scaleDurationPredicate);
            durationOffsetTextField.setText(new Double(offsetOfFirstDuration).toString());
            adjustDurationOfAnchorNoteCheckBox.setSelected(adjustDurationOfAnchorNote);
            recursionLevelTextField.setText(new Integer(recursionLevel).toString());
            ORButton.setSelected(ORpredicates);
            ANDButton.setSelected(!ORpredicates);

            onsetCheckBox.setSelected(onsetPredicate);
            onsetMinTextField.setText(new Double(minOnset).toString());
            onsetMaxTextField.setText(new Double(maxOnset).toString());
            pitchCheckBox.setSelected(pitchPredicate);
            pitchMinTextField.setText(new Integer(minPitch).toString());
            pitchMaxTextField.setText(new Integer(maxPitch).toString());
            loudnessCheckBox.setSelected(loudnessPredicate);
            loudnessMinTextField.setText(new Integer(minLoudness).toString());
            loudnessMaxTextField.setText(new Integer(maxLoudness).toString());
            durationCheckBox.setSelected(durationPredicate);
            durationMinTextField.setText(new Double(minDuration).toString());
            durationMaxTextField.setText(new Double(maxDuration).toString());
            voiceCheckBox.setSelected(voicePredicate);
            voiceMinTextField.setText(new Integer(minVoice).toString());
            voiceMaxTextField.setText(new Integer(maxVoice).toString());
            pitchClassCheckBox.setSelected(pitchClassPredicate);
            pitchClassMinTextField.setText(new Integer(minPitchClass).toString());
            pitchClassMaxTextField.setText(new Integer(maxPitchClass).toString());
            nthNoteCheckBox.setSelected(nthNotePredicate);
            nthNoteTextField.setText(new Integer(nthNote).toString());
        }
	    
		public String getShortDescription() {
            return "Outputs an embellished MacroScore denotator";
		}
	    
		public ImageIcon getIcon() {
			return icon;
		}
	    
		public String getLongDescription()
		{
			return "The MacroSelectPredicate Rubette enriches the selected knots of a "+
			"given MacroScore denotator with the notes of another " +
			" MacroScore denotator based on the predicates";
		}
	    
		/**
		 * Index 0 gets the tip for the score to embellish; any other index gets the tip for the
		 * embellishment.
		 */
		public String getInTip(int i)
		{
			if (i == 0)
			{
				return "the MacroScore denotator you want to embellish";
			}
			return "the embellishment MacroScore denotator";
		}
	    
		public String getOutTip(int i)
		{
			return "Output denotator #"+i;
		}

		/**
		 * Writes one empty element per setting, booleans as the strings true and false and numbers
		 * as their values, in the exact order that fromXML reads them.
		 */
		public void toXML(XMLWriter writer) 
		{
            writer.empty(UNION_EMBELLISHMENT, new Object[] { "value", unionEmbellishmentPredicate ? "true" : "false" });
            writer.empty(MAKE_PITCH_RELATIVE, new Object[] { "value", makePitchRelativePredicate ? "true" : "false" });
            writer.empty(OFFSET_OF_FIRST_PITCH, new Object[] { "value", offsetOfFirstPitch });

            writer.empty(SCALE_DURATION, new Object[] { "value", scaleDurationPredicate ? "true" : "false" });
            writer.empty(OFFSET_OF_FIRST_DURATION, new Object[] { "value", offsetOfFirstDuration });
            writer.empty(ADJUST_DURATION_OF_ANCHOR_NOTE, new Object[] { "value", adjustDurationOfAnchorNote ? "true" : "false" });
            writer.empty(OR_PREDICATES, new Object[] { "value", ORpredicates ? "true" : "false" });
            writer.empty(RECURSION_LEVEL, new Object[] { "value", recursionLevel });
            writer.empty(ONSET_PREDICATE, new Object[] { "value", onsetPredicate ? "true" : "false" });
            writer.empty(ONSET_MIN, new Object[] { "value", minOnset });
            writer.empty(ONSET_MAX, new Object[] { "value", maxOnset });
            writer.empty(PITCH_PREDICATE, new Object[] { "value", pitchPredicate ? "true" : "false" });
            writer.empty(PITCH_MIN, new Object[] { "value", minPitch });
            writer.empty(PITCH_MAX, new Object[] { "value", maxPitch });
            writer.empty(LOUDNESS_PREDICATE, new Object[] { "value", loudnessPredicate ? "true" : "false" });
            writer.empty(LOUDNESS_MIN, new Object[] { "value", minLoudness });
            writer.empty(LOUDNESS_MAX, new Object[] { "value", maxLoudness });
            writer.empty(DURATION_PREDICATE, new Object[] { "value", durationPredicate ? "true" : "false" });
            writer.empty(DURATION_MIN, new Object[] { "value", minDuration });
            writer.empty(DURATION_MAX, new Object[] { "value", maxDuration });
            writer.empty(VOICE_PREDICATE, new Object[] { "value", voicePredicate ? "true" : "false" });
            writer.empty(VOICE_MIN, new Object[] { "value", minVoice });
            writer.empty(VOICE_MAX, new Object[] { "value", maxVoice });
            writer.empty(PITCHCLASS_PREDICATE, new Object[] { "value", pitchClassPredicate ? "true" : "false" });
            writer.empty(PITCHCLASS_MIN, new Object[] { "value", minPitchClass });
            writer.empty(PITCHCLASS_MAX, new Object[] { "value", maxPitchClass });
            writer.empty(NTHNOTE_PREDICATE, new Object[] { "value", nthNotePredicate ? "true" : "false" });
            writer.empty(NTHNOTE, new Object[] { "value", nthNote });
		}

		/**
		 * Reads the settings back by walking the siblings in the order toXML wrote them; a missing
		 * or out-of-order element makes it return null. A boolean is true only for the exact
		 * string true. Each number read is given a fallback: 0, or 1 for the recursion level. The
		 * values go into a new, initialised instance rather than into this one.
		 */
		public Rubette fromXML(XMLReader reader, Element self)
		{
            Element child = XMLReader.getChild(self, UNION_EMBELLISHMENT);
			if (child == null) return null;
            String val = child.getAttribute("value");
			// Any value other than the exact string true, including a missing attribute, reads as
			// false; the same holds for every boolean below.
			boolean union = val.equals("true");

            child = XMLReader.getNextSibling(child, MAKE_PITCH_RELATIVE);
			if (child == null) return null;
            val = child.getAttribute("value");
			boolean pitchRelative = val.equals("true");

            child = XMLReader.getNextSibling(child, OFFSET_OF_FIRST_PITCH);
			if (child == null) return null;
            int firstPitch = XMLReader.getIntAttribute(child, "value", 0);

            child = XMLReader.getNextSibling(child, SCALE_DURATION);
			if (child == null) return null;
            val = child.getAttribute("value");
			boolean durationScale = val.equals("true");

            child = XMLReader.getNextSibling(child, OFFSET_OF_FIRST_DURATION);
			if (child == null) return null;
            double firstDuration = XMLReader.getRealAttribute(child, "value", 0.0);

            child = XMLReader.getNextSibling(child, ADJUST_DURATION_OF_ANCHOR_NOTE);
			if (child == null) return null;
            val = child.getAttribute("value");
			boolean adjustDuration = val.equals("true");

            child = XMLReader.getNextSibling(child, OR_PREDICATES);
			if (child == null) return null;
            val = child.getAttribute("value");
			boolean ORpred = val.equals("true");

            child = XMLReader.getNextSibling(child, RECURSION_LEVEL);
			if (child == null) return null;
            int recLevel = XMLReader.getIntAttribute(child, "value", 1);

            child = XMLReader.getNextSibling(child, ONSET_PREDICATE);
			if (child == null) return null;
            val = child.getAttribute("value");
			boolean onsetPred = val.equals("true");

            child = XMLReader.getNextSibling(child, ONSET_MIN);
			if (child == null) return null;
            double onsetMin = XMLReader.getRealAttribute(child, "value", 0.0);

            child = XMLReader.getNextSibling(child, ONSET_MAX);
			if (child == null) return null;
            double onsetMax = XMLReader.getRealAttribute(child, "value", 0.0);

            child = XMLReader.getNextSibling(child, PITCH_PREDICATE);
			if (child == null) return null;
            val = child.getAttribute("value");
			boolean pitchPred = val.equals("true");

            child = XMLReader.getNextSibling(child, PITCH_MIN);
			if (child == null) return null;
            int pitchMin = XMLReader.getIntAttribute(child, "value", 0);

            child = XMLReader.getNextSibling(child, PITCH_MAX);
			if (child == null) return null;
            int pitchMax = XMLReader.getIntAttribute(child, "value", 0);

            child = XMLReader.getNextSibling(child, LOUDNESS_PREDICATE);
			if (child == null) return null;
            val = child.getAttribute("value");
			boolean loudnessPred = val.equals("true");

            child = XMLReader.getNextSibling(child, LOUDNESS_MIN);
			if (child == null) return null;
            int loudnessMin = XMLReader.getIntAttribute(child, "value", 0);

            child = XMLReader.getNextSibling(child, LOUDNESS_MAX);
			if (child == null) return null;
            int loudnessMax = XMLReader.getIntAttribute(child, "value", 0);

            child = XMLReader.getNextSibling(child, DURATION_PREDICATE);
			if (child == null) return null;
            val = child.getAttribute("value");
			boolean durationPred = val.equals("true");

            child = XMLReader.getNextSibling(child, DURATION_MIN);
			if (child == null) return null;
            double durationMin = XMLReader.getRealAttribute(child, "value", 0.0);

            child = XMLReader.getNextSibling(child, DURATION_MAX);
			if (child == null) return null;
            double durationMax = XMLReader.getRealAttribute(child, "value", 0.0);

            child = XMLReader.getNextSibling(child, VOICE_PREDICATE);
			if (child == null) return null;
            val = child.getAttribute("value");
			boolean voicePred = val.equals("true");

            child = XMLReader.getNextSibling(child, VOICE_MIN);
			if (child == null) return null;
            int voiceMin = XMLReader.getIntAttribute(child, "value", 0);

            child = XMLReader.getNextSibling(child, VOICE_MAX);
			if (child == null) return null;
            int voiceMax = XMLReader.getIntAttribute(child, "value", 0);

            child = XMLReader.getNextSibling(child, PITCHCLASS_PREDICATE);
			if (child == null) return null;
            val = child.getAttribute("value");
			boolean pitchClassPred = val.equals("true");

            child = XMLReader.getNextSibling(child, PITCHCLASS_MIN);
			if (child == null) return null;
            int pitchClassMin = XMLReader.getIntAttribute(child, "value", 0);

            child = XMLReader.getNextSibling(child, PITCHCLASS_MAX);
			if (child == null) return null;
            int pitchClassMax = XMLReader.getIntAttribute(child, "value", 0);

            child = XMLReader.getNextSibling(child, NTHNOTE_PREDICATE);
			if (child == null) return null;
            val = child.getAttribute("value");
			boolean nthNotePred = val.equals("true");

            child = XMLReader.getNextSibling(child, NTHNOTE);
			if (child == null) return null;
            int nth = XMLReader.getIntAttribute(child, "value", 0);
            
            // init runs before the fields are filled, so the restored instance has its forms
            // before it is ever run.
            MacroSelectPredicateRubette rubette = new MacroSelectPredicateRubette();
			rubette.init();
            rubette.unionEmbellishmentPredicate = union;
            rubette.makePitchRelativePredicate = pitchRelative;
            rubette.offsetOfFirstPitch = firstPitch;
            rubette.scaleDurationPredicate = durationScale;
            rubette.offsetOfFirstDuration = firstDuration;
            rubette.adjustDurationOfAnchorNote = adjustDuration;
            rubette.ORpredicates = ORpred;
            rubette.recursionLevel = recLevel;
            rubette.onsetPredicate = onsetPred;
            rubette.minOnset = onsetMin;
            rubette.maxOnset = onsetMax;
            rubette.pitchPredicate = pitchPred;
            rubette.minPitch = pitchMin;
            rubette.maxPitch = pitchMax;
            rubette.loudnessPredicate = loudnessPred;
            rubette.minLoudness = loudnessMin;
            rubette.maxLoudness = loudnessMax;
            rubette.durationPredicate = durationPred;
            rubette.minDuration = durationMin;
            rubette.maxDuration = durationMax;
            rubette.voicePredicate = voicePred;
            rubette.minVoice = voiceMin;
            rubette.maxVoice = voiceMax;
            rubette.pitchClassPredicate = pitchClassPred;
            rubette.minPitchClass = pitchClassMin;
            rubette.maxPitchClass = pitchClassMax;
            rubette.nthNotePredicate = nthNotePred;
            rubette.nthNote = nth;
			return rubette;
		}

        /**
         * Reads and writes a Note limit denotator by factor position: 0 is the onset as a real, 1
         * the pitch as a rational, 2 the loudness and 4 the voice as integers, and 3 the duration
         * as a real. The getters cast, so a note with other element types throws
         * ClassCastException, which run's catch reports. The setters change the wrapped note
         * itself.
         */
        private class NoteWrapper {
            private LimitDenotator note;

            public NoteWrapper(LimitDenotator note) {
                this.note = note;
            }

            public NoteWrapper(double onset, int pitch, int loudness, double duration, int voice) {
                note = (LimitDenotator)noteForm.createDefaultDenotator();
                setOnset(onset);
                setPitch(pitch);
                setLoudness(loudness);
                setDuration(duration);
                setVoice(voice);
            }

            public NoteWrapper() {
                note = (LimitDenotator)noteForm.createDefaultDenotator();
            }

            public LimitDenotator getNoteDenotator() {
                return note;
            }

            public double getOnset() {
                Denotator d = note.getFactor(0);
                return ((RElement)((SimpleDenotator)d).getElement()).getValue();
            }

            public int getPitch() {
                Denotator d = note.getFactor(1);
                // Pitch is stored as a rational and only its intValue is used, so all pitch
                // arithmetic in this class works on ints.
                return (((QElement)((SimpleDenotator)d).getElement()).getValue()).intValue();
            }

            public int getLoudness() {
                Denotator d = note.getFactor(2);
                return ((ZElement)((SimpleDenotator)d).getElement()).getValue();
            }

            public double getDuration() {
                Denotator d = note.getFactor(3);
                return ((RElement)((SimpleDenotator)d).getElement()).getValue();
            }

            public int getVoice() {
                Denotator d = note.getFactor(4);
                return ((ZElement)((SimpleDenotator)d).getElement()).getValue();
            }

            /**
             * Each setter builds a new simple denotator named emptyName and puts it at its factor
             * position. Any exception is dropped, and the note then keeps its old factor.
             */
            public void setOnset(double onset) {
                try {
                    Denotator onsetDenotator = new SimpleDenotator(emptyName, onsetForm, new RElement(onset));
                    note.setFactor(0, onsetDenotator);
                }
                catch (Exception e) {}
            }

            public void setPitch(int pitch) {
                try {
                    // Writes the int pitch back as a rational element.
                    Denotator pitchDenotator = new SimpleDenotator(emptyName, pitchForm, new QElement(pitch));
                    note.setFactor(1, pitchDenotator);
                }
                catch (Exception e) {}
            }

            public void setLoudness(int loudness) {
                try {
                    Denotator loudnessDenotator = new SimpleDenotator(emptyName, loudnessForm, new ZElement(loudness));
                    note.setFactor(2, loudnessDenotator);
                }
                catch (Exception e) {}
            }

            public void setDuration(double duration) {
                try {
                    Denotator durationDenotator = new SimpleDenotator(emptyName, durationForm, new RElement(duration));
                    note.setFactor(3, durationDenotator);
                }
                catch (Exception e) {}
            }

            public void setVoice(int voice) {
                try {
                    Denotator voiceDenotator = new SimpleDenotator(emptyName, voiceForm, new ZElement(voice));
                    note.setFactor(4, voiceDenotator);
                }
                catch (Exception e) {}
            }
        }
}
