/*
 * Displays a tree whose nodes are QuotientVertex objects. Each row is drawn and edited as a
 * JQuotientArcView: the vertex label plus a combo box of that vertex's valid arcs from the current
 * model. The tree is also the ItemListener for those combo boxes. Selecting an arc writes it into
 * the model with addQuotientArc, and deselecting removes the vertex's arc. Every setModel call
 * expands the rows whose vertex level is below 2. reset and random delegate to the model and
 * repaint.
 */
package ch.qualaro.rubettes.bollyfux.morpher;

import ch.qualaro.rubettes.bollyfux.counterpoint.quotient.QuotientArc;
import ch.qualaro.rubettes.bollyfux.counterpoint.quotient.QuotientVertex;

import java.awt.Component;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.EventObject;
import java.util.HashSet;
import java.util.Set;

import javax.swing.JComboBox;
import javax.swing.JTree;
import javax.swing.event.CellEditorListener;
import javax.swing.event.ChangeEvent;
import javax.swing.tree.TreeCellEditor;
import javax.swing.tree.TreeCellRenderer;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreeSelectionModel;

public class JQuotientArcHierarchyTree extends JTree implements ItemListener {

	private static final long serialVersionUID = 1L;
	
	public JQuotientArcHierarchyTree() {
		// Starts with a default-constructed model, so getModel is non-null before any model is set
		// from outside.
		super(new QuotientMorphismModel());
		
		setEditable(true);		
		// A row height of 0 makes JTree ask the renderer for each row's height, which lets rows
		// holding a combo box size themselves.
		setRowHeight(0);		
		setRootVisible(true);
		
		getSelectionModel().setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);
		
		setCellRenderer(new TreeCellRenderer() {
			@Override
			public Component getTreeCellRendererComponent(JTree tree, Object value, boolean selected, boolean expanded, boolean leaf, int row, boolean hasFocus) {
				Component treeCellRendererComponent = null;
				// Every node must be a QuotientVertex, or this cast throws.
				QuotientVertex sourceQuotientVertex = (QuotientVertex) value;
				QuotientMorphismModel quotientArcTreeModel = (QuotientMorphismModel) getModel();
				if (quotientArcTreeModel != null) {
					boolean isSingleton = quotientArcTreeModel.hasAlwaysOnlyOneValidQuotientArc(sourceQuotientVertex);
					QuotientArc quotientArc = quotientArcTreeModel.getQuotientArc(sourceQuotientVertex);
					Set<QuotientArc> validQuotientArcSet = quotientArcTreeModel.getValidQuotientArcSet(sourceQuotientVertex);
					// A new view is built on every render call and reflects the model's current
					// arc and valid set.
					treeCellRendererComponent = new JQuotientArcView(tree, sourceQuotientVertex, quotientArc, selected, expanded, leaf, row, hasFocus, validQuotientArcSet, isSingleton);							
				}
				return treeCellRendererComponent;
			}
		});
		
