/*
 * Panel offering six fixed strong dichotomies by name in a combo box; picking a name stores the
 * dichotomy at the same position of the fixed list from StrongDichotomy. The stored value is what
 * getStrongDichotomy returns, and setStrongDichotomy replaces it without moving the combo box.
 */
package ch.qualaro.rubettes.bollyfux.bollyworld;

import ch.qualaro.rubettes.bollyfux.counterpoint.StrongDichotomy;

import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.List;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class JTomPanel extends JPanel {
	
	private static final long serialVersionUID = 1909619253563386451L;

	// GUI stuff
	
	private JComboBox mazzolaComboBox = null ;
	
	private List<StrongDichotomy> mazzolaStrongDichotomyList = null;
	
	/**
	 * Null until a name is picked or a value is set from outside.
	 */
	private StrongDichotomy selectedStrongDichotomy = null ;
	
	
	public JTomPanel() {
		super(new FlowLayout());
		
		this.selectedStrongDichotomy = null;
		
		JLabel label = new JLabel("Strong dichotomy:");
		this.add(label);
		
		// Name i must describe list entry i, since the listener maps the selected index straight
		// into the list.
		String[] mazzolaNameArray = {"Dur/Bolly (64)", "68", "71", "75", "78", "Fux (82)"};
		mazzolaStrongDichotomyList = StrongDichotomy.getMazzolaStrongDichotomyList();
		
		this.mazzolaComboBox = new JComboBox(mazzolaNameArray);
		this.mazzolaComboBox.addActionListener(new ActionListener() {
			
			public void actionPerformed(ActionEvent event) {
				
				
				int i = mazzolaComboBox.getSelectedIndex();
				
				selectedStrongDichotomy = mazzolaStrongDichotomyList.get(i);
				
				
			}
		});
		this.add(mazzolaComboBox);
		
	}
	
	
	public void setStrongDichotomy(StrongDichotomy strongDichotomy) {
		this.selectedStrongDichotomy = strongDichotomy;
	}
	
	public StrongDichotomy getStrongDichotomy() {
		return this.selectedStrongDichotomy;
	}
	
	
	
	
}
