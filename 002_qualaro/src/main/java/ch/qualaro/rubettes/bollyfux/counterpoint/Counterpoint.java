/*
 * Models a two-voice counterpoint as a list of oriented contrapuntal intervals, one per step, and
 * the List methods hand straight through to an internal ArrayList. An instance can be built empty,
 * from a Counterpoint power denotator, from one score split by voice number, or from two separate
 * scores. The score-based constructors fill the two note lists and then derive the intervals by
 * pairing notes by position. getForm registers the power form over the interval form once in the
 * system repository. getDenotator renumbers the steps before serializing, so the denotator
 * constructor can put each interval back at its index.
 */
package ch.qualaro.rubettes.bollyfux.counterpoint;

import ch.qualaro.rubettes.bollyfux.score.Score;
import ch.qualaro.rubettes.bollyfux.score.note.Note;
import ch.qualaro.rubettes.bollyfux.utilities.Rubatisable;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;

import org.rubato.base.Repository;
import org.rubato.base.RubatoException;
import org.rubato.logeo.FormFactory;
import org.rubato.math.arith.Rational;
import org.rubato.math.yoneda.Denotator;
import org.rubato.math.yoneda.Form;
import org.rubato.math.yoneda.PowerDenotator;
import org.rubato.math.yoneda.PowerForm;

