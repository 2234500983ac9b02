/*
 * Converts between a list of notes and the host's Score denotators, and a Score XML block. The
 * denotator constructor reads the five Note factors by position and sorts the notes. getDenotator
 * rebuilds the factors in the same positions, using forms looked up by name in the system
 * repository. toXML and make write and read one Note element per note. The remaining methods query
 * the list: lowest pitch, the note nearest an onset, and pitch classes.
 */
package ch.qualaro.rubettes.bollyfux.score;

import ch.qualaro.rubettes.bollyfux.score.note.Note;
import ch.qualaro.rubettes.bollyfux.utilities.Rubatisable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.rubato.base.Repository;
import org.rubato.base.RubatoException;
import org.rubato.math.arith.Rational;
import org.rubato.math.module.ModuleElement;
import org.rubato.math.module.QElement;
import org.rubato.math.module.RElement;
import org.rubato.math.module.ZElement;
import org.rubato.math.module.ZnElement;
import org.rubato.math.yoneda.Denotator;
import org.rubato.math.yoneda.LimitDenotator;
import org.rubato.math.yoneda.LimitForm;
import org.rubato.math.yoneda.PowerDenotator;
import org.rubato.math.yoneda.PowerForm;
import org.rubato.math.yoneda.SimpleDenotator;
import org.rubato.math.yoneda.SimpleForm;
import org.rubato.xml.XMLReader;
import org.rubato.xml.XMLWriter;
import org.w3c.dom.Element;

/**
 * A list of notes, read from and turned into a denotator of the host's Score form, a power of
 * Note = Limit[Onset, Pitch, Loudness, Duration, Voice].
 */
public class Score extends ArrayList<Note> implements Rubatisable {

	private static final long serialVersionUID = 1L;

	public Score() {
		super();
	}

	/**
	 * The notes of a Score denotator in onset order; a null denotator gives an empty score.
	 */
	public Score(Denotator scoreDenotator) {
		this();
		if (scoreDenotator != null) {
			// Each factor must be a Note limit with a real onset, rational pitch, integer
			// loudness, real duration and integer voice at positions 0 to 4; otherwise the casts
			// throw ClassCastException.
			for (Denotator noteDenotator : ((PowerDenotator) scoreDenotator).getFactors()) {
				LimitDenotator note = (LimitDenotator) noteDenotator;
				add(new Note(
						((RElement) ((SimpleDenotator) note.getFactor(0)).getElement()).getValue(),
						((QElement) ((SimpleDenotator) note.getFactor(1)).getElement()).getValue(),
						((ZElement) ((SimpleDenotator) note.getFactor(2)).getElement()).getValue(),
						((RElement) ((SimpleDenotator) note.getFactor(3)).getElement()).getValue(),
						((ZElement) ((SimpleDenotator) note.getFactor(4)).getElement()).getValue()));
			}
			// Sorts with Note.compareTo (by onset, then voice, then pitch), so the factor order in
			// the denotator does not matter.
			Collections.sort(this);
		}
	}

	private static SimpleDenotator makeSimpleDenotator(String formName, ModuleElement element) {
		SimpleForm form = (SimpleForm) Repository.systemRepository().getForm(formName);
		return new SimpleDenotator(null, form, element);
	}

	@Override
	public Denotator getDenotator() {
		Repository repository = Repository.systemRepository();
		List<Denotator> noteDenotatorList = new ArrayList<Denotator>(size());
		try {
			for (Note note : this) {
				// Factors are added in the Note form's order, the same positions that the
				// denotator constructor reads.
				List<Denotator> factorList = new ArrayList<Denotator>(5);
				factorList.add(makeSimpleDenotator("Onset", new RElement(note.getOnset())));
				factorList.add(makeSimpleDenotator("Pitch", new QElement(note.getPitch())));
				factorList.add(makeSimpleDenotator("Loudness", new ZElement(note.getLoudness())));
				factorList.add(makeSimpleDenotator("Duration", new RElement(note.getDuration())));
				factorList.add(makeSimpleDenotator("Voice", new ZElement(note.getVoice())));
				noteDenotatorList.add(new LimitDenotator(null, (LimitForm) repository.getForm("Note"), factorList));
			}
			return new PowerDenotator(null, (PowerForm) repository.getForm("Score"), noteDenotatorList);
		} catch (RubatoException rubatoException) {
			throw new RuntimeException(rubatoException);
		}
	}

	@Override
	public void toXML(XMLWriter xmlWriter) {
		xmlWriter.openBlock("Score");
		// The pitch is written as numerator and denominator, so make reads back the exact rational
		// value.
		for (Note note : this)
			xmlWriter.empty("Note", "onset", note.getOnset(), "numerator", note.getPitch().getNumerator(),
					"denominator", note.getPitch().getDenominator(), "loudness", note.getLoudness(),
					"duration", note.getDuration(), "voice", note.getVoice());
		xmlWriter.closeBlock();
	}

	/**
	 * Reads a score written by toXML; a null element gives an empty score.
	 */
	public static Score make(XMLReader xmlReader, Element scoreElement) {
		Score score = new Score();
		Element noteElement = scoreElement != null ? XMLReader.getChild(scoreElement, "Note") : null;
		while (noteElement != null) {
			// Missing attributes fall back to onset 0.0, pitch 0/1, loudness 0, duration 0.0 and
			// voice 0; notes keep their written order, without sorting.
			score.add(new Note(
					XMLReader.getRealAttribute(noteElement, "onset", 0.0),
					new Rational(XMLReader.getIntAttribute(noteElement, "numerator", 0), XMLReader.getIntAttribute(noteElement, "denominator", 1)),
					XMLReader.getIntAttribute(noteElement, "loudness", 0),
					XMLReader.getRealAttribute(noteElement, "duration", 0.0),
					XMLReader.getIntAttribute(noteElement, "voice", 0)));
			noteElement = XMLReader.getNextSibling(noteElement, "Note");
		}
		return score;
	}

	public Rational getLowestPitch() {
		// An empty score throws here because get(0) has no element; on ties the earlier note's
		// pitch is kept.
		Rational lowestPitch = get(0).getPitch();
		for (Note note : this)
			if (note.getPitch().compareTo(lowestPitch) < 0)
				lowestPitch = note.getPitch();
		return lowestPitch;
	}

	/**
	 * The note whose onset is nearest; null for an empty score.
	 */
	public Note getNearestNote(double onset) {
		Note nearestNote = null;
		// The strict < keeps the first of equally near notes: with onsets 0 and 2 and a query
		// onset of 1, the note at 0 wins.
		for (Note note : this)
			if (nearestNote == null || Math.abs(note.getOnset() - onset) < Math.abs(nearestNote.getOnset() - onset))
				nearestNote = note;
		return nearestNote;
	}

	/**
	 * The pitch classes of the notes in the 12-tone gamut, in score order.
	 */
	public List<ZnElement> getPitchClassList() {
		List<ZnElement> pitchClassList = new ArrayList<ZnElement>(size());
		// Each pitch's integer value is taken as an element of Z/12, so 62 and 74 both give class
		// 2.
		for (Note note : this)
			pitchClassList.add(new ZnElement(note.getPitch().intValue(), 12));
		return pitchClassList;
	}
}
