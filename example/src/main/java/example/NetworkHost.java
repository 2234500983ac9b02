/*
 * Loads a network file into rubettes and score sources, runs them, and reports on them or writes
 * them back. The constructor reads the file once into four collections kept in file order, and
 * run, print, save and show all read those same collections. Because run goes in file order, a
 * link from a rubette placed later in the file delivers that rubette's output from the previous
 * run, or null on the first run.
 */
package example;

import ch.qualaro.rubettes.bollyfux.score.Score;
import ch.qualaro.rubettes.bollyfux.score.note.Note;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.io.File;
import java.io.FileWriter;
import java.io.Writer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.SwingUtilities;

import org.rubato.base.AbstractRubette;
import org.rubato.base.Repository;
import org.rubato.base.Rubette;
import org.rubato.composer.RunInfo;
import org.rubato.math.arith.Rational;
import org.rubato.math.yoneda.Denotator;
import org.rubato.math.yoneda.LimitDenotator;
import org.rubato.math.yoneda.LimitForm;
import org.rubato.math.yoneda.PowerDenotator;
import org.rubato.math.yoneda.PowerForm;
import org.rubato.xml.XMLReader;
import org.rubato.xml.XMLWriter;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * Does the host's part for the rubettes of a network file: creates each rubette as the host does
 * (constructor, init(), fromXML with its saved settings), builds the score sources, runs the
 * rubettes in file order with their linked inputs and prints what each computed. With --save FILE
 * it writes the network back with each rubette's toXML; with --show it opens a window with each
 * rubette's properties (Apply, Revert) and view, and a Run button.
 *
 * Network file: a Network element holding, in order, Rubette elements (attributes id and class,
 * children the rubette's settings), Score and MacroScore sources (attributes id, pitches and
 * optionally voice: one note per pitch at onsets 0, 1, 2, ..., loudness 80, duration 1) and Link
 * elements (from, out, to, in).
 */
public class NetworkHost {

	/**
	 * Every element except Link, keyed by id in file order, which is the order save writes them
	 * back in. A repeated id replaces the earlier element but keeps its first position.
	 */
	private final Map<String, Element> elementMap = new LinkedHashMap<String, Element>();
	/**
	 * Holds the rubette that fromXML returned, and that object is the one run, print, save and
	 * show work on.
	 */
	private final Map<String, Rubette> rubetteMap = new LinkedHashMap<String, Rubette>();
	private final Map<String, Denotator> sourceMap = new LinkedHashMap<String, Denotator>();
	/**
	 * Links in file order; when several links feed the same input, the last one wins in run.
	 */
	private final List<Element> linkList = new ArrayList<Element>();


	public NetworkHost(File networkFile) throws Exception {
		XMLReader reader = new XMLReader(networkFile);
		// Nodes that are not elements, such as whitespace text, are skipped.
		for (Node node = reader.getRoot().getFirstChild(); node != null; node = node.getNextSibling()) {
			if (!(node instanceof Element)) {
				continue;
			}
			Element element = (Element) node;
			if (element.getTagName().equals("Link")) {
				this.linkList.add(element);
				continue;
			}
			if (element.getTagName().equals("Rubette")) {
				// The class attribute must name a subclass of AbstractRubette that has a
				// no-argument constructor; otherwise the reflective call or the cast throws, and
				// loading stops.
				AbstractRubette rubette = (AbstractRubette) Class.forName(element.getAttribute("class")).getDeclaredConstructor().newInstance();
				rubette.init();
				Rubette loaded = rubette.fromXML(reader, element);
				if (loaded == null) {
					throw new IllegalArgumentException("The settings of rubette " + element.getAttribute("id") + " could not be read.");
				}
				this.rubetteMap.put(element.getAttribute("id"), loaded);
			}
			// Rubette, Score, MacroScore and any other tag are all stored here, so save can write
			// unknown elements back as well.
			this.elementMap.put(element.getAttribute("id"), element);
		}
		// Sources are built once every rubette is initialised: init() registers the MacroScore form.
		for (Element element : this.elementMap.values()) {
			if (element.getTagName().equals("Score") || element.getTagName().equals("MacroScore")) {
				this.sourceMap.put(element.getAttribute("id"), makeSource(element));
			}
		}
	}

