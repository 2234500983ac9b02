/*
 * Shows a quotient-morphism editor: a local/global toggle at the top, a scrollable arc tree in the
 * centre and Reset/Random buttons at the bottom. update builds a separate tree model for the
 * global and for the local morphism hierarchy and registers the caller's listener on each. It puts
 * a model into the tree only when the toggle shows that side, and keeps the other model for
 * setGlobal to swap in later. The interval-map accessors read and write through whichever model
 * the tree currently shows. getQuotientMorphismModel instead picks from the stored models by the
 * toggle state.
 */
package ch.qualaro.rubettes.bollyfux.morpher;

import ch.qualaro.rubettes.bollyfux.counterpoint.ContrapuntalInterval;
import ch.qualaro.rubettes.bollyfux.counterpoint.quotient.QuotientGraphHierarchy;
import ch.qualaro.rubettes.bollyfux.counterpoint.quotient.QuotientMorphismHierarchy;

import java.awt.BorderLayout;
import java.util.HashMap;
import java.util.Map;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.event.TreeModelListener;

public class JMoprhismPanel extends JPanel {
	
	private static final long serialVersionUID = 1L;
	
	/**
	 * Held hierarchies that update compares the incoming ones against to decide whether a tree
	 * model must be rebuilt.
	 */
	private QuotientMorphismHierarchy globalQuotientMorphismHierarchy = null;
	private QuotientMorphismHierarchy localQuotientMorphismHierarchy = null;
	
	private JLocalGlobalPanel localGlobalPanel = null;
	private JQuotientArcHierarchyTree quotientmoprhismView = null;
	
	/**
	 * Both models are kept so the tree can switch between global and local without rebuilding
	 * either one.
	 */
	private QuotientMorphismModel globalQuotientArcTreeModel = null;
	private QuotientMorphismModel localQuotientArcTreeModel = null;
	
	private JMorphismCommandPanel commandPanel = null;
	
	/**
	 * The toggle panel is built first, so update and the isGlobal/isLocal queries can consult it.
	 */
	public JMoprhismPanel(JBollyMorpherPropertiesPanel bollyMorphPropertiesPanel) {
		super(new BorderLayout());
		
		localGlobalPanel = new JLocalGlobalPanel(bollyMorphPropertiesPanel);
		add(localGlobalPanel, BorderLayout.PAGE_START);
		
		quotientmoprhismView = new JQuotientArcHierarchyTree();		
		JScrollPane scrollPane = new JScrollPane(quotientmoprhismView);
		add(scrollPane, BorderLayout.CENTER);
		
		commandPanel = new JMorphismCommandPanel(quotientmoprhismView);
		add(commandPanel, BorderLayout.PAGE_END);
	}
	
