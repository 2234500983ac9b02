/*
 * Shows a counterpoint as a read-only table with one row per oriented contrapuntal interval: step
 * number, interval with its cantus firmus value, and orientation. The table is its own TableModel,
 * so cell values are computed on demand from the held counterpoint and optional world. Cells are
 * HTML strings coloured red where the world judges the interval dissonant or the step from the
 * previous interval forbidden; without a world everything is black. update swaps the data and
 * fires a change to every registered listener, JTable itself included.
 */
package ch.qualaro.rubettes.bollyfux.counterpoint.view;

import ch.qualaro.rubettes.bollyfux.counterpoint.Counterpoint;
import ch.qualaro.rubettes.bollyfux.counterpoint.CounterpointWorld;
import ch.qualaro.rubettes.bollyfux.counterpoint.OrientedContrapuntalInterval;

import java.util.HashSet;
import java.util.Set;

import javax.swing.JTable;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.TableModel;

import org.rubato.math.module.ZnElement;

public class JCounterpointTable extends JTable implements TableModel {

	/**
	 * The order of the names must match the three index constants below.
	 */
	private static final String columnNamesArray[] = {"Step","Contrapuntal interval","Orientation"};
	private static final int stepColumnIndex = 0;
	private static final int contrapuntalIntervalIndex = 1;
	private static final int orientationIndex = 2;
    private static final int columnCount = 3;
    
	private static final long serialVersionUID = 1L;
	
	private Set<TableModelListener> tableModelListenerSet = null;
	private Counterpoint counterpoint = null;
	private CounterpointWorld counterpointWorld = null;
	
	public JCounterpointTable() {
		// Created before setModel(this), because setModel registers the JTable as a listener
		// through addTableModelListener, and that call needs the set.
		this.tableModelListenerSet = new HashSet<TableModelListener>();
		this.setModel(this);
		// The table is its own model and reads column indices as model indices, so the columns
		// keep their places.
		this.getTableHeader().setReorderingAllowed(false);
		this.counterpoint = new Counterpoint();
		this.counterpointWorld = null;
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
		return columnCount;
	}
	
	@Override
	public String getColumnName(int columnIndex) {
		String columnName = "undefined";
		if(columnIndex >= 0 && columnIndex < columnCount) {
			columnName = columnNamesArray[columnIndex];
		}
		return columnName;
	}
	
	@Override
	public Class<?> getColumnClass(int columnIndex) {
		Class<?> columnClass = Object.class;
		// Every column holds a String, the HTML markup included.
		Class<?> classArray[] = {String.class,String.class,String.class};
		if(columnIndex >= 0 && columnIndex < columnCount) {
			columnClass = classArray[columnIndex];
		}
		return columnClass;
	}
	
	/**
	 * The cells are computed from the counterpoint and are not edited here; this also keeps
	 * JTable from asking the model, which is this table, in an endless loop.
	 */
	@Override
	public boolean isCellEditable(int rowIndex, int columnIndex) {
		return false;
	}
	
	@Override
	public int getRowCount() {
		// A null counterpoint shows as an empty table.
		int rowCount = this.counterpoint != null ? this.counterpoint.size() : 0;
		return rowCount;
	}

	@Override
	public Object getValueAt(int rowIndex, int columnIndex) {
		OrientedContrapuntalInterval orientedContrapuntalInterval = this.counterpoint != null ? this.counterpoint.get(rowIndex) : null;
		
		String string = null;
		if(orientedContrapuntalInterval != null) {
			ZnElement cantusFirmus = orientedContrapuntalInterval.getCantusFirmus();
			ZnElement interval = orientedContrapuntalInterval.getInterval();
			int orientation = orientedContrapuntalInterval.getOrientation();
			// With no world, every interval counts as consonant.
			boolean isConsonance = this.counterpointWorld == null || this.counterpointWorld.isConsonance(orientedContrapuntalInterval);
			
			OrientedContrapuntalInterval previousOrientedContrapuntalInterval = rowIndex > 0 ? this.counterpoint.get(rowIndex - 1) : null;
			boolean isPreviousConsonance = this.counterpointWorld == null || this.counterpointWorld.isConsonance(previousOrientedContrapuntalInterval);
			boolean isAllowedStep = this.counterpointWorld == null || this.counterpointWorld.isAllowedStep(previousOrientedContrapuntalInterval, orientedContrapuntalInterval);
			// A step is only marked forbidden after a consonance. If the previous interval is
			// dissonant, isPreviousConsonance is false and the step counts as allowed, so each
			// fault is shown once, on the dissonance itself.
			isAllowedStep = !isPreviousConsonance || isAllowedStep;
			
			String allowedColourString = "black";
			String forbiddenColourString = "red";
			
			switch(columnIndex) {
				case stepColumnIndex:
					// The step number turns red if the interval is dissonant or the step into it
					// is forbidden.
					string = "<html><font color=" + (isConsonance && isAllowedStep ? allowedColourString : forbiddenColourString) + ">" + rowIndex + "</font></html>";
					break;
				case contrapuntalIntervalIndex:
					// Two colours in one cell: the interval value is coloured by its consonance,
					// and its cantus firmus subscript by whether the step is allowed.
					string = "<html><font color=" + (isConsonance ? allowedColourString : forbiddenColourString) + ">" + interval.getValue() + "</font><sub><font color=" + (isAllowedStep ? allowedColourString : forbiddenColourString) + ">" + cantusFirmus.getValue() + "</font></sub></html>";
					break;
				case orientationIndex:
					// An orientation of zero or more reads as sweeping, a negative one as hanging.
					string = orientation >= 0 ?  "sweeping" : "hanging";
					break;
				default:
					string = "undefined";
			}
		}
		return string;
	}
	
	public void update(Counterpoint counterpoint) {
		// Passes no world, so all cells show black.
		this.update(counterpoint, null);
	}
	
	public void update(Counterpoint counterpoint, CounterpointWorld counterpointWorld) {
		this.counterpoint = counterpoint;
		this.counterpointWorld = counterpointWorld;
		// An event built from the source alone tells listeners that every row may have changed, so
		// the row count and cells are read again.
		TableModelEvent tableModelEvent = new TableModelEvent(this);
		for(TableModelListener tableModelListener : this.tableModelListenerSet) {
			tableModelListener.tableChanged(tableModelEvent);
		}
		this.repaint();
	}
}