public class Counterpoint implements Rubatisable, 
											Iterable<OrientedContrapuntalInterval>,
											List<OrientedContrapuntalInterval>
	{
		/**
		 * Index of the lower voice in the sorted voice list, and the selector that getPitchList
		 * accepts for the cantus firmus.
		 */
		public static final int cantusFirmusVoice = 0;
		/**
		 * Index of the higher voice in the sorted voice list, and the getPitchList selector for
		 * the discantus.
		 */
		public static final int discantusVoice = 1;
		
		private static final long serialVersionUID = 1L;
		
		/**
		 * After construction from a score or a denotator, position i holds the interval whose step
		 * is i.
		 */
		private List<OrientedContrapuntalInterval> orientedContrapuntalIntervalList = null;
		/**
		 * Filled only by the score-based constructors, so after the default or denotator
		 * constructor getPitchList returns empty lists.
		 */
		private List<Note> cantusFirmusNoteList = null;
		private List<Note> discantusNoteList = null;

		/**
		 * The same name is used to check incoming denotators and to look up or register the form.
		 */
		private static final String counterpointFormName = "Counterpoint";
		
		/**********************************************************************
		 * Default Constructor
		 **********************************************************************/
		public Counterpoint () {
			orientedContrapuntalIntervalList = new ArrayList<OrientedContrapuntalInterval> ();
			cantusFirmusNoteList = new ArrayList<Note> ();
			discantusNoteList = new ArrayList<Note> ();
		}
		
		/**********************************************************************
		 * Constructor from denotator
		 * @param thatDenotator
		 **********************************************************************/
		public Counterpoint (Denotator thatDenotator) {
			this ();
			
			if (thatDenotator != null) {
				// Only the form name is checked; the cast below still requires the denotator to
				// actually be a PowerDenotator.
				if (!thatDenotator.getForm().getNameString().equals(counterpointFormName)) {
					throw new IllegalArgumentException("Denotator is not of Counterpoint form but "+thatDenotator.getForm().getNameString());
				} else {
					PowerDenotator thatPowerDenotator = (PowerDenotator)thatDenotator;
					
					//initialize the orientedContrapuntalIntervalList array to the right size
					int factorCount = thatPowerDenotator.getFactorCount();
					// Pre-fill with nulls so that set(step, ...) can place factors that arrive in
					// any order; a step at or beyond the factor count throws
					// IndexOutOfBoundsException, and with duplicate steps the later one wins and
					// leaves another slot null.
					for (int i = 0 ; i < factorCount; i++) {
						this.add(null);
					}
					
					//Iterate over all the Counterpoint denotator factors
					for (Denotator thatOrientedContrapuntalIntervalDenotator : thatPowerDenotator.getFactors()) {
						OrientedContrapuntalInterval thatOrientedContrapuntalInterval = OrientedContrapuntalInterval.makeFromDenotator(thatOrientedContrapuntalIntervalDenotator);
						this.set(thatOrientedContrapuntalInterval.getStep(), thatOrientedContrapuntalInterval);
					}
					
				}
			}
		}
		
		/**********************************************************************
		 * Constructor from Score
		 * @param thatScore
		 **********************************************************************/
		public Counterpoint (StrongDichotomy strongDichotomy, Score thatScore) {
			this ();
			
			Map <Integer, List<Note>> voiceToNoteListMap = new HashMap<> ();
			
			//Build a voice-based ordered set of notes
			for (Note thatNote : thatScore) {
				int voice = thatNote.getVoice();
				if (!voiceToNoteListMap.containsKey(voice)) {
					voiceToNoteListMap.put(voice, new ArrayList<>());
				}
				voiceToNoteListMap.get(voice).add(thatNote);
			}
			
			// Exactly two distinct voice numbers are required; for voices {3, 7}, voice 3 becomes
			// the cantus firmus and 7 the discantus.
			if (voiceToNoteListMap.keySet().size() != 2) {
				throw (new IllegalArgumentException("Input score has "+voiceToNoteListMap.keySet().size()+" voices instead of 2."));
			} else {

				//sort voices (lowest, highest (concurrent, no problem with ties))
				List<Integer> voiceList = new ArrayList<> (voiceToNoteListMap.keySet());
				// Ascending sort puts the smaller voice number first; "lowest" here means voice
				// number, not pitch.
				Collections.sort(voiceList);
				
				//The first element of voiceList is the lowest voice, i.e., the cantus firmus
				int voice = voiceList.get(cantusFirmusVoice);
				cantusFirmusNoteList = voiceToNoteListMap.get(voice);

				//The second element of voiceList is the highest voice, i.e., the discantus
				voice = voiceList.get(discantusVoice);
				discantusNoteList = voiceToNoteListMap.get(voice);
				
				//... generate the arraylist with the oriented Contrapuntal Intervals
				int chromaticGamutSize = strongDichotomy.getChromaticCircle().size();
				computeContrapuntalIntervalList (chromaticGamutSize);
				
				
			}
		}
		
		/**
		 * Pairs the i-th cantus firmus note with the i-th discantus note and appends one interval
		 * per pair, so the step equals the list index. The cantus firmus length sets the loop
		 * bound: extra discantus notes are ignored, and a shorter discantus throws
		 * IndexOutOfBoundsException. Each pair must have equal onsets or an
		 * IllegalArgumentException stops the build.
		 */
		private void computeContrapuntalIntervalList (int chromaticGamutSize) {
			
			// The same reference pitch of 60 is passed to every interval.
			Rational nedgePitch = new Rational (60,1);
			
			for (int step = 0; step < cantusFirmusNoteList.size(); step++) {
				Note cantusFirmusNote = cantusFirmusNoteList.get(step);
				Note discantusNote = discantusNoteList.get(step);
				
				if (!cantusFirmusNote.getOnsetParameter().equals(discantusNote.getOnsetParameter())) {
					throw (new IllegalArgumentException("Cantus firmus onset ("+cantusFirmusNote.getOnsetParameter()+") different from discantus onset ("+discantusNote.getOnsetParameter()+")."));
				} else {

					OrientedContrapuntalInterval thisInterval = OrientedContrapuntalInterval.make(
							cantusFirmusNote.getPitch(), 
							discantusNote.getPitch(), 
							chromaticGamutSize, 
							nedgePitch, 
							step);

					orientedContrapuntalIntervalList.add(thisInterval);
					
				}
			}
		}
		
		/**********************************************************************
		 * Constructor from Cantus Firmus and Discantus Score
		 * @param cantusFirmusScore
		 * @param discantusScore
		 **********************************************************************/
		public Counterpoint (Score cantusFirmusScore, Score discantusScore) {
			this ();
			
			if (cantusFirmusScore != null) {
				// Notes are sorted by Note's natural ordering before pairing; a null score leaves
				// its list empty, and a null cantus firmus yields zero intervals.
				for (Note cantusFirmusNote : cantusFirmusScore) {
					cantusFirmusNoteList.add(cantusFirmusNote);
				}
				Collections.sort(cantusFirmusNoteList);
			}
			
			if (discantusScore != null) {
				for (Note discantusNote : discantusScore) {
					discantusNoteList.add(discantusNote);
				}
				Collections.sort(discantusNoteList);
			}
			
			//... generate the arraylist with the oriented Contrapuntal Intervals
			int chromaticGamutSize = 12;
			computeContrapuntalIntervalList (chromaticGamutSize);
		}

		/**
		 * Returns the internal list's iterator, so removing through it changes this counterpoint.
		 */
		public Iterator<OrientedContrapuntalInterval> iterator () {
			Iterator<OrientedContrapuntalInterval> theReturn = orientedContrapuntalIntervalList.iterator();
			return theReturn;
		}
		
		public int size () {
			int theReturn = 0;
			if (orientedContrapuntalIntervalList != null) {
				theReturn = orientedContrapuntalIntervalList.size();
			}
			return theReturn;
		}
		
		public boolean add (OrientedContrapuntalInterval e) {
			return orientedContrapuntalIntervalList.add (e);
		}
		
		public void add (int index, OrientedContrapuntalInterval element) {
			orientedContrapuntalIntervalList.add (index, element);
		}
		
		public boolean addAll (Collection<? extends OrientedContrapuntalInterval> c) {
			return orientedContrapuntalIntervalList.addAll(c);
		}
		
		public boolean addAll (int index, Collection<? extends OrientedContrapuntalInterval> c) {
			return orientedContrapuntalIntervalList.addAll(index, c);
		}
		
		public void clear () {
			orientedContrapuntalIntervalList.clear();
		}
		
		public boolean contains (Object o) {
			return orientedContrapuntalIntervalList.contains(o);
		}
		
		public boolean containsAll (Collection<?> c) {
			return orientedContrapuntalIntervalList.containsAll(c);
		}
		
		/**
		 * An out-of-range index throws from the underlying ArrayList rather than returning null.
		 */
		public OrientedContrapuntalInterval get (int index) {
			OrientedContrapuntalInterval theReturn = null;
			if (orientedContrapuntalIntervalList != null) {
				theReturn = orientedContrapuntalIntervalList.get(index);
			}
			return theReturn;
		}
		
		public int indexOf (Object o) {
			return orientedContrapuntalIntervalList.indexOf(o);
		}
		
		public boolean isEmpty () {
			return orientedContrapuntalIntervalList.isEmpty();
		}
		
		public int lastIndexOf (Object o) {
			return orientedContrapuntalIntervalList.lastIndexOf(o);
		}
		
		public ListIterator<OrientedContrapuntalInterval> listIterator () {
			return orientedContrapuntalIntervalList.listIterator();
		}
		
		public ListIterator<OrientedContrapuntalInterval> listIterator (int index) {
			return orientedContrapuntalIntervalList.listIterator(index);
		}
		
		public boolean remove (Object o) {
			return orientedContrapuntalIntervalList.remove(o);
		}
		
		public OrientedContrapuntalInterval remove (int index) {
			return orientedContrapuntalIntervalList.remove(index);
		}
		
		public boolean removeAll (Collection<?> c) {
			return orientedContrapuntalIntervalList.removeAll(c);
		}
		
		public boolean retainAll (Collection<?> c) {
			return orientedContrapuntalIntervalList.retainAll(c);
		}
		
		public OrientedContrapuntalInterval set (int index, OrientedContrapuntalInterval element) {
			return orientedContrapuntalIntervalList.set(index, element);
		}
		
		public List<OrientedContrapuntalInterval> subList (int fromIndex, int toIndex) {
			return orientedContrapuntalIntervalList.subList(fromIndex, toIndex);
		}
		
		public Object[] toArray () {
			Object[] theReturn = null;
			if (orientedContrapuntalIntervalList != null) {
				theReturn = orientedContrapuntalIntervalList.toArray();
			}
			return theReturn;
		}
		
		public <T> T[] toArray(T[] a) {
			T[] theReturn = null;
			if (orientedContrapuntalIntervalList != null) {
				theReturn = orientedContrapuntalIntervalList.toArray(a);
			}
			return theReturn;
		}
				
		/**********************************************************************
		 * getForm ()
		 **********************************************************************/
		public static Form getForm () {
			//Gets the system repository
			Repository thatModel = Repository.systemRepository ();
			
			//Checks whether a form of that name is already registered
			Form theReturn = thatModel.getForm(counterpointFormName);
			
			// The form is built only when nothing is registered under the name, and the form
			// returned by register is the one kept and returned.
			if (theReturn == null) {
				//Get the factor form
				Form factorForm = OrientedContrapuntalInterval.getForm();
				//Set the factor forms
				theReturn = FormFactory.makePowerForm(counterpointFormName, factorForm);

				//registers the new form
				theReturn = thatModel.register(theReturn);
			}
					
			//returns the form
			return theReturn;
		}
		
		/**********************************************************************
		 * getDenotator ()
		 **********************************************************************/
		public Denotator getDenotator () {
			// Builds one denotator per interval in list order.
			List<Denotator> orientedContrapuntalIntervalDenotatorList = new ArrayList<> (orientedContrapuntalIntervalList.size());
			for (int i = 0; i < orientedContrapuntalIntervalList.size(); i++) {
				OrientedContrapuntalInterval thisInterval = orientedContrapuntalIntervalList.get(i);
				// Mutates each interval so its step matches its current position; after inserts or
				// removals this keeps the denotator round trip placing intervals at the same
				// indices.
				thisInterval.setStep(i);
				orientedContrapuntalIntervalDenotatorList.add(thisInterval.getDenotator());
			}
			Denotator theReturn = null;
			
			// A RubatoException is printed and then turned into a NullPointerException below,
			// after the state is dumped to standard error.
			try {
				theReturn = new PowerDenotator (null,(PowerForm)Counterpoint.getForm (), orientedContrapuntalIntervalDenotatorList);
			} catch (RubatoException e) {
				theReturn = null;
				e.printStackTrace();
			}
			if (theReturn == null) {
				System.err.println(this);
				System.err.println("orientedContrapuntalIntervalDenotatorList : "+ orientedContrapuntalIntervalDenotatorList);
				throw new NullPointerException("Counterpoint denotator is null.");
			}
			
			return theReturn;
		}
		
		/**
		 * Voice 0 selects the cantus firmus and 1 the discantus; any other value gives an empty
		 * list. Each Rational pitch is reduced to its integer value.
		 */
		public List<Integer> getPitchList (int voice) {
			List<Integer> theReturn = new ArrayList<> (this.size());
			
			List<Note> theNoteList = null;
			
			switch (voice) {
			case cantusFirmusVoice:
				theNoteList = cantusFirmusNoteList;
				break;
			case discantusVoice:
				theNoteList = discantusNoteList;
				break;
			default:
				theNoteList = new ArrayList<>(0);
				break;
			}
			
			for (Note thisNote : theNoteList) {
				theReturn.add(thisNote.getPitch().intValue());
			}
			
			return theReturn;
		}
		
		/**
		 * Returns the live internal list, not a copy, so changes through it affect this
		 * counterpoint.
		 */
		public List<OrientedContrapuntalInterval> getOrientedContrapuntalIntervalList () {
			return orientedContrapuntalIntervalList;
		}
		
		/**
		 * Produces the unoriented interval for each step, in step order.
		 */
		public List<ContrapuntalInterval> getContrapuntalIntervalList () {
			List<ContrapuntalInterval> theReturn = new ArrayList<> (this.size());
			for (OrientedContrapuntalInterval thatInterval : this) {
				ContrapuntalInterval contrapuntalInterval = thatInterval.getContrapuntalInterval();
				theReturn.add(contrapuntalInterval);
			}
			return theReturn;
		}
		
		@Override
		public int hashCode() {
			final int prime = 31;
			int result = 1;
			result = prime * result
					+ ((orientedContrapuntalIntervalList == null) ? 0 : orientedContrapuntalIntervalList.hashCode());
			return result;
		}

		@Override
		public boolean equals(Object obj) {
			if (this == obj) {
				return true;
			}
			if (obj == null) {
				return false;
			}
			// instanceof also accepts subclasses of Counterpoint.
			if (obj instanceof Counterpoint) {
				Counterpoint other = (Counterpoint) obj;
				if (orientedContrapuntalIntervalList == null) {
					if (other.orientedContrapuntalIntervalList != null) {
						return false;
					}
				} else if (!orientedContrapuntalIntervalList.equals(other.orientedContrapuntalIntervalList)) {
					return false;
				}
				return true;
			}
			return false;
		}

		@Override
		public String toString() {
			// A header with the interval count, followed by one tab-indented line per interval.
			String theReturn = "Counterpoint : "+orientedContrapuntalIntervalList.size();
			for (OrientedContrapuntalInterval thisOCI : orientedContrapuntalIntervalList) {
				theReturn += "\n\t"+thisOCI;
			}
			
			return theReturn;
		}
		
		/**********************************************************************
		 * @return the size of the chromatic gamut.
		 **********************************************************************/
		public int getChromaticGamutSize () {
			// The loop leaves the value of the last interval; an empty list gives 0, and a null
			// slot (possible after the denotator constructor) throws NullPointerException.
			int theReturn = 0;
			if (orientedContrapuntalIntervalList != null) {
				for (OrientedContrapuntalInterval thisInterval : orientedContrapuntalIntervalList) {
					//..I need a non-null interval in order to access the getChromaticGamutSize function
					theReturn = thisInterval.getChromaticGamutSize();
				}
			}
			
			return theReturn;
		}
		
		/**
		 * Snaps a pitch onto the grid of multiples of 12/chromaticGamutSize by taking the integer
		 * value of the quotient; for example, with a gamut size of 8 the step is 3/2, so 60 gives
		 * 40 steps and returns 60. A gamut size of 0 would give a zero denominator.
		 */
		public static Rational getNearestPitch (Rational nedgePitch, int chromaticGamutSize) {
			Rational delta = new Rational (12, chromaticGamutSize);
			int rounddelta = nedgePitch.quotient(delta).intValue();
			
			Rational theReturn = delta.product(rounddelta);
			
			return theReturn;
		}
		
		/**
		 * Linear scan for the smallest absolute difference, compared as doubles; on a tie the
		 * first pitch found is kept, and an empty list returns null.
		 */
		public static Rational getNearestPitch (Rational nedgePitch, List<Rational> thatPitchList) {
			Rational theReturn = null;
			double delta = Double.MAX_VALUE;
			
			for (Rational thatPitch : thatPitchList) {
				double gamma = thatPitch.difference(nedgePitch).abs().doubleValue();
				if (gamma < delta) {
					delta = gamma;
					theReturn = thatPitch;
				}
			}
			
			return theReturn;
		}

}