	/**
	 * Example: pitches="60 62 64" with no voice gives notes at onsets 0, 1 and 2 with pitches 60,
	 * 62 and 64, loudness 80, duration 1 and voice 0. A token that is not an integer makes
	 * parseInt throw, which aborts the constructor.
	 */
	private static Denotator makeSource(Element element) throws Exception {
		Score score = new Score();
		String[] pitches = element.getAttribute("pitches").trim().split("\\s+");
		for (int onset = 0; onset < pitches.length; onset++) {
			score.add(new Note(onset, new Rational(Integer.parseInt(pitches[onset]), 1), 80, 1.0, XMLReader.getIntAttribute(element, "voice", 0)));
		}
		Denotator scoreDenotator = score.getDenotator();
		if (element.getTagName().equals("Score")) {
			return scoreDenotator;
		}
		// A MacroScore has one knot per note, each with an empty MacroScore below it.
		PowerForm macroScoreForm = (PowerForm) Repository.systemRepository().getForm("MacroScore");
		LimitForm knotForm = (LimitForm) Repository.systemRepository().getForm("Knot");
		List<Denotator> knotList = new ArrayList<Denotator>();
		for (Denotator note : ((PowerDenotator) scoreDenotator).getFactors()) {
			// Each knot pairs a note with a default MacroScore, so the result is a tree one level
			// deep with one knot per note, in the order of the score's factors.
			knotList.add(new LimitDenotator(null, knotForm, Arrays.asList(note, macroScoreForm.createDefaultDenotator())));
		}
		return new PowerDenotator(null, macroScoreForm, knotList);
	}

	/**
	 * A rubette id is looked up first; any other id is taken as a source, and the output index is
	 * then ignored. An id that names neither gives null, so the input stays unconnected.
	 */
	private Denotator getOutput(String id, int i) {
		Rubette rubette = this.rubetteMap.get(id);
		return rubette != null ? ((AbstractRubette) rubette).getOutput(i) : this.sourceMap.get(id);
	}

	/**
	 * Runs every rubette in file order, with the outputs linked to its inputs.
	 */
	public void run() {
		for (Map.Entry<String, Rubette> entry : this.rubetteMap.entrySet()) {
			AbstractRubette rubette = (AbstractRubette) entry.getValue();
			// Inputs are reset first, so an input without a link is null on every run, including
			// the reruns started by the Run button.
			for (int i = 0; i < rubette.getInCount(); i++) {
				rubette.setInput(i, null);
			}
			for (Element link : this.linkList) {
				if (link.getAttribute("to").equals(entry.getKey())) {
					rubette.setInput(XMLReader.getIntAttribute(link, "in", 0), getOutput(link.getAttribute("from"), XMLReader.getIntAttribute(link, "out", 0)));
				}
			}
			rubette.clearErrors();
			try {
				rubette.run(new RunInfo());
			}
			catch (RuntimeException e) {
				e.printStackTrace();
				rubette.addError(e.toString());
			}
		}
	}

	public void print() {
		for (Map.Entry<String, Rubette> entry : this.rubetteMap.entrySet()) {
			AbstractRubette rubette = (AbstractRubette) entry.getValue();
			System.out.println(rubette.getName() + " (" + entry.getKey() + ")");
			if (rubette.hasInfo()) {
				System.out.println("  info: " + rubette.getInfo());
			}
			for (String error : rubette.getErrors()) {
				System.out.println("  error: " + error);
			}
			for (int i = 0; i < rubette.getOutCount(); i++) {
				System.out.println("  out" + i + ": " + rubette.getOutput(i));
			}
		}
	}

