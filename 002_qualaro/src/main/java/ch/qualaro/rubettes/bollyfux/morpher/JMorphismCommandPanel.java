/*
 * Holds a row of Reset and Random buttons that forward to the arc tree given at construction. Both
 * buttons start disabled, and update enables them together once at least one morphism hierarchy is
 * non-null and not empty.
 */
package ch.qualaro.rubettes.bollyfux.morpher;

import ch.qualaro.rubettes.bollyfux.counterpoint.quotient.QuotientMorphismHierarchy;

import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JPanel;

public class JMorphismCommandPanel extends JPanel {
	
	private static final long serialVersionUID = 1L;
	
	private JQuotientArcHierarchyTree jQuotientArcHierarchyView = null;

	private JButton resetButton = null;
	private JButton randomButton = null;
	
	public JMorphismCommandPanel(JQuotientArcHierarchyTree quotientArcHierarchyView) {
		super(new FlowLayout());
		
		this.jQuotientArcHierarchyView = quotientArcHierarchyView;
		
		this.resetButton = new JButton("Reset");
		this.resetButton.setEnabled(false);
		this.resetButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent actionEvent) {
				// Guards against a null tree passed to the constructor.
				if (jQuotientArcHierarchyView != null) {
					jQuotientArcHierarchyView.reset();
				}
			}
		});
		add(resetButton);
		
		this.randomButton = new JButton("Random");
		this.randomButton.setEnabled(false);
		this.randomButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent actionEvent) {
				if (jQuotientArcHierarchyView != null) {
					jQuotientArcHierarchyView.random();
				}
			}
		});
		add(randomButton);
	}
	
	
	public void update(QuotientMorphismHierarchy globalQuoMorphismHierarchy, QuotientMorphismHierarchy localQuotientMorphismHierarchy) {
		// Both hierarchies null or empty gives false, which disables both buttons. One non-empty
		// hierarchy is enough to enable them.
		boolean isPossibleQuotientMoprhism = (globalQuoMorphismHierarchy != null && !globalQuoMorphismHierarchy.isEmpty()) || (localQuotientMorphismHierarchy != null && !localQuotientMorphismHierarchy.isEmpty());
		this.randomButton.setEnabled(isPossibleQuotientMoprhism);
		this.resetButton.setEnabled(isPossibleQuotientMoprhism);
	}	
	
}