	public void update(TreeModelListener treeModelListener, QuotientGraphHierarchy sourceGlobalQuotientGraphHierarchy, QuotientGraphHierarchy sourceLocalQuotientGraphHierarchy, QuotientGraphHierarchy targetGlobalQuotientGraphHierarchy, QuotientMorphismHierarchy newGlobalQuotientMorphismHierarchy, QuotientMorphismHierarchy newLocalQuotientMorphismHierarchy, JQuotientGraphPanel targetQuotientGarph) {

		// True when exactly one side is null or both are non-null and unequal; both null gives
		// false. For example, a non-null new hierarchy against a null held one gives true. Testing
		// equals from both sides avoids calling it on null.
		boolean globalUpdate = (newGlobalQuotientMorphismHierarchy != null && !newGlobalQuotientMorphismHierarchy.equals(globalQuotientMorphismHierarchy)) || (globalQuotientMorphismHierarchy != null && !globalQuotientMorphismHierarchy.equals(newGlobalQuotientMorphismHierarchy));
		boolean localUpdate = (newLocalQuotientMorphismHierarchy != null && !newLocalQuotientMorphismHierarchy.equals(localQuotientMorphismHierarchy)) || (localQuotientMorphismHierarchy != null && !localQuotientMorphismHierarchy.equals(newLocalQuotientMorphismHierarchy));
		
		if (globalUpdate || localUpdate) {
			localGlobalPanel.update(newLocalQuotientMorphismHierarchy, newGlobalQuotientMorphismHierarchy);
		}
		
		if (globalUpdate) { 
			// A fresh model is built on each change, and the listener is attached before the model
			// can reach the tree.
			globalQuotientArcTreeModel = new QuotientMorphismModel(sourceGlobalQuotientGraphHierarchy, targetGlobalQuotientGraphHierarchy, newGlobalQuotientMorphismHierarchy);
			globalQuotientArcTreeModel.addTreeModelListener(treeModelListener);
			// When the toggle shows local, the new global model is only stored until
			// setGlobal(true) selects it.
			if (localGlobalPanel.isGlobal()) {
				quotientmoprhismView.setModel(globalQuotientArcTreeModel);
			}
		}
		
		if (localUpdate) { 
			// The local model also maps into the global target hierarchy; no local target is
			// passed in.
			localQuotientArcTreeModel = new QuotientMorphismModel(sourceLocalQuotientGraphHierarchy, targetGlobalQuotientGraphHierarchy, newLocalQuotientMorphismHierarchy);
			localQuotientArcTreeModel.addTreeModelListener(treeModelListener);
			if (localGlobalPanel.isLocal()) {
				quotientmoprhismView.setModel(localQuotientArcTreeModel);
			}
		}
		
	    // Runs on every call, even when neither flag is set, so button states follow the latest
	    // hierarchies.
	    commandPanel.update(newGlobalQuotientMorphismHierarchy, newLocalQuotientMorphismHierarchy);
	}
	
	/**
	 * Returns a new HashMap holding the shown model's entries, or an empty map when the tree has
	 * no model. The cast requires the tree's model to be a QuotientMorphismModel.
	 */
	public Map<ContrapuntalInterval, ContrapuntalInterval> getContrapuntalIntervalMap() {
		Map<ContrapuntalInterval, ContrapuntalInterval> contrapuntalIntervalMap = new HashMap<ContrapuntalInterval, ContrapuntalInterval>();
		QuotientMorphismModel quotientArcTreeModel = (QuotientMorphismModel) quotientmoprhismView.getModel();
		if (quotientArcTreeModel != null) {
			contrapuntalIntervalMap.putAll(quotientArcTreeModel.getContrapuntalIntervalMap());
		}
		return contrapuntalIntervalMap;
	}
	
	/**
	 * Does nothing when the tree shows no model.
	 */
	public void setContrapuntalIntervalMap(Map<ContrapuntalInterval, ContrapuntalInterval> contrapuntalIntervalMap) {
		QuotientMorphismModel quotientArcTreeModel = (QuotientMorphismModel) quotientmoprhismView.getModel();
		if (quotientArcTreeModel != null) {				
			quotientArcTreeModel.setContrapuntalIntervalMap(contrapuntalIntervalMap);
		}
	}

	/**
	 * Installs the stored model for that side, which is null if that side was never built.
	 */
	public void setGlobal(boolean isGlobal) {		
		if (isGlobal) {
			quotientmoprhismView.setModel(globalQuotientArcTreeModel);
		} else {
			quotientmoprhismView.setModel(localQuotientArcTreeModel);
		}
	}

	public boolean isGlobal() {
		boolean isGlobal = localGlobalPanel.isGlobal();
		return isGlobal;
	}
	
	public boolean isLocal() {
		boolean isLocal = localGlobalPanel.isLocal();
		return isLocal;	
	}

	/**
	 * Chosen by the toggle state, not read from the tree, so it is null if that side's model was
	 * never built.
	 */
	public QuotientMorphismModel getQuotientMorphismModel() {
		QuotientMorphismModel quotientArcHierarchyModel = localGlobalPanel.isGlobal() ? globalQuotientArcTreeModel : localQuotientArcTreeModel;
		return quotientArcHierarchyModel;
	}
	
	public JQuotientArcHierarchyTree getQuotientMorphismView() {
		return quotientmoprhismView;
	}

}
