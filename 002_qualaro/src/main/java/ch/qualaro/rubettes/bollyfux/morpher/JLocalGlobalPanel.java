/*
 * Offers the Global/Local mode choice as two mutually exclusive radio buttons, which start
 * unselected and disabled. A click on either calls setGlobal on the properties panel passed in.
 * update() enables each button from the two morphism hierarchies it receives and picks a default
 * selection.
 */
package ch.qualaro.rubettes.bollyfux.morpher;

import ch.qualaro.rubettes.bollyfux.counterpoint.quotient.QuotientMorphismHierarchy;

import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.ButtonGroup;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

/**
 * <p>
 * Contains the radio buttons to select "global" or "local" morphism panel
 * </p>
 */
public class JLocalGlobalPanel extends JPanel {
	private static final long serialVersionUID = 1L;

	private JRadioButton localButton = null;
	private JRadioButton globalButton= null;
	
	public JLocalGlobalPanel(final JBollyMorpherPropertiesPanel bollyMorphPropertiesPanel) {
		super(new FlowLayout());

		this.globalButton = new JRadioButton("Global");
		this.globalButton.setSelected(false);
		this.globalButton.setEnabled(false);
		this.globalButton.setToolTipText("Transform the entire counterpoint world");
		// Runs only on user clicks; the setSelected calls in update fire no action event, so they
		// do not call the properties panel.
		this.globalButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				bollyMorphPropertiesPanel.setGlobal(true);
			}
		});

		// The group keeps at most one of the two buttons selected.
		ButtonGroup localGobalButtongroup = new ButtonGroup();
	
		this.localButton = new JRadioButton("Local");
		this.localButton.setSelected(false);
		this.localButton.setEnabled(false);
		this.localButton.setToolTipText("Transform only the original counterpoint");
		this.localButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				bollyMorphPropertiesPanel.setGlobal(false);
			}
		});

		localGobalButtongroup.add(this.globalButton);
		localGobalButtongroup.add(this.localButton);

		add(this.globalButton);
		add(this.localButton);

	}
	
	
	/**
	 * A null local hierarchy still counts as local being possible; a null global hierarchy makes
	 * global impossible.
	 */
	public void update(QuotientMorphismHierarchy localGlobalQuotientMorphismHierarchy, QuotientMorphismHierarchy globalGlobalQuotientMorphismHierarchy) {
		boolean isLocalPossible = (localGlobalQuotientMorphismHierarchy == null || !localGlobalQuotientMorphismHierarchy.isEmpty()); 
		this.localButton.setEnabled(isLocalPossible);
		if (!isLocalPossible) {
			this.localButton.setSelected(false);
		}
		
		boolean isGlobalPossible = globalGlobalQuotientMorphismHierarchy != null && !globalGlobalQuotientMorphismHierarchy.isEmpty(); 
		this.globalButton.setEnabled(isGlobalPossible);
		if (!isGlobalPossible) {
			this.globalButton.setSelected(false);
		}
		
		// If only one mode is possible, it is selected. If both are possible and neither is
		// selected, Global is chosen, and an existing choice is kept. If neither is possible, both
		// stay cleared.
		if (isLocalPossible && !isGlobalPossible) {
			this.localButton.setSelected(true);
		} else if (!isLocalPossible && isGlobalPossible) {
			this.globalButton.setSelected(true);
		} else if (isLocalPossible && isGlobalPossible && (!this.localButton.isSelected() && !this.globalButton.isSelected())){
			this.globalButton.setSelected(true);
		}
		
	}
	

	/**
	 * Both isLocal and isGlobal return false while no button is selected, e.g. before the first
	 * update.
	 */
	public boolean isLocal() {
		return this.localButton.isSelected();
	}


	public boolean isGlobal() {
		return this.globalButton.isSelected();
	}
	
	
	
	
}
