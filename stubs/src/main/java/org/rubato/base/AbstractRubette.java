/*
 * Stand-in for the host framework's AbstractRubette: holds a rubette's inputs, outputs and the
 * errors of its last run, and gives a default for each lifecycle method that not every rubette
 * implements.
 */
package org.rubato.base;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.JComponent;

import org.rubato.composer.rubette.RubetteModel;
import org.rubato.math.yoneda.Denotator;

public abstract class AbstractRubette implements Rubette {

	private Denotator[] inputs = new Denotator[0];
	private Denotator[] outputs = new Denotator[0];
	private final List<String> errors = new ArrayList<String>();
	private final RubetteModel model = new RubetteModel(this);


	public void init() {
	}

	public void setInCount(int n) {
		this.inputs = Arrays.copyOf(this.inputs, n);
	}

	public int getInCount() {
		return this.inputs.length;
	}

	public void setOutCount(int n) {
		this.outputs = Arrays.copyOf(this.outputs, n);
	}

	public int getOutCount() {
		return this.outputs.length;
	}

	/**
	 * The denotator on input i, or null if the input is not connected.
	 */
	public Denotator getInput(int i) {
		return this.inputs[i];
	}

	public void setInput(int i, Denotator denotator) {
		this.inputs[i] = denotator;
	}

	public void setOutput(int i, Denotator denotator) {
		this.outputs[i] = denotator;
	}

	public Denotator getOutput(int i) {
		return this.outputs[i];
	}

	public void addError(String message) {
		this.errors.add(message);
	}

	public List<String> getErrors() {
		return this.errors;
	}

	public void clearErrors() {
		this.errors.clear();
	}

	public RubetteModel getModel() {
		return this.model;
	}


	//---------------------------------------------------------------------
	// Defaults of the lifecycle methods

	public String getOutTip(int i) {
		return "Output #" + i;
	}

	public Rubette newInstance() {
		return this.duplicate();
	}

	public Rubette duplicate() {
		try {
			return this.getClass().getDeclaredConstructor().newInstance();
		}
		catch (ReflectiveOperationException e) {
			throw new IllegalStateException("Cannot create a " + this.getClass().getName(), e);
		}
	}

	public boolean hasProperties() {
		return false;
	}

	public JComponent getProperties() {
		return null;
	}

	public boolean applyProperties() {
		return true;
	}

	public void revertProperties() {
	}

	public boolean hasView() {
		return false;
	}

	public JComponent getView() {
		return null;
	}

	public void updateView() {
	}

	public boolean hasInfo() {
		return false;
	}

	public String getInfo() {
		return null;
	}

	public String getShortDescription() {
		return this.getName();
	}

	public String getLongDescription() {
		return this.getName();
	}
}
