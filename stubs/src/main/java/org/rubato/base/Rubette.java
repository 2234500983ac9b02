/*
 * Stand-in for the host framework's Rubette: the plug-in interface through which the host
 * creates, runs, saves and shows a rubette. Only what the project and the example host call.
 */
package org.rubato.base;

import javax.swing.JComponent;

import org.rubato.composer.RunInfo;
import org.rubato.xml.XMLReader;
import org.rubato.xml.XMLWriter;
import org.w3c.dom.Element;

public interface Rubette {

	void run(RunInfo runInfo);

	String getName();

	String getGroup();

	void toXML(XMLWriter writer);

	Rubette fromXML(XMLReader reader, Element element);

	String getInTip(int i);

	String getOutTip(int i);

	Rubette newInstance();

	Rubette duplicate();

	boolean hasProperties();

	JComponent getProperties();

	boolean applyProperties();

	void revertProperties();

	boolean hasView();

	JComponent getView();

	void updateView();

	boolean hasInfo();

	String getInfo();

	String getShortDescription();

	String getLongDescription();
}
