package ch.qualaro.rubettes.bollyfux.utilities;

import org.rubato.math.yoneda.Denotator;
import org.rubato.xml.XMLWriter;

/**
 * An object that can be turned into a host denotator and written as XML.
 */
public interface Rubatisable {

	/**
	 * Score builds a new Score denotator on each call.
	 */
	Denotator getDenotator();

	/**
	 * Writes nothing unless the object has an XML form of its own.
	 */
	default void toXML(XMLWriter xmlWriter) {
	}
}
