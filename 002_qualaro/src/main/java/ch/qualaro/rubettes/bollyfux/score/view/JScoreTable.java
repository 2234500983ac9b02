package ch.qualaro.rubettes.bollyfux.score.view;

import ch.qualaro.rubettes.bollyfux.score.Score;
import ch.qualaro.rubettes.bollyfux.score.note.Note;
import ch.qualaro.rubettes.bollyfux.score.note.PitchListProvider;

import java.util.HashSet;
import java.util.Set;

import javax.swing.DefaultCellEditor;
import javax.swing.JComboBox;
import javax.swing.JTable;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableModel;

import org.rubato.math.arith.Rational;

/**
 * The notes of a score, one row per step, as its own table model. The pitch of a note is chosen
 * among the pitches the pitch list provider gives for its step.
 */
public class JScoreTable extends JTable implements TableModel {

	private static final String columnNamesArray[] = {"Onset","Pitch","Loudness","Duration","Voice"};
	private static final int pitchColumnIndex = 1;

	private static final long serialVersionUID = 1L;

	private Set<TableModelListener> tableModelListenerSet = null;
	private Score score = null;
	private PitchListProvider pitchListProvider = null;

	public JScoreTable() {
		// The listener set and score must exist before setModel(this), which registers the table
		// as a listener of its own model.
		this.tableModelListenerSet = new HashSet<TableModelListener>();
		this.score = new Score();
		this.setModel(this);
		// The table is its own model and reads column indices as model indices, so the columns
		// keep their places.
		this.getTableHeader().setReorderingAllowed(false);
	}

	public void setPitchListProvider(PitchListProvider pitchListProvider) {
		this.pitchListProvider = pitchListProvider;
	}

	public void update(Score score) {
		this.score = score;
		fireTableChanged(new TableModelEvent(this));
	}

	private void fireTableChanged(TableModelEvent tableModelEvent) {
		// Iterates over a copy so listeners may add or remove listeners while being told; the
		// order is not fixed.
		for (TableModelListener tableModelListener : new HashSet<TableModelListener>(this.tableModelListenerSet))
			tableModelListener.tableChanged(tableModelEvent);
	}

	@Override
	public void addTableModelListener(TableModelListener tableModelListener) {
		this.tableModelListenerSet.add(tableModelListener);
	}

	@Override
	public void removeTableModelListener(TableModelListener tableModelListener) {
		this.tableModelListenerSet.remove(tableModelListener);
	}

	@Override
	public int getColumnCount() {
		return columnNamesArray.length;
	}

	@Override
	public String getColumnName(int columnIndex) {
		return columnNamesArray[columnIndex];
	}

	@Override
	public Class<?> getColumnClass(int columnIndex) {
		// With Object as column class the default renderer shows each parameter's toString, which
		// is its value.
		return Object.class;
	}

	@Override
	public int getRowCount() {
		// A null score shows no rows.
		return this.score != null ? this.score.size() : 0;
	}

	/**
	 * The note parameter of that column: onset, pitch, loudness, duration or voice.
	 */
	@Override
	public Object getValueAt(int rowIndex, int columnIndex) {
		Note note = this.score.get(rowIndex);
		// The order must match columnNamesArray.
		Object[] parameters = {note.getOnsetParameter(), note.getPitchParameter(), note.getLoudnessParameter(),
				note.getDurationParameter(), note.getVoiceParameter()};
		return parameters[columnIndex];
	}

	@Override
	public boolean isCellEditable(int rowIndex, int columnIndex) {
		return columnIndex == pitchColumnIndex && this.pitchListProvider != null;
	}

	@Override
	public TableCellEditor getCellEditor(int rowIndex, int columnIndex) {
		if (columnIndex == pitchColumnIndex && this.pitchListProvider != null)
			return new DefaultCellEditor(new JComboBox<Rational>(this.pitchListProvider.getPitchList(rowIndex).toArray(new Rational[0])));
		return super.getCellEditor(rowIndex, columnIndex);
	}

	/**
	 * Sets the pitch of the note in that row to the given number.
	 */
	@Override
	public void setValueAt(Object value, int rowIndex, int columnIndex) {
		// Other columns, and values that are not Rational, are ignored.
		if (columnIndex == pitchColumnIndex && value instanceof Rational) {
			// The note is changed in place, in the score passed to update.
			this.score.get(rowIndex).setPitch((Rational) value);
			fireTableChanged(new TableModelEvent(this, rowIndex, rowIndex, columnIndex));
		}
	}
}
