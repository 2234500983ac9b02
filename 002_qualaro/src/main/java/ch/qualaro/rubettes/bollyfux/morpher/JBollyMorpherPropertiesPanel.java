/*
 * Builds the morpher's three panes: the source quotient graph, the morphism editor and the target
 * quotient graph, with a status line below them. update() rebuilds only what the changed inputs
 * affect. These are the counterpoint worlds, the global and local source hierarchies, the target
 * hierarchy and the global and local morphism hierarchies. It then passes the results to the three
 * panels. Selections in the morphism tree (valueChanged) and edits to the morphism
 * (treeNodesChanged) are shown as selected and enabled vertices in both graph panels.
 * getContrapuntalIntervalMap expands the edited consonance mapping into a full interval map, or
 * reports unmapped consonances on the status line.
 */
package ch.qualaro.rubettes.bollyfux.morpher;

import ch.qualaro.graph.data.DirectedGraph;
import ch.qualaro.rubettes.bollyfux.counterpoint.ContrapuntalInterval;
import ch.qualaro.rubettes.bollyfux.counterpoint.Counterpoint;
import ch.qualaro.rubettes.bollyfux.counterpoint.CounterpointWorld;
import ch.qualaro.rubettes.bollyfux.counterpoint.StrongDichotomy;
import ch.qualaro.rubettes.bollyfux.counterpoint.quotient.QuotientArc;
import ch.qualaro.rubettes.bollyfux.counterpoint.quotient.QuotientGraphHierarchy;
import ch.qualaro.rubettes.bollyfux.counterpoint.quotient.QuotientMorphismHierarchy;
import ch.qualaro.rubettes.bollyfux.counterpoint.quotient.QuotientVertex;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.JPanel;
import javax.swing.JSplitPane;
import javax.swing.event.TreeModelEvent;
import javax.swing.event.TreeModelListener;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.TreePath;

import org.rubato.composer.RunInfo;
import org.rubato.composer.components.JStatusline;
import org.rubato.composer.rubette.RubetteModel;

/**
* <p>Organises the individual panels of the Bolly-Morpher</p>
*/

public class JBollyMorpherPropertiesPanel extends JPanel implements TreeSelectionListener, TreeModelListener {
	/**
	 * Inputs of the last update call, compared with the next call's arguments to decide what must
	 * be rebuilt.
	 */
	private Counterpoint sourceCounterpoint = null;
	private StrongDichotomy sourceStrongDichotomy = null;
	private StrongDichotomy targetStrongDichotomy = null;
	
	/**
	 * Built from the source strong dichotomy; it supplies the global strict digraph and the dual
	 * of each interval.
	 */
	private CounterpointWorld sourceCounterpointWorld = null;

	private CounterpointWorld targetCounterpointWorld = null;

	/**
	 * Hierarchy over the whole source world's strict digraph; in global mode its level-3
	 * generation is the set of consonances that must all be mapped.
	 */
	private QuotientGraphHierarchy globalSourceQuotientGraphHierarchy = null;

	/**
	 * Sub-hierarchy induced by the source counterpoint's intervals, with each dissonance replaced
	 * by its dual consonance.
	 */
	private QuotientGraphHierarchy localSourceQuotientGraphHierarchy = null;

	private QuotientGraphHierarchy globalTargetQuotientGraphHierarchy = null;

	/**
	 * Morphisms from the global source hierarchy to the global target hierarchy.
	 */
	private QuotientMorphismHierarchy globalQuotientMorphismHierarchy = null;

	/**
	 * Morphisms from the local source hierarchy to the global target hierarchy; no local target
	 * hierarchy is built.
	 */
	private QuotientMorphismHierarchy localQuotientMorphismHierarchy = null;
	
	private JQuotientGraphPanel sourceGraphPanel = null;

	private JMoprhismPanel morphismPanel = null;
	
	private JQuotientGraphPanel targetGraphPanel = null;

	
	/**
	 * Receives the error text from getContrapuntalIntervalMap when consonances are left unmapped.
	 */
	private JStatusline statusLine = null;