	public void save(File file) throws Exception {
		try (Writer out = new FileWriter(file)) {
			XMLWriter writer = new XMLWriter(out);
			writer.openBlock("Network");
			for (Map.Entry<String, Element> entry : this.elementMap.entrySet()) {
				Element element = entry.getValue();
				// Rubettes are written with their current settings through toXML, under the class
				// name of the loaded object.
				Rubette rubette = this.rubetteMap.get(entry.getKey());
				if (rubette != null) {
					writer.openBlock("Rubette", "id", entry.getKey(), "class", rubette.getClass().getName());
					rubette.toXML(writer);
					writer.closeBlock();
				}
				else {
					// Other elements are copied as empty elements that keep every attribute,
					// passed as alternating names and values; any child content is not written.
					List<Object> attributes = new ArrayList<Object>();
					for (int i = 0; i < element.getAttributes().getLength(); i++) {
						attributes.add(element.getAttributes().item(i).getNodeName());
						attributes.add(element.getAttributes().item(i).getNodeValue());
					}
					writer.empty(element.getTagName(), attributes.toArray());
				}
			}
			// Links come after all other elements, whatever their place in the file; loading does
			// not depend on where they stand.
			for (Element link : this.linkList) {
				writer.empty("Link", "from", link.getAttribute("from"), "out", link.getAttribute("out"), "to", link.getAttribute("to"), "in", link.getAttribute("in"));
			}
			writer.closeBlock();
		}
	}

	public void show(String title) {
		JFrame frame = new JFrame(title);
		JTabbedPane rubetteTabs = new JTabbedPane();
		for (Map.Entry<String, Rubette> entry : this.rubetteMap.entrySet()) {
			Rubette rubette = entry.getValue();
			JTabbedPane tabs = new JTabbedPane();
			if (rubette.hasProperties()) {
				JPanel propertiesPanel = new JPanel(new BorderLayout());
				propertiesPanel.add(rubette.getProperties(), BorderLayout.CENTER);
				JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
				JButton apply = new JButton("Apply");
				apply.addActionListener(event -> {
					// A false result from applyProperties is reported in a dialog. Apply does not
					// rerun, so outputs change only on the next Run.
					if (!rubette.applyProperties()) {
						JOptionPane.showMessageDialog(frame, "The properties of " + rubette.getName() + " were not applied.");
					}
				});
				JButton revert = new JButton("Revert");
				revert.addActionListener(event -> rubette.revertProperties());
				buttons.add(revert);
				buttons.add(apply);
				propertiesPanel.add(buttons, BorderLayout.PAGE_END);
				tabs.add("Properties", propertiesPanel);
			}
			if (rubette.hasView()) {
				tabs.add("View", rubette.getView());
			}
			rubetteTabs.add(rubette.getName() + " (" + entry.getKey() + ")", tabs);
		}
		JButton run = new JButton("Run");
		run.addActionListener(event -> {
			run();
			print();
			for (Rubette rubette : this.rubetteMap.values()) {
				if (rubette.hasView()) {
					rubette.updateView();
				}
			}
		});
		frame.add(run, BorderLayout.PAGE_START);
		frame.add(rubetteTabs, BorderLayout.CENTER);
		frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		frame.setSize(1000, 850);
		frame.setVisible(true);
	}

	/**
	 * NETWORK-FILE [--save FILE] [--show]
	 */
	public static void main(String[] args) throws Exception {
		List<String> argList = Arrays.asList(args);
		if (argList.isEmpty()) {
			System.err.println("Usage: NetworkHost NETWORK-FILE [--save FILE] [--show]");
			System.exit(2);
		}
		// Run and print happen before any save or window, so the saved file and the window both
		// start from the state after one run.
		NetworkHost host = new NetworkHost(new File(args[0]));
		host.run();
		host.print();
		int save = argList.indexOf("--save");
		if (save >= 0) {
			host.save(new File(args[save + 1]));
		}
		if (argList.contains("--show")) {
			// The window is built on the Swing event thread, and main waits until show has
			// returned.
			SwingUtilities.invokeAndWait(() -> host.show(args[0]));
		}
	}
}
