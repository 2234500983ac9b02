/*
 * Draws a global quotient graph as a JGraph of vertex names and lets callers enable, disable,
 * select and query vertices. QuotientVertex objects are reduced to their names, and every lookup
 * of a vertex view goes by name, so vertices with equal names share one view. update rebuilds the
 * drawn graph; passing null clears it.
 */
package ch.qualaro.rubettes.bollyfux.morpher;

import ch.qualaro.graph.data.Arc;
import ch.qualaro.graph.data.Connection;
import ch.qualaro.graph.data.DirectedGraph;
import ch.qualaro.graph.data.Graph;
import ch.qualaro.graph.drawing.JConnection;
import ch.qualaro.graph.drawing.JGraph;
import ch.qualaro.graph.drawing.JVertex;
import ch.qualaro.rubettes.bollyfux.counterpoint.quotient.QuotientGraphHierarchy;
import ch.qualaro.rubettes.bollyfux.counterpoint.quotient.QuotientVertex;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.util.Set;

import javax.swing.JPanel;
import javax.swing.JScrollPane;

public class JQuotientGraphPanel extends JPanel {
	
	
	private static final long serialVersionUID = 1L;
	
	private JGraph<String> quotientGraphView = null;

	public JQuotientGraphPanel() {
		super(new BorderLayout());
		quotientGraphView = new JGraph<String>();
		add(new JScrollPane(quotientGraphView), BorderLayout.CENTER);
	}
	
	public void update(QuotientGraphHierarchy globalQuotientGraphHierarchy) {
		if (globalQuotientGraphHierarchy != null) {
			// Only the global graph for argument 2 is drawn.
			Graph<QuotientVertex> globalHomogeneousQuotientGraph = globalQuotientGraphHierarchy.getGlobalQuotientGraph(2);
			// The view is typed on String, so vertices are reduced to their names before drawing.
			Graph<String> nameGraph = makeNameGraph(globalHomogeneousQuotientGraph);
			quotientGraphView.setGraph(nameGraph);				
		} else {
			quotientGraphView.setGraph(null);
		}
	}

	public boolean isEnabled(QuotientVertex quotientVertex) {
		// There is no null check here, so the vertex must be present in the drawn graph.
		JVertex<String> vertexView = quotientGraphView.getVertexView(quotientVertex.getName());
		boolean isEnabled = vertexView.isEnabled();
		return isEnabled;
	}

	public void setEnabled(QuotientVertex quotientVertex, boolean isEnabled) {
		
		String name = quotientVertex.getName();
		
		JVertex<String> vertexView = quotientGraphView.getVertexView(name);
		vertexView.setEnabled(isEnabled);
		
		// Enabling a vertex re-enables an incident connection only when both of its ends are
		// enabled; disabling always disables it. For example, with the tail enabled and the head
		// disabled, the connection stays off until the head is enabled too.
		for (JConnection<String> incidentConnectionDrawing : quotientGraphView.getIncidentConnectionSet(quotientVertex.getName())) {
			if (isEnabled) {
				incidentConnectionDrawing.setEnabled(incidentConnectionDrawing.getTail().isEnabled() && incidentConnectionDrawing.getHead().isEnabled());
			} else {
				incidentConnectionDrawing.setEnabled(false);
			}
		}
	}

	/**
	 * Each drawn vertex becomes enabled exactly when its name matches a vertex in the set, and a
	 * null set disables all. Connections are left unchanged here, unlike in the single-vertex
	 * setEnabled.
	 */
	public void setEnabled(Set<QuotientVertex> enabledQuotientVertexSet) {
		// Returns early when nothing has been drawn yet.
		if (quotientGraphView == null || quotientGraphView.getGraph() == null || quotientGraphView.getGraph().getVertexSet() == null) {
			return;
		}
		for (String name : quotientGraphView.getGraph().getVertexSet()) {
			JVertex<String> vertexDrawing = quotientGraphView.getVertexView(name);
			boolean isEnabled = false;
			if (enabledQuotientVertexSet != null) {
				for (QuotientVertex enabledQuotientVertex : enabledQuotientVertexSet) {
					if (name.equals(enabledQuotientVertex.getName())) {
						isEnabled = true;
						break;
					}
				}
			}			
			vertexDrawing.setEnabled(isEnabled);
		}
	}
	
	@Override
	public Dimension getMinimumSize() {
		// Sizes come from the graph view's own layout, so the panel asks for room for the whole
		// graph rather than the scroll pane's size.
		Dimension minimumSize = quotientGraphView.getLayout().minimumLayoutSize(quotientGraphView);
		return minimumSize;
	}
	
	@Override
	public Dimension getPreferredSize() {
		Dimension preferredSize = quotientGraphView.getLayout().preferredLayoutSize(quotientGraphView);
		return preferredSize;
	}
	
	public boolean isSelected(QuotientVertex quotientVertex) {
		JVertex<String> vertexView = quotientGraphView.getVertexView(quotientVertex.getName());
		if (vertexView == null) {
			// Fails with a message that names the vertex instead of a bare null dereference.
			throw new NullPointerException("No vertex view for " + quotientVertex);
		}
		boolean isSelected = vertexView.isSelected();
		return isSelected;
	}
	
	public void setSelected(QuotientVertex quotientVertex, boolean isSelected) {
		JVertex<String> vertexDrawing = quotientGraphView.getVertexView(quotientVertex.getName());
		vertexDrawing.setSelected(isSelected);
	}
	
	private Graph<String> makeNameGraph(Graph<QuotientVertex> quotientGraph) {
		// Only connections are copied, so a vertex with no arc does not appear in the name graph.
		// Every connection must be an Arc, or the cast throws.
		Graph<String> nameGraph = new DirectedGraph<String>();
		for (Connection<QuotientVertex> connection : quotientGraph.getConnectionSet()) {
			Arc<QuotientVertex> arc = (Arc<QuotientVertex>) connection;
			String tailName = arc.getTail().getName();
			String headName = arc.getHead().getName();
			nameGraph.addConnection(tailName, headName);
		}
		return nameGraph;
	}	
	
}