	private static final long serialVersionUID = 1L;


	public JBollyMorpherPropertiesPanel() {
		super(new BorderLayout());
		
		sourceCounterpoint = null;
		sourceStrongDichotomy = null;
		targetStrongDichotomy = null;
		sourceCounterpointWorld = null;
		targetCounterpointWorld = null;
		globalSourceQuotientGraphHierarchy = null;
		localSourceQuotientGraphHierarchy = null;
		globalTargetQuotientGraphHierarchy = null;
		globalQuotientMorphismHierarchy = null;
		localQuotientMorphismHierarchy = null;
		

		sourceGraphPanel = new JQuotientGraphPanel();
		targetGraphPanel = new JQuotientGraphPanel();
		// The morphism panel gets a reference to this panel.
		morphismPanel = new JMoprhismPanel(this);
		statusLine = new JStatusline();
		
		
		// Left to right: source graph, morphism panel, target graph, built from two nested
		// horizontal split panes.
		JSplitPane rightSplitPane = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, morphismPanel, targetGraphPanel);
		rightSplitPane.setBorder(null);
				
		JSplitPane leftSplitPane = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, sourceGraphPanel, rightSplitPane);
		
		add(leftSplitPane, BorderLayout.CENTER);

		add(statusLine, BorderLayout.PAGE_END);

		// Selecting nodes in the morphism tree highlights the matching vertices in both graph
		// panels through valueChanged.
		morphismPanel.getQuotientMorphismView().addTreeSelectionListener(this);
	}
		
	/**
	 * Dependencies: source dichotomy leads to the source world, then the global source hierarchy,
	 * then the local one. The counterpoint leads only to the local source hierarchy, and the
	 * target dichotomy to the target world and hierarchy. Global morphisms depend on both
	 * dichotomies, local morphisms on all three inputs. The panels are refreshed on every call,
	 * changed or not.
	 */
	public void update(RunInfo runInfo, RubetteModel rubetteModel, Counterpoint newSourceCounterpoint, StrongDichotomy newSourceStrongDichotomy, StrongDichotomy newTargetStrongDichotomy) {

		// Null-aware inequality: true when exactly one side is null, or both are non-null and
		// differ; e.g. null to null gives false, null to a counterpoint gives true.
		boolean sourceCounterpointHasChanged = (
				(newSourceCounterpoint != null && !newSourceCounterpoint.equals(this.sourceCounterpoint)) 
				|| (this.sourceCounterpoint != null && !this.sourceCounterpoint.equals(newSourceCounterpoint)) 	
				);		

		boolean sourceStrongDichotomyHasChanged = (
				(newSourceStrongDichotomy != null && !newSourceStrongDichotomy.equals(this.sourceStrongDichotomy)) 
			 || (this.sourceStrongDichotomy != null && !this.sourceStrongDichotomy.equals(newSourceStrongDichotomy)) 	
				);		

		boolean targetStrongDichotomyHasChanged = (
				   (newTargetStrongDichotomy != null && !newTargetStrongDichotomy.equals(this.targetStrongDichotomy)) 
				|| (this.targetStrongDichotomy != null && !this.targetStrongDichotomy.equals(newTargetStrongDichotomy)) 	
				);

		// Must run before the counterpoint block, which reads the new source world and the new
		// global source hierarchy.
		if (sourceStrongDichotomyHasChanged) {
			this.sourceStrongDichotomy = newSourceStrongDichotomy;
			this.sourceCounterpointWorld = CounterpointWorld.make(this.sourceStrongDichotomy);
			DirectedGraph<ContrapuntalInterval> globalSourceStrictDigraph = this.sourceCounterpointWorld.getStrictDigraph();
			this.globalSourceQuotientGraphHierarchy = new QuotientGraphHierarchy(globalSourceStrictDigraph);
			runInfo.addMessage(rubetteModel, "Global source done.");
		}


		// Also reruns when only the dichotomy changed, because the local hierarchy is induced from
		// the new global one.
		if (sourceStrongDichotomyHasChanged || sourceCounterpointHasChanged) {
			this.sourceCounterpoint = newSourceCounterpoint;
			List<ContrapuntalInterval> contrapuntalIntervalList = this.sourceCounterpoint.getContrapuntalIntervalList();
			List<ContrapuntalInterval> relevantContrapuntalIntervalList = new ArrayList<ContrapuntalInterval>(contrapuntalIntervalList.size());
			// dissonances are represented by their dual consonance
			for (ContrapuntalInterval sourceContrapuntalInterval : contrapuntalIntervalList) {
				// Each dissonance is replaced by its dual consonance, so the local subgraph holds
				// consonances only and can be cut out of the global strict digraph. Without a
				// source world yet, the list is not used below.
				if (this.sourceCounterpointWorld == null || this.sourceCounterpointWorld.isConsonance(sourceContrapuntalInterval)) {
					relevantContrapuntalIntervalList.add(sourceContrapuntalInterval);
				} else {
					ContrapuntalInterval dualConsonance = this.sourceCounterpointWorld.getDualContrapuntalInterval(sourceContrapuntalInterval);
					relevantContrapuntalIntervalList.add(dualConsonance);
				}
			}
			// With no global source hierarchy yet, the local source hierarchy is left unchanged.
			if (this.globalSourceQuotientGraphHierarchy != null) {
				DirectedGraph<ContrapuntalInterval> globalSourceStrictDigraph = this.globalSourceQuotientGraphHierarchy.getStrictDigraph();
				// The induced subgraph keeps only the listed intervals and the arcs between them.
				DirectedGraph<ContrapuntalInterval> localSourceStrictDigraph = (DirectedGraph<ContrapuntalInterval>) globalSourceStrictDigraph.getInducedSubgraph(relevantContrapuntalIntervalList);
				this.localSourceQuotientGraphHierarchy = this.globalSourceQuotientGraphHierarchy.getInducedSubQuotientGraphHierarchy(localSourceStrictDigraph);
				runInfo.addMessage(rubetteModel, "Local source done.");
			}
		}

		if (targetStrongDichotomyHasChanged) {
			this.targetStrongDichotomy = newTargetStrongDichotomy;
			this.targetCounterpointWorld = CounterpointWorld.make(this.targetStrongDichotomy);
			DirectedGraph<ContrapuntalInterval> globalTargetStrictDigraph = this.targetCounterpointWorld.getStrictDigraph();
			this.globalTargetQuotientGraphHierarchy = new QuotientGraphHierarchy(globalTargetStrictDigraph);
			runInfo.addMessage(rubetteModel, "Target done.");
		}


		// The counterpoint alone does not affect the global morphisms, which depend only on the
		// two global hierarchies.
		if (sourceStrongDichotomyHasChanged || targetStrongDichotomyHasChanged) {
			this.globalQuotientMorphismHierarchy = new QuotientMorphismHierarchy(this.globalSourceQuotientGraphHierarchy, this.globalTargetQuotientGraphHierarchy);
			runInfo.addMessage(rubetteModel, "Global morphisms updated.");
		}

		// Local morphisms depend on the local source hierarchy, which any of the three inputs can
		// change, and on the global target hierarchy.
		if (sourceCounterpointHasChanged || sourceStrongDichotomyHasChanged || targetStrongDichotomyHasChanged) {
			this.localQuotientMorphismHierarchy = new QuotientMorphismHierarchy(this.localSourceQuotientGraphHierarchy, this.globalTargetQuotientGraphHierarchy);
			runInfo.addMessage(rubetteModel, "Local morphisms updated.");
		}
		
		if (sourceStrongDichotomyHasChanged) {
			Dimension minimumSize = this.sourceGraphPanel.getMinimumSize();
			this.sourceGraphPanel.setMinimumSize(minimumSize);
		}


		// The morphism panel is updated before its mode and model are read below.
		this.morphismPanel.update(this, this.globalSourceQuotientGraphHierarchy, this.localSourceQuotientGraphHierarchy
				, this.globalTargetQuotientGraphHierarchy, this.globalQuotientMorphismHierarchy, this.localQuotientMorphismHierarchy, this.targetGraphPanel);
		this.targetGraphPanel.update(this.globalTargetQuotientGraphHierarchy);
		this.sourceGraphPanel.update(this.globalSourceQuotientGraphHierarchy);
		// Applies the mode read from the morphism panel again, so the enabled vertices in both
		// graph panels follow it.
		boolean isGlobal = this.morphismPanel.isGlobal();
		this.setGlobal(isGlobal);
		
		
		QuotientMorphismModel quotientArcHierarchyModel = this.morphismPanel.getQuotientMorphismModel();
		if (quotientArcHierarchyModel != null) {
			// Enables in the target panel only the level-2 images of the current morphism model.
			this.targetGraphPanel.setEnabled(quotientArcHierarchyModel.getImageSet(2));
		}
		
		if (targetStrongDichotomyHasChanged) {
			Dimension minimumSize = this.targetGraphPanel.getMinimumSize();
			this.targetGraphPanel.setMinimumSize(minimumSize);
		}
	}
	
	
	/**
	 * Each mapped source consonance maps to its target consonance, and its dual dissonance maps to
	 * the dual of that target. When the active hierarchy's level-3 generation has more members
	 * than the panel's map has keys, it writes an error to the status line and returns null. E.g.
	 * 12 vertices and 10 entries gives "2 contrapuntal consonances are not mapped."
	 */
	public Map<ContrapuntalInterval, ContrapuntalInterval> getContrapuntalIntervalMap() {
		Map<ContrapuntalInterval, ContrapuntalInterval> contrapuntalIntervalMap = new HashMap<ContrapuntalInterval, ContrapuntalInterval>();
		Map<ContrapuntalInterval, ContrapuntalInterval> relevantContrapuntalIntervalMap = this.morphismPanel.getContrapuntalIntervalMap();
		
		// Stays 0 when no mode is selected or a hierarchy or the map is absent, so the error
		// branch is then skipped.
		int missingMappingCount = 0;
		if (this.morphismPanel.isGlobal() && this.globalSourceQuotientGraphHierarchy != null && relevantContrapuntalIntervalMap != null) {
			missingMappingCount = this.globalSourceQuotientGraphHierarchy.getGeneration(3).size() - relevantContrapuntalIntervalMap.size();
		}
		if (this.morphismPanel.isLocal() && this.localSourceQuotientGraphHierarchy != null && relevantContrapuntalIntervalMap != null) {
			missingMappingCount = this.localSourceQuotientGraphHierarchy.getGeneration(3).size() - relevantContrapuntalIntervalMap.size();
		}
		
		if (missingMappingCount > 0) {
			// Singular or plural: 1 gives "1 contrapuntal consonance is not mapped.", 3 gives "3
			// contrapuntal consonances are not mapped."
			this.statusLine.setError(missingMappingCount + " contrapuntal consonance" + ((missingMappingCount==1)?" is":"s are") + " not mapped.");
			contrapuntalIntervalMap = null;
		} else if (this.sourceCounterpointWorld != null && this.targetCounterpointWorld != null && relevantContrapuntalIntervalMap != null) {
			for (ContrapuntalInterval sourceContrapuntalConsonance : relevantContrapuntalIntervalMap.keySet()) {
				ContrapuntalInterval sourceContrapuntalDissonance = this.sourceCounterpointWorld.getDualContrapuntalInterval(sourceContrapuntalConsonance);
				
				ContrapuntalInterval targetContrapuntalConsonance = relevantContrapuntalIntervalMap.get(sourceContrapuntalConsonance);
				ContrapuntalInterval targetContrapuntalDissonance = this.targetCounterpointWorld.getDualContrapuntalInterval(targetContrapuntalConsonance);

				contrapuntalIntervalMap.put(sourceContrapuntalConsonance, targetContrapuntalConsonance);
				// The dual pair follows the consonance: a source dissonance goes to the dual of
				// the image of its dual consonance.
				contrapuntalIntervalMap.put(sourceContrapuntalDissonance, targetContrapuntalDissonance);
			}
			
			return contrapuntalIntervalMap;
		}
		return contrapuntalIntervalMap;
	}
	

	public void setContrapuntalIntervalMap(Map<ContrapuntalInterval, ContrapuntalInterval> contrapuntalIntervalMap) {
		this.morphismPanel.setContrapuntalIntervalMap(contrapuntalIntervalMap);
	}


	public JQuotientGraphPanel getSourceGraphPanel() {
		return this.sourceGraphPanel;
	}


	public JQuotientGraphPanel getTargetGraphPanel() {
		return this.targetGraphPanel;
	}


	/**
	 * Called from update and from the Global/Local radio buttons. The source panel is enabled from
	 * the model's level-2 preimage set, read before the mode is switched. The target panel is
	 * enabled from its level-2 image set, read after the switch.
	 */
	public void setGlobal(boolean isGlobal) {
		this.sourceGraphPanel.setEnabled(this.morphismPanel.getQuotientMorphismModel().getPreimageSet(2));
		this.morphismPanel.setGlobal(isGlobal);
		this.targetGraphPanel.setEnabled(this.morphismPanel.getQuotientMorphismModel().getImageSet(2));
	}


	public JStatusline getStatusLine() {
		return this.statusLine;
	}


	/**
	 * Shows the morphism tree's lead selection in the graph panels. Vertices for the old lead, and
	 * their images, are deselected; those for the new lead are selected. A tree node at level 0 or
	 * 1 expands to its descendants 2 - level generations down (level 0 goes two down), level 2 is
	 * the node itself, and level 3 maps to its parent. The source hierarchy searched is local or
	 * global according to the vertex's own isLocal flag.
	 */
	public void valueChanged(TreeSelectionEvent treeSelectionEvent) {
		QuotientMorphismModel quotientArcHierarchyModel = this.morphismPanel.getQuotientMorphismModel();

		TreePath oldLeadSelectionPath = treeSelectionEvent.getOldLeadSelectionPath();
		if (oldLeadSelectionPath != null) {
			QuotientVertex oldSourceQuotientVertex = (QuotientVertex)oldLeadSelectionPath.getLastPathComponent();
			QuotientGraphHierarchy quotientGraphHierarchy = (oldSourceQuotientVertex.isLocal()?this.localSourceQuotientGraphHierarchy:this.globalSourceQuotientGraphHierarchy);
			int oldLevel = oldSourceQuotientVertex.getLevel();
			Set<QuotientVertex> oldQuotientVertexSet = new HashSet<QuotientVertex>();
			switch (oldLevel) {
				case 0 :
				case 1 :
					oldQuotientVertexSet.addAll(quotientGraphHierarchy.getGeneration(oldSourceQuotientVertex, 2 - oldLevel));
					break;
				case 2 :
					oldQuotientVertexSet.add(oldSourceQuotientVertex);
					break;
				case 3 :
					oldQuotientVertexSet.add(quotientGraphHierarchy.getParent(oldSourceQuotientVertex));
					break;
				default : 
					// Only levels 0 to 3 are handled; any other level ends the event with a
					// RuntimeException.
					throw new RuntimeException("Unimplemented level : " + oldLevel);
			}
			for (QuotientVertex sourceQuotientVertex : oldQuotientVertexSet) {
				this.sourceGraphPanel.setSelected(sourceQuotientVertex, false);
				if (quotientArcHierarchyModel != null) {
					// A source vertex without an arc in the model has no image to deselect.
					QuotientArc quotientArc = quotientArcHierarchyModel.getQuotientArc(sourceQuotientVertex);
					if (quotientArc != null) {
						QuotientVertex targetQuotientVertex = quotientArc.getHead();
						this.targetGraphPanel.setSelected(targetQuotientVertex, false);
					}
				}
			}
		}
		TreePath newLeadSelectionPath = treeSelectionEvent.getNewLeadSelectionPath();
		if (newLeadSelectionPath != null) {
			QuotientVertex newSourceQuotientVertex = (QuotientVertex)newLeadSelectionPath.getLastPathComponent();
			QuotientGraphHierarchy quotientGraphHierarchy = (newSourceQuotientVertex.isLocal()?this.localSourceQuotientGraphHierarchy:this.globalSourceQuotientGraphHierarchy);
			int newLevel = newSourceQuotientVertex.getLevel();
			Set<QuotientVertex> newQuotientVertexSet = new HashSet<QuotientVertex>();
			switch (newLevel) {
				case 0 :
				case 1 :
					newQuotientVertexSet.addAll(quotientGraphHierarchy.getGeneration(newSourceQuotientVertex, 2 - newLevel));
					break;
				case 2 :
					newQuotientVertexSet.add(newSourceQuotientVertex);
					break;
				case 3 :
					newQuotientVertexSet.add(quotientGraphHierarchy.getParent(newSourceQuotientVertex));
					break;
				default : 
					throw new RuntimeException("Unimplemented level : " + newLevel);
			}
			for (QuotientVertex sourceQuotientVertex : newQuotientVertexSet) {
				this.sourceGraphPanel.setSelected(sourceQuotientVertex, true);
				if (quotientArcHierarchyModel != null) {
					QuotientArc newQuotientArc = quotientArcHierarchyModel.getQuotientArc(sourceQuotientVertex);
					if (newQuotientArc != null) {
						QuotientVertex newTargetQuotientVertex = newQuotientArc.getHead();
						// Only images enabled in the target panel are highlighted, so images
						// outside the active level-2 image set stay unselected.
						if (this.targetGraphPanel.isEnabled(newTargetQuotientVertex)) {
							this.targetGraphPanel.setSelected(newTargetQuotientVertex, true);
						}
					}
				}
			}
		}
	}
	
	
	/**
	 * Treats every event as a QuotientMoprhismChangedEvent and reacts only to level-2 changes, the
	 * same level used for enabling in update and setGlobal. The old image is disabled and
	 * deselected. The new image is enabled, and it is selected exactly when its tail is selected
	 * in the source panel.
	 */
	public void treeNodesChanged(TreeModelEvent treeModelEvent) {
		QuotientMoprhismChangedEvent quotientMoprhismChangedEvent = (QuotientMoprhismChangedEvent)treeModelEvent;
		if (quotientMoprhismChangedEvent.getLevel() == 2) {
			QuotientArc oldQuotientArc = quotientMoprhismChangedEvent.getOldQuotientArc();
			if (oldQuotientArc != null) {
				QuotientVertex oldImage = oldQuotientArc.getHead();
				this.targetGraphPanel.setEnabled(oldImage, false);
				this.targetGraphPanel.setSelected(oldImage, false);
			}
			QuotientArc newQuotientArc = quotientMoprhismChangedEvent.getNewQuotientArc();
			if (newQuotientArc != null) {
				QuotientVertex sourceQuotientVertex = newQuotientArc.getTail();
				QuotientVertex newImage = newQuotientArc.getHead();
				this.targetGraphPanel.setEnabled(newImage, true);
				boolean isSelected = this.sourceGraphPanel.isSelected(sourceQuotientVertex);
				this.targetGraphPanel.setSelected(newImage, isSelected);
			}
		}
	}


	/**
	 * Insertions, removals and structure changes cause no graph-panel update.
	 */
	public void treeNodesInserted(TreeModelEvent e) {
	}


	public void treeNodesRemoved(TreeModelEvent e) {
	}


	public void treeStructureChanged(TreeModelEvent e) {
	}
	
	
	
	
}
