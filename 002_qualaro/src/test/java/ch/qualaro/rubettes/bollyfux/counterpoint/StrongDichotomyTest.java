package ch.qualaro.rubettes.bollyfux.counterpoint;

import static ch.qualaro.rubettes.bollyfux.Inputs.settings;
import static ch.qualaro.rubettes.bollyfux.Inputs.toXML;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.rubato.math.module.ZnElement;
import org.rubato.xml.XMLReader;

/**
 * The rules the counterpoint jobs rest on: the classes of strong dichotomies, the Topos picks and
 * the steps of the Fux world.
 */
public class StrongDichotomyTest {

	@Test
	public void twelveToneCircleHasSixStrongClassesOfFortyEight() {
		// For 12 tones there are six classes of 48 strong dichotomies each, so 288 dichotomies in
		// all.
		List<List<StrongDichotomy>> dichotomyClassList = StrongDichotomy.getDichotomyClassList(12);
		assertEquals(6, dichotomyClassList.size());
		for (List<StrongDichotomy> dichotomyClass : dichotomyClassList)
			assertEquals(48, dichotomyClass.size());
		// 62 classes of 0- to 5-element sets come before the first class of 6-element sets
		assertEquals(64, dichotomyClassList.get(0).get(0).getClassIndex());
		// A 4-tone circle has no class at all, while a 10-tone circle has six, the same count as
		// 12.
		assertEquals(0, StrongDichotomy.getDichotomyClassList(4).size());
		assertEquals(6, StrongDichotomy.getDichotomyClassList(10).size());
	}

	@Test
	public void toposPicksAreDurAndFux() {
		// Only positions 0 and 5 of the Topos list are pinned here.
		List<StrongDichotomy> toposList = StrongDichotomy.getMazzolaStrongDichotomyList();
		StrongDichotomy dur = toposList.get(0);
		StrongDichotomy fux = toposList.get(5);
		assertEquals(Arrays.asList(2, 4, 5, 7, 9, 11), dur.getIndexList());
		assertEquals(Arrays.asList(0, 3, 4, 7, 8, 9), fux.getIndexList());
		// The map x -> 5x + 2 mod 12 sends {0,3,4,7,8,9} onto {2,5,10,1,6,11}, which is exactly
		// its complement.
		assertEquals("e^{2}5", fux.getAutocomplementaryFunction().toString());
		assertEquals(Arrays.asList(new ZnElement(7, 12)), fux.getMultiplicativeMonoidUnitList());
		assertTrue(dur.getMultiplicativeMonoidUnitList().isEmpty());
		// make is expected to hand back the shared instance whatever the order of the indices, so
		// identity is asserted, not equals.
		assertTrue(StrongDichotomy.make(Arrays.asList(9, 8, 7, 4, 3, 0)) == fux);
	}

	@Test
	public void fuxWorldForbidsParallelFifths() {
		CounterpointWorld fux = CounterpointWorld.make(StrongDichotomy.getMazzolaStrongDichotomyList().get(5));
		assertEquals(Arrays.asList(new ZnElement(7, 12)), fux.getForbiddenParallelList());
		assertEquals(Arrays.asList(new ZnElement(5, 12), new ZnElement(11, 12)),
				CounterpointWorld.make(StrongDichotomy.getMazzolaStrongDichotomyList().get(0)).getForbiddenParallelList());
		ContrapuntalInterval fifth = ContrapuntalInterval.make(0, 7, 12);
		assertTrue(fux.isConsonance(fifth));
		assertFalse(fux.isConsonance(ContrapuntalInterval.make(0, 2, 12)));
		// Both intervals are 7, over cantus firmus 0 and then 2, so this is a parallel fifth.
		assertFalse(fux.isAllowedStep(fifth, ContrapuntalInterval.make(2, 7, 12)));
		assertTrue(fux.isAllowedStep(fifth, ContrapuntalInterval.make(2, 8, 12)));
		// after a major third with an even cantus firmus step only 3, 7 and 9 may follow
		ContrapuntalInterval third = ContrapuntalInterval.make(2, 4, 12);
		assertTrue(fux.isAllowedStep(third, ContrapuntalInterval.make(4, 3, 12)));
		assertFalse(fux.isAllowedStep(third, ContrapuntalInterval.make(4, 8, 12)));
		// From the same third, interval 8 is allowed when the cantus firmus moves by 3 but not by
		// 2, so the allowed set depends on the step too.
		assertTrue(fux.isAllowedStep(third, ContrapuntalInterval.make(5, 8, 12)));
		// six consonances over each of the twelve cantus firmus classes
		assertEquals(72, fux.getContrapuntalConsonanceList().size());
	}

	@Test
	public void intervalsKeepTheirValues() throws Exception {
		// an interval from make is shared, so adding to it leaves it as it is
		ContrapuntalInterval fifth = ContrapuntalInterval.make(0, 7, 12);
		try {
			fifth.add(ContrapuntalInterval.make(0, 1, 12));
			fail("a shared interval was changed");
		} catch (UnsupportedOperationException e) {
		}
		// make hands out the shared instance again, so a change by add would show up here.
		assertEquals(7, ContrapuntalInterval.make(0, 7, 12).getInterval().getValue());
		// a falling interval over cantus firmus 2 comes back from XML
		OrientedContrapuntalInterval falling = OrientedContrapuntalInterval.make(new ZnElement(2, 12), new ZnElement(4, 12), -1, 0);
		XMLReader reader = settings(toXML(falling));
		// The round trip must give an equal interval, so equals has to see the orientation and the
		// last argument as well.
		assertEquals(falling, OrientedContrapuntalInterval.fromXMLElement(reader, XMLReader.getChild(reader.getRoot(), "OrientedContrapuntalInterval")));
		// pitch and interval classes come back from their colimit denotators
		ZnElement seven = new ZnElement(7, 12);
		assertEquals(seven, PitchClass.make(PitchClass.getGenericDenotator(seven)));
		assertEquals(seven, IntervalClass.make(IntervalClass.getGenericDenotator(seven)));
	}
}
