/*
 * Builds the panel used as both renderer and editor for one tree row. It shows the vertex's
 * default tree label followed by a combo box of the vertex's valid arcs, sorted by their natural
 * order and preselected with the current arc. Unless the vertex is a singleton, a leading null
 * entry lets the user choose no arc, and the owning tree is registered as the combo box's item
 * listener.
 */
package ch.qualaro.rubettes.bollyfux.morpher;

import ch.qualaro.rubettes.bollyfux.counterpoint.quotient.QuotientArc;
import ch.qualaro.rubettes.bollyfux.counterpoint.quotient.QuotientVertex;

import java.awt.FlowLayout;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

import javax.swing.JComboBox;
import javax.swing.JPanel;
import javax.swing.JTree;
import javax.swing.border.EmptyBorder;
import javax.swing.tree.DefaultTreeCellRenderer;

public class JQuotientArcView extends JPanel {
	
	private static final long serialVersionUID = 1L;

	private JComboBox targetQuotientVertexComboBox = null;
	private QuotientVertex sourceQuotientVertex = null;
	
	public JQuotientArcView(JTree tree, QuotientVertex sourceQuotientVertex, QuotientArc quotientArc, boolean selected, boolean expanded, boolean leaf, int row, boolean hasFocus, Collection<QuotientArc> validQuotientArcCollection, boolean isSingleton) {
		super(new FlowLayout());
		
		this.sourceQuotientVertex = sourceQuotientVertex;
		
		targetQuotientVertexComboBox = new JComboBox();
		// The null entry stands for "no arc" and is left out when only one arc can be valid.
		if (!isSingleton) {
			targetQuotientVertexComboBox.addItem(null);
		}
		if (validQuotientArcCollection != null) {
			List<QuotientArc> validQuotientArcList = new ArrayList<QuotientArc>(validQuotientArcCollection);
			// Sorting gives the entries the same order on every repaint, whatever order the
			// collection iterates in.
			Collections.sort(validQuotientArcList);
			for (QuotientArc validQuotientArc : validQuotientArcList) {
				targetQuotientVertexComboBox.addItem(validQuotientArc);
			}
			// Runs before the item listener is attached at the end, so showing the current arc
			// does not write back into the model.
			targetQuotientVertexComboBox.setSelectedItem(quotientArc);
		}
		targetQuotientVertexComboBox.setOpaque(false);
		// Enabled only for non-singletons whose valid set is unknown (null) or non-empty; an empty
		// set leaves just the blank entry, so the box is disabled.
		targetQuotientVertexComboBox.setEnabled(!isSingleton && (validQuotientArcCollection == null || !validQuotientArcCollection.isEmpty()));
		
		DefaultTreeCellRenderer treeCellRenderer = new DefaultTreeCellRenderer();
		// Reuses the default renderer for the vertex label so it keeps the standard selection and
		// focus look.
		add(treeCellRenderer.getTreeCellRendererComponent(tree, sourceQuotientVertex, selected, expanded, leaf, row, hasFocus));
		add(targetQuotientVertexComboBox);
		setOpaque(false);
		setBorder(new EmptyBorder(0,0,0,0));
		
		if (!isSingleton) {
			// The tree must be a JQuotientArcHierarchyTree. Singletons get no listener, since
			// their single arc cannot be changed.
			targetQuotientVertexComboBox.addItemListener((JQuotientArcHierarchyTree) tree);
		}
	}

	public QuotientVertex getSourceQuotientVertex() {
		return sourceQuotientVertex;
	}

	/**
	 * Null when the blank entry is selected.
	 */
	public QuotientArc getQuotientArc() {
		QuotientArc quotientArc = (QuotientArc) targetQuotientVertexComboBox.getSelectedItem();		
		return quotientArc;
	}	
	
}
