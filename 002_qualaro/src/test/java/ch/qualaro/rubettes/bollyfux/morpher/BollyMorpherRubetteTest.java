/*
 * Checks BollyMorpherRubette, which maps the counterpoint on input 0 between the worlds on inputs
 * 1 and 2, and the quotient morphisms behind its settings. The run helper restores a rubette from
 * saved XML settings. It then feeds that rubette the counterpoint CounterpointiserRubette makes of
 * 60 62 64 against 64 65 72, with Fux as both worlds. The tests read the mapped intervals from
 * output 0 and the mapping shown in the properties panel.
 */
package ch.qualaro.rubettes.bollyfux.morpher;

import static ch.qualaro.rubettes.bollyfux.Inputs.fux;
import static ch.qualaro.rubettes.bollyfux.Inputs.intervals;
import static ch.qualaro.rubettes.bollyfux.Inputs.score;
import static ch.qualaro.rubettes.bollyfux.Inputs.settings;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;

import ch.qualaro.graph.data.Graph;
import ch.qualaro.rubettes.bollyfux.counterpoint.ContrapuntalInterval;
import ch.qualaro.rubettes.bollyfux.counterpoint.CounterpointWorld;
import ch.qualaro.rubettes.bollyfux.counterpoint.StrongDichotomy;
import ch.qualaro.rubettes.bollyfux.counterpoint.quotient.QuotientArc;
import ch.qualaro.rubettes.bollyfux.counterpoint.quotient.QuotientGraphHierarchy;
import ch.qualaro.rubettes.bollyfux.counterpoint.quotient.QuotientMorphism;
import ch.qualaro.rubettes.bollyfux.counterpoint.quotient.QuotientVertex;
import ch.qualaro.rubettes.bollyfux.counterpointiser.CounterpointiserRubette;

import java.io.StringWriter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.JSplitPane;

import org.junit.Test;
import org.rubato.base.AbstractRubette;
import org.rubato.composer.RunInfo;
import org.rubato.math.yoneda.Denotator;
import org.rubato.xml.XMLReader;
import org.rubato.xml.XMLWriter;

public class BollyMorpherRubetteTest {

	/**
	 * Runs BollyMorpher, loaded from the given settings, from Fux to Fux on the counterpoint of
	 * 60 62 64 against 64 65 72.
	 */
	private static AbstractRubette run(String settings) throws Exception {
		XMLReader reader = settings(settings);
		// The rubette that is used is the one fromXML returns, not the empty one it is called on.
		AbstractRubette rubette = (AbstractRubette) new BollyMorpherRubette().fromXML(reader, reader.getRoot());
		rubette.setInput(0, counterpoint());
		rubette.setInput(1, fux());
		rubette.setInput(2, fux());
		rubette.run(new RunInfo());
		return rubette;
	}

	private static Denotator counterpoint() {
		CounterpointiserRubette counterpointiser = new CounterpointiserRubette();
		counterpointiser.setInput(0, fux());
		counterpointiser.setInput(1, score(0, 60, 62, 64));
		counterpointiser.setInput(2, score(1, 64, 65, 72));
		counterpointiser.run(new RunInfo());
		return counterpointiser.getOutput(0);
	}

	@Test
	public void aCounterpointWithoutWorldsMapsNothing() {
		BollyMorpherRubette rubette = new BollyMorpherRubette();
		rubette.setInput(0, counterpoint());
		// Inputs 1 and 2 stay unset, so there is no world to map between and output 0 holds no
		// intervals.
		rubette.run(new RunInfo());
		assertEquals("", intervals(rubette.getOutput(0)));
	}

	@Test
	public void aMorphismHittingOneVertexTwiceIsNotInjective() {
		CounterpointWorld world = CounterpointWorld.make(StrongDichotomy.make(fux()));
		QuotientGraphHierarchy hierarchy = new QuotientGraphHierarchy(world.getStrictDigraph());
		// Level 2 of the hierarchy built over the strict digraph of Fux gives the graph that is
		// mapped to itself here.
		Graph<QuotientVertex> homogeneousGraph = hierarchy.getGlobalQuotientGraph(2);
		List<QuotientVertex> vertices = new ArrayList<QuotientVertex>(homogeneousGraph.getVertexSet());
		QuotientMorphism morphism = new QuotientMorphism(homogeneousGraph, homogeneousGraph, 2);
		// Vertices 0 and 1 both get an arc ending at vertex 2, so two preimages share one target.
		morphism.put(vertices.get(0), new QuotientArc(vertices.get(0), vertices.get(2)));
		morphism.put(vertices.get(1), new QuotientArc(vertices.get(1), vertices.get(2)));
		assertFalse(morphism.isInjective());
	}

	@Test
	public void savedMappingMovesTheCounterpointAndShowsInThePanel() throws Exception {
		// the transposition of the cantus firmus by 1 on Fux, saved as the rubette writes it: each
		// consonance with its dual
		CounterpointWorld world = CounterpointWorld.make(StrongDichotomy.make(fux()));
		Map<ContrapuntalInterval, ContrapuntalInterval> transposition = new HashMap<ContrapuntalInterval, ContrapuntalInterval>();
		for (ContrapuntalInterval consonance : world.getContrapuntalConsonanceList(null)) {
			// Worked example: the consonance (0,4) goes to (1,4), so the interval stays and the
			// cantus firmus class moves up by one.
			ContrapuntalInterval image = ContrapuntalInterval.make(consonance.getCantusFirmus().getValue() + 1, consonance.getInterval().getValue(), 12);
			transposition.put(consonance, image);
			transposition.put(world.getDualContrapuntalInterval(consonance), world.getDualContrapuntalInterval(image));
		}
		BollyMorpherRubette saved = new BollyMorpherRubette();
		saved.setContrapuntalIntervalMap(transposition);
		StringWriter settings = new StringWriter();
		// The mapping goes out through toXML and comes back through fromXML in run, so the test
		// covers the saved settings and not just the setter.
		saved.toXML(new XMLWriter(settings));

		BollyMorpherRubette rubette = (BollyMorpherRubette) run(settings.toString());
		// Each cantus firmus class of (0,4,1)(2,3,1)(4,8,1) moves up by one, while the intervals
		// and orientations stay the same.
		assertEquals("(1,4,1)(3,3,1)(5,8,1)", intervals(rubette.getOutput(0)));
		// the panel shows the kept mapping, and a revert sets the levels above it too
		JBollyMorpherPropertiesPanel panel = (JBollyMorpherPropertiesPanel) rubette.getProperties();
		assertEquals(rubette.getContrapuntalIntervalMap(), panel.getContrapuntalIntervalMap());
		rubette.revertProperties();
		// The morphism panel is the left side of a split pane, which is itself the right side of
		// the panel's first component, also a split pane.
		JMoprhismPanel morphismPanel = (JMoprhismPanel) ((JSplitPane) ((JSplitPane) panel.getComponent(0)).getRightComponent()).getLeftComponent();
		QuotientMorphismModel model = morphismPanel.getQuotientMorphismModel();
		// Every level 2 preimage vertex has an arc after the revert, which shows the mapping was
		// carried up to that level.
		for (QuotientVertex homogeneousVertex : model.getPreimageSet(2))
			assertNotNull(model.getQuotientArc(homogeneousVertex));
	}
}
