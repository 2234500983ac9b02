/*
 * Splits a graph into weakly connected components and stacks one JGraphComponent per component
 * vertically. It records which component view holds each vertex so that vertex and
 * incident-connection lookups go to the right view.
 */
package ch.qualaro.graph.drawing;

import ch.qualaro.graph.algorithm.connectivity.WeakConnectivity;
import ch.qualaro.graph.data.Graph;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import javax.swing.BoxLayout;
import javax.swing.JPanel;

public class JGraph<Element> extends JPanel {

	private Graph<Element> graph = null;
	private Map<Element, JGraphComponent<Element>> componentMap = null;
	private static final long serialVersionUID = -1866279395741771780L;

	public JGraph(){
		componentMap = new HashMap<Element, JGraphComponent<Element>>();
	}

	public Graph<Element> getGraph() {
		return graph;
	}

	public void setGraph(Graph<Element> graph) {
		// Rebuilt only when the graph differs by equals; null clears all views.
		if((graph != null && !graph.equals(this.graph)) || (this.graph != null && !this.graph.equals(graph))){
			this.graph = graph;
			this.removeAll();
			this.componentMap.clear();
			if(graph !=null){
				WeakConnectivity<Element> weakConnectivity;
				weakConnectivity = new WeakConnectivity<Element>(graph);
				BoxLayout boxLayout = new BoxLayout(this, BoxLayout.PAGE_AXIS);
				this.setLayout(boxLayout);
				for(Graph<Element> weakConnectedComponentSubGraph : weakConnectivity.getConnectedComponentSubGraphSet()){
					JGraphComponent<Element> weakComponentView;
					weakComponentView = new JGraphComponent<Element>(weakConnectedComponentSubGraph);
					for(Element vertex : weakConnectedComponentSubGraph.getVertexSet()){
						this.componentMap.put(vertex, weakComponentView);
					}
					// Fixing the minimum at the preferred size stops BoxLayout from shrinking a
					// component view below it.
					weakComponentView.setMinimumSize(weakComponentView.getPreferredSize());
					this.add(weakComponentView);
				};
			} else {
				//Do nothing
			}
		} else {
			//Graph unchanged => no need to refresh 
		}
	}

	/**
	 * A null element returns null; a non-null element with no component view throws
	 * NullPointerException.
	 */
	public JVertex<Element> getVertexView(Element element) {
		JVertex<Element> vertexView = null;
		if(element != null){
			JGraphComponent<Element> weakComponentView;
			weakComponentView = this.componentMap.get(element);
			if(weakComponentView != null){
				vertexView = weakComponentView.getVertexView(element);
			} else {
				throw new NullPointerException("No weak component for vertex : " + element + ".");
			}
		} else {
			//Do nothing
		}
		return vertexView;
	}

	public JConnection<Element> getConnectionView(Element element) {
		JConnection<Element> connectionView = null;
		
		return connectionView;
	}

	public Set<JConnection<Element>> getIncidentConnectionSet(Element element) {
		JGraphComponent<Element> weakComponentView;
		weakComponentView = this.componentMap.get(element);
		// An unknown non-null element throws here before the check below, so only an element
		// without a view (such as null) reaches the empty-set branch.
		JVertex<Element> vertexDrawing = this.getVertexView(element);
		Set<JConnection<Element>> incidentConnectionSet = new HashSet<JConnection<Element>>(); //Empty set
		if(weakComponentView != null){
			incidentConnectionSet.addAll(weakComponentView.getIncidentConnectionSet(vertexDrawing));
		} else {
			//Do nothing
		}
		return incidentConnectionSet;
	}

}
