/*
 * Panel for choosing a strong dichotomy by octave division, dichotomy class and member, filtered
 * by constraints. Changing the division spinner refills the class box and rebuilds the subset of
 * required interval classes. Selecting a class, or changing an interval-class box or the monoid
 * box, calls populateMemberComboBox, which lists only the class members that meet the constraints.
 * The member box's selection is the panel's result. The listeners share intervalClassSubset and
 * read the spinner's current value, so the spinner must be set before class and member are
 * selected, as the constructor and setStrongDichotomy do.
 */
package ch.qualaro.rubettes.bollyfux.bollyworld;

import ch.qualaro.rubettes.bollyfux.counterpoint.ChromaticCircle;
import ch.qualaro.rubettes.bollyfux.counterpoint.StrongDichotomy;
import ch.qualaro.set.FiniteSet;
import ch.qualaro.set.FiniteSubset;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Collections;
import java.util.List;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;
import javax.swing.SwingConstants;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import org.rubato.composer.Utilities;
import org.rubato.math.module.ZnElement;

public class JCustomPanel extends JPanel {
	
	

	
	//---------------------------------------------------------------------
	//---------------------------------------------------------------------	
	// Constructor
	
	
	public JCustomPanel() {
		super(new BorderLayout());
		
		// Octave division
		JPanel octaveDivisonPanel = new JPanel(new FlowLayout());
		JLabel octaveDivisionLabel = new JLabel("Octave divison :");
		octaveDivisionLabel.setHorizontalTextPosition(SwingConstants.RIGHT);
		octaveDivisonPanel.add(octaveDivisionLabel);
		// Runs from 2 to 24 in steps of 2, so stepping yields only even divisions; it starts at 2
		// and is moved to 12 at the end of the constructor, which fires this listener once.
		this.octaveDivisionSpinner = new JSpinner(new SpinnerNumberModel(minimalOctaveDivision, minimalOctaveDivision, maximalOctaveDivision, 2));
		octaveDivisionSpinner.addChangeListener(new ChangeListener() {

			@Override
			public void stateChanged(ChangeEvent event) {
				int octaveDivision = (Integer) octaveDivisionSpinner.getValue();
				
				// Refill the dichotomy classes for the new octave division
				List<List<StrongDichotomy>> dichotomySortingList = StrongDichotomy.getDichotomyClassList(octaveDivision);
				classComboBox.removeAllItems();
				for (List<StrongDichotomy> dichotomyClassList : dichotomySortingList) {
					if (!dichotomyClassList.isEmpty()) {
						// Each non-empty class list is shown by the class index of its first
						// member; empty lists get no entry.
						Integer classIndex = dichotomyClassList.get(0).getClassIndex();
						classComboBox.addItem(classIndex);
					}
				}
				
				// Keep only the ticked interval classes that exist in the new octave division
				FiniteSet<ZnElement> intervalClassList = ChromaticCircle.make(octaveDivision).getPitchClassList();
				// The subset is rebuilt over the new division's pitch-class list and then refilled
				// from the ticked boxes.
				JCustomPanel.this.intervalClassSubset = new FiniteSubset<>(intervalClassList);
				for (Component component : intervalClassPanel.getComponents()) {
					JCheckBox checkBox = (JCheckBox) component;
					int k = new Integer(checkBox.getText());
					// Box k stays visible only when k is below the division: for 12, boxes 0 to 11
					// show and 12 to 23 hide; hidden boxes keep their tick but do not count until
					// a larger division shows them again.
					checkBox.setVisible(k < octaveDivision);
					if (checkBox.isVisible() && checkBox.getSelectedObjects() != null) {
						JCustomPanel.this.intervalClassSubset.add(intervalClassList.get(k));
					}
				}
				
				// Selecting the last class fires the class box's action listener, so the member
				// list is rebuilt with the new subset already in place.
				classComboBox.setSelectedIndex(classComboBox.getItemCount() - 1);
			}
		});
		octaveDivisonPanel.add(this.octaveDivisionSpinner);
		this.add(octaveDivisonPanel, BorderLayout.PAGE_START);
		
		
		
		// Dichotomy
		JPanel dichotomyPanel = new JPanel(new GridLayout(2, 2));
		
		JLabel dichotomyClassLabel = new JLabel("Class :");
		dichotomyClassLabel.setHorizontalTextPosition(SwingConstants.RIGHT);
		dichotomyPanel.add(new JLabel("Class :"));
		this.classComboBox = new JComboBox<Integer>(new DefaultComboBoxModel<Integer>());
		classComboBox.addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent event) {
				populateMemberComboBox();
			}
		});
		
		dichotomyPanel.add(this.classComboBox);
		
		
		JLabel dichotomyMemberLabel = new JLabel("Member :");
		dichotomyMemberLabel.setHorizontalTextPosition(SwingConstants.RIGHT);
		dichotomyPanel.add(dichotomyMemberLabel);
		this.memberComboBox = new JComboBox<StrongDichotomy>(new DefaultComboBoxModel<StrongDichotomy>());
		dichotomyPanel.add(this.memberComboBox);
		
		dichotomyPanel.setBorder(Utilities.makeTitledBorder("Dichotomy"));
		this.add(dichotomyPanel, BorderLayout.CENTER);
		
		
		
		
		// Consonances
		
		monoidCheckBox = new JCheckBox("Multiplicative monoid");
		monoidCheckBox.setSelected(false);
		// Any change of the monoid box refilters the members.
		monoidCheckBox.addChangeListener(new ChangeListener() {
			
			@Override
			public void stateChanged(ChangeEvent event) {
				populateMemberComboBox();
			}
		});
						
		// One box is built for every class from 0 to 23 up front; the spinner listener only
		// toggles which ones are visible.
		intervalClassPanel = new JPanel(new GridLayout(1,maximalOctaveDivision));
		for (int i = 0; i < maximalOctaveDivision; i++)	{
			final JCheckBox intervalClassCheckBox = new JCheckBox(Integer.valueOf(i).toString());
			
			intervalClassCheckBox.setVisible(false);
			intervalClassCheckBox.addChangeListener(new ChangeListener() {

				@Override
				public void stateChanged(ChangeEvent event) {
					
					JCheckBox checkbox = (JCheckBox) event.getSource();
					int k = new Integer(checkbox.getText());
					// A box at or above the division is hidden and its class is not in the subset.
					if (k >= (Integer) octaveDivisionSpinner.getValue()) {
						return;
					}

					// Update interval subset
					ChromaticCircle chromaticCicrle = ChromaticCircle.make((Integer) octaveDivisionSpinner.getValue());
					// The class is taken from the circle of the current division, the same list
					// the spinner listener built the subset over.
					ZnElement intervalClass = chromaticCicrle.getPitchClassList().get(k);
					
					// getSelectedObjects is null exactly when the box is unticked, so unticking
					// removes its class and ticking adds it.
					if (checkbox.getSelectedObjects() == null) {
						
						JCustomPanel.this.intervalClassSubset.remove(intervalClass);

					} else {
					
						JCustomPanel.this.intervalClassSubset.add(intervalClass);
					}
					
					populateMemberComboBox();
				}
			});
			
			intervalClassPanel.add(intervalClassCheckBox);
		} 
		
		JPanel constraintsPanel = new JPanel(new GridLayout(2,1));
		JScrollPane scrollableIntervalClassPanel = new JScrollPane(intervalClassPanel);
		scrollableIntervalClassPanel.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_NEVER);
		scrollableIntervalClassPanel.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
		constraintsPanel.add(scrollableIntervalClassPanel);
		constraintsPanel.add(this.monoidCheckBox);

		constraintsPanel.setBorder(Utilities.makeTitledBorder("Constraints"));
		this.add(constraintsPanel, BorderLayout.PAGE_END);
		

		
		// Moving from the initial 2 to 12 runs the spinner listener, which fills the class box;
		// selecting index 0 then fills the member box with the first class.
		octaveDivisionSpinner.setValue(defaultOctaveDivision);
		classComboBox.setSelectedIndex(0);
		
		
	}
	
	

	//---------------------------------------------------------------------
	//---------------------------------------------------------------------	
	// Address variables
	
	private static final long serialVersionUID = -3049587609433634526L ;
	
	
	/**
	 * Bounds and start value of the spinner; the maximum also fixes how many interval-class boxes
	 * exist.
	 */
	private static final int minimalOctaveDivision = 2 ;
	private static final int defaultOctaveDivision  = 12 ;
	private static final int maximalOctaveDivision  = 24 ;



	
	// Dichotomy
	private JSpinner octaveDivisionSpinner = null; 

	
	private JComboBox classComboBox = null;

	private JComboBox memberComboBox = null;


	
	
	// Interval classes
	private JPanel intervalClassPanel = null ;
	
	private JCheckBox monoidCheckBox  = null;
	
	/**
	 * Required interval classes; null until the spinner listener first runs, and null or empty
	 * means no consonance constraint.
	 */
	private FiniteSubset<ZnElement> intervalClassSubset = null;
	
	
	

	//---------------------------------------------------------------------
	//---------------------------------------------------------------------
	// Member list
	
	private void populateMemberComboBox() {
		// Kept before clearing so the same dichotomy stays selected if it still passes the filter.
		StrongDichotomy selectedStrongDichotomy = (StrongDichotomy) this.memberComboBox.getSelectedItem() ;
		memberComboBox.removeAllItems();
		
		
		// Get dichotomy related stuff 
		Integer octaveDivision = (Integer) this.octaveDivisionSpinner.getValue() ;

		
		if (octaveDivision != null) {
			List<List<StrongDichotomy>> dichotomySortingList = StrongDichotomy.getDichotomyClassList(octaveDivision);
			int classIndex = classComboBox.getSelectedIndex() ;
			
			if (classIndex >= 0) {
				// The class box's selected position is used as the position in the list returned
				// by getDichotomyClassList.
				List<StrongDichotomy> dichotomyClassList = dichotomySortingList.get(classIndex) ;
				Collections.sort(dichotomyClassList);
				
				for (StrongDichotomy strongDichotomy : dichotomyClassList ) {
					// Apply constraints
					boolean containsAllConsonances       = (this.intervalClassSubset == null || this.intervalClassSubset.isEmpty() || strongDichotomy.containsAll(this.intervalClassSubset));
					boolean fulfillsMultiplicativeMonoid = (this.monoidCheckBox.getSelectedObjects() == null || ! strongDichotomy.getMultiplicativeMonoidUnitList().isEmpty()); 
					if (containsAllConsonances && fulfillsMultiplicativeMonoid ) {
						memberComboBox.addItem(strongDichotomy);
					}
				}
	
				// If the filter leaves nothing, no item is selected and getStrongDichotomy returns
				// null.
				if (memberComboBox.getItemCount() > 0) {
					memberComboBox.setSelectedItem(selectedStrongDichotomy);
					if (memberComboBox.getSelectedItem() == null) {
						memberComboBox.setSelectedIndex(0);
					}
				}
			}
		} else {
			throw new NullPointerException();
		}

	}
	
	//---------------------------------------------------------------------
	//---------------------------------------------------------------------
	// Getter
	
	public StrongDichotomy getStrongDichotomy() {
		StrongDichotomy strongDichotomy = null;
	
		// Whatever the member box shows, or null when the filter left it empty.
		strongDichotomy = (StrongDichotomy) this.memberComboBox.getSelectedItem() ;
		
		return strongDichotomy;
	}
	

	//---------------------------------------------------------------------
	//---------------------------------------------------------------------
	// Setter
	
	public void setStrongDichotomy(StrongDichotomy strongDichotomy) {
		
		// A null argument leaves the panel unchanged.
		if (strongDichotomy != null) {
			
			// Untick all constraints
			for (Component component : this.intervalClassPanel.getComponents()) {
				JCheckBox checkBox = (JCheckBox) component;
				checkBox.setSelected(false);
			}
			
			this.monoidCheckBox.setSelected(false);
			
			

			// The division is the size of the dichotomy's chromatic circle; if it differs, the
			// spinner listener runs before the class is chosen.
			this.octaveDivisionSpinner.setValue(strongDichotomy.getChromaticCircle().size());

			// Selecting the class refills the member box, in which the member is then selected.
			this.classComboBox.setSelectedItem(strongDichotomy.getClassIndex());

			this.memberComboBox.setSelectedItem(strongDichotomy); 

			
		}
	}

}