		setCellEditor(new TreeCellEditor() {

			// The last editor component built, read by getCellEditorValue, and the listeners that
			// are told when editing stops or is cancelled.
			private JQuotientArcView jQuotientArcView = null;
			private Set<CellEditorListener> cellEditorListenerSet = null;
			
			@Override
			public Component getTreeCellEditorComponent(JTree tree, Object value, boolean isSelected, boolean expanded, boolean leaf, int row) {
				QuotientVertex sourceQuotientVertex = (QuotientVertex) value;
				QuotientMorphismModel quotientArcTreeModel = (QuotientMorphismModel) getModel();
				if (quotientArcTreeModel != null) {
					QuotientArc quotientArc = quotientArcTreeModel.getQuotientArc(sourceQuotientVertex);
					Set<QuotientArc> validQuotientArcSet = quotientArcTreeModel.getValidQuotientArcSet(sourceQuotientVertex);
					boolean isSingleton = quotientArcTreeModel.hasAlwaysOnlyOneValidQuotientArc(sourceQuotientVertex);
					// hasFocus is always passed as true for the editing row.
					jQuotientArcView = new JQuotientArcView(tree, sourceQuotientVertex, quotientArc, isSelected, expanded, leaf, row, true, validQuotientArcSet, isSingleton);
				}
				return jQuotientArcView;
			}
			
			@Override
			public Object getCellEditorValue() {
				// Requires getTreeCellEditorComponent to have run first; the value is the combo
				// box's current selection, which may be null.
				Object value = jQuotientArcView.getQuotientArc();
				return value;
			}
			
			@Override
			public boolean isCellEditable(EventObject eventObject) {
				// Any event counts as starting an edit, so every row is editable.
				return true;
			}
			
			@Override
			public boolean shouldSelectCell(EventObject anEvent) {
				return true;
			}
			
			@Override
			public boolean stopCellEditing() {
				if (cellEditorListenerSet != null) {
					for (CellEditorListener cellEditorListener : cellEditorListenerSet) {
						ChangeEvent changeEvent = new ChangeEvent(jQuotientArcView);
						cellEditorListener.editingStopped(changeEvent);
					}
					return true;
				}
				return true;
			}
			
			@Override
			public void cancelCellEditing() {
				if (cellEditorListenerSet != null) {
					for (CellEditorListener cellEditorListener : cellEditorListenerSet) {
						ChangeEvent changeEvent = new ChangeEvent(jQuotientArcView);
						cellEditorListener.editingCanceled(changeEvent);
					}
				}
			}
			
			@Override
			public void addCellEditorListener(CellEditorListener cellEditorListener) {
				// The set is created on first registration, and a listener added twice is held
				// once.
				if (cellEditorListenerSet == null) {
					cellEditorListenerSet = new HashSet<CellEditorListener>();
				}
				cellEditorListenerSet.add(cellEditorListener);
			}
			
			@Override
			public void removeCellEditorListener(CellEditorListener cellEditorListener) {
				if (cellEditorListenerSet != null) {
					cellEditorListenerSet.remove(cellEditorListener);
				}
			}
		});	
	}	
	
	@Override
	public void itemStateChanged(ItemEvent itemEvent) {
		// The combo box's parent must be a JQuotientArcView, which holds for the boxes that
		// JQuotientArcView registers this tree on.
		JComboBox jComboBox = (JComboBox) itemEvent.getSource();
		JQuotientArcView jQuotientArcView = (JQuotientArcView) jComboBox.getParent();
		QuotientVertex sourceQuotientVertex = jQuotientArcView.getSourceQuotientVertex();
		QuotientArc quotientArc = jQuotientArcView.getQuotientArc();
		
		QuotientMorphismModel quotientArcTreeModel = (QuotientMorphismModel) getModel();
		if (quotientArcTreeModel != null) {
			// Changing a vertex from arc A to arc B fires DESELECTED for A, removing it, and then
			// SELECTED for B, adding B. Choosing the blank entry fires only DESELECTED, because
			// JComboBox sends no SELECTED event for null, so the vertex is left with no arc.
			switch (itemEvent.getStateChange()) {
			case ItemEvent.SELECTED: {
				quotientArcTreeModel.addQuotientArc(sourceQuotientVertex, quotientArc);
				break;
			}
			case ItemEvent.DESELECTED: {
				quotientArcTreeModel.removeQuotientArc(sourceQuotientVertex);
				break;
			}
			default: {
				break;
			}
			}
		}
	}
	
	/**
	 * Same as setModel, so the level-based row expansion also happens here.
	 */
	public void update(QuotientMorphismModel quotientArcTreeModel) {
		setModel(quotientArcTreeModel);
	}	
	
	@Override
	public void setModel(TreeModel newModel) {
		super.setModel(newModel);
		// expand the rows of the two topmost levels
		for (int row = 0; row < getRowCount(); row++) {
			QuotientVertex sourceQuotientVertex = (QuotientVertex) getPathForRow(row).getLastPathComponent();
			int level = sourceQuotientVertex.getLevel();
			if (level < 2) {
				expandRow(row);
			}		
		}
	}
	
	public void reset() {
		QuotientMorphismModel quotientArcTreeModel = (QuotientMorphismModel) getModel();
		// Requires a model; a null model would throw here.
		quotientArcTreeModel.reset();
		repaint();
	}
	
	public void random() {
		QuotientMorphismModel quotientArcTreeModel = (QuotientMorphismModel) getModel();
		quotientArcTreeModel.random();
		repaint();
	}
}
