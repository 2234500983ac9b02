package ch.qualaro.rubettes.bollyfux.score.view;

import ch.qualaro.rubettes.bollyfux.score.Score;

import java.util.ArrayList;
import java.util.List;

import javax.swing.BoxLayout;
import javax.swing.JPanel;

/**
 * A score view with one staff per named voice, the staves one below the other.
 */
public class JScore extends JPanel {

	private static final long serialVersionUID = 1L;

	private List<JStaff> staffList = new ArrayList<JStaff>();
	private boolean isEditable = false;
	private NoteMoveListener noteMoveListener = null;

	public JScore() {
		// Staves are stacked top to bottom in the order of their names.
		setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
	}

	/**
	 * Creates one staff per name; the index of a name is the index of its staff.
	 */
	protected void setStaffNameList(List<String> staffNameList) {
		// Old staves go first, so staff indices match the newest name list.
		removeAll();
		staffList.clear();
		for (String staffName : staffNameList) {
			JStaff staff = new JStaff(this, staffName);
			staffList.add(staff);
			add(staff);
		}
	}

	public JStaff getStaffView(int staffIndex) {
		// An index outside the name list throws.
		return staffList.get(staffIndex);
	}

	public void update(int staffIndex, Score score, int chromaticGamutSize) {
		getStaffView(staffIndex).update(score, chromaticGamutSize);
		revalidate();
	}

	public boolean isEditable() {
		return isEditable;
	}

	/**
	 * Lets the user drag notes.
	 */
	public void setEditable(boolean isEditable) {
		// Read on each drag, so it applies to notes already shown.
		this.isEditable = isEditable;
	}

	public NoteMoveListener getNoteMotionListener() {
		return noteMoveListener;
	}

	public void setNoteMotionListener(NoteMoveListener noteMoveListener) {
		this.noteMoveListener = noteMoveListener;
	}
}
