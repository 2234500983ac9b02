/*
 * Properties panel for picking a strong dichotomy either from a fixed list (the tom card) or
 * through the constrained search of the custom card. Two radio buttons in one ButtonGroup switch a
 * CardLayout between the two panels. setStrongDichotomy pushes a value into both panels, while
 * getStrongDichotomy reads only from the panel whose button is selected.
 */
package ch.qualaro.rubettes.bollyfux.bollyworld;

import ch.qualaro.rubettes.bollyfux.counterpoint.StrongDichotomy;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.ButtonGroup;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

public class JBollyWorldPropertiesPanel extends JPanel {

	
	//---------------------------------------------------------------------
	//---------------------------------------------------------------------	
	// Constructor
	
	
	public JBollyWorldPropertiesPanel () {
		super(new BorderLayout());
		
		// Cards are keyed by the same strings that label the radio buttons, so each button's
		// listener shows its card by that name.
		this.cardContentPanel = new JPanel(new CardLayout());
		
		// The tom card is added first, and CardLayout initially shows its first card, which
		// matches the tom button being selected at the end of the constructor.
		tomPanel = new JTomPanel();
		cardContentPanel.add(tomPanel, JBollyWorldPropertiesPanel.tomCardName);
		
		customPanel = new JCustomPanel();
		cardContentPanel.add(customPanel, JBollyWorldPropertiesPanel.customCardName);
		
		
		
		
		this.add(cardContentPanel, BorderLayout.CENTER);
		
		
		// Card selection panel 
		JPanel cardSelectionPanel = new JPanel(new FlowLayout());
		
		// Topos of Music
		tomButton = new JRadioButton(JBollyWorldPropertiesPanel.tomCardName);
		tomButton.setEnabled(true) ;
		tomButton.setToolTipText("Choose among one of the six dichotomies discussed in the Topos of Music.");
		tomButton.addActionListener( new ActionListener() {
			 public void actionPerformed(ActionEvent e) {
			   CardLayout cardLayout = (CardLayout)(cardContentPanel.getLayout());
				cardLayout.show(cardContentPanel, tomCardName) ;
				}
			}) ;

		// Custom
		customButton = new JRadioButton(JBollyWorldPropertiesPanel.customCardName);
		customButton.setEnabled(true) ;
		customButton.setToolTipText("Choose any possible strong dichotomy.");
		customButton.addActionListener( new ActionListener() {
			 public void actionPerformed(ActionEvent e) {
			   CardLayout cardLayout = (CardLayout)(cardContentPanel.getLayout());
				cardLayout.show(cardContentPanel, customCardName) ;
				}
			}) ;

		// Button group
		ButtonGroup cardButtongroup = new ButtonGroup();
		cardButtongroup.add(tomButton) ;
		cardButtongroup.add(customButton) ;
		

		cardSelectionPanel.add(tomButton);
		cardSelectionPanel.add(customButton);

		
		this.add(cardSelectionPanel, BorderLayout.PAGE_START);
		
		customButton.setSelected(false);
		// setSelected fires no action event, so the card shown at start comes from the order the
		// cards were added, not from this call.
		tomButton.setSelected(true);
	}


	
	
	//---------------------------------------------------------------------
	//---------------------------------------------------------------------	
	// Address variables
	
	private JPanel cardContentPanel = null ;
	
	
	// Topos of Music
	
	private static final String tomCardName = "Topos of Music";

	private JRadioButton tomButton = null;

	private JTomPanel tomPanel = null;

	
	
	// Custom
	
	private static final String customCardName = "Custom";
	
	private JRadioButton customButton = null;

	private JCustomPanel customPanel = null;

	
	
	//---------------------------------------------------------------------
	//---------------------------------------------------------------------	
	// Setters and getters
	
	public void setStrongDichotomy(StrongDichotomy strongDichotomy) {
		
		// Both panels get the value, so either card shows it when the user switches; the radio
		// selection is left as it is.
		this.tomPanel.setStrongDichotomy(strongDichotomy);
		this.customPanel.setStrongDichotomy(strongDichotomy);
		
	}
	
	public StrongDichotomy getStrongDichotomy() {
		// Stays null when neither button is selected or when the selected panel has nothing
		// chosen.
		StrongDichotomy strongDichotomy = null ;
		
		if (this.tomButton.isSelected()) {
			strongDichotomy = this.tomPanel.getStrongDichotomy();
			
		} else 	if (this.customButton.isSelected()) {
			strongDichotomy = this.customPanel.getStrongDichotomy();
			
		}
		return strongDichotomy;
	}

}
