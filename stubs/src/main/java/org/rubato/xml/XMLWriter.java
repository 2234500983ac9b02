/*
 * Stand-in for the host framework's XMLWriter: writes indented XML elements to a writer.
 */
package org.rubato.xml;

import java.io.PrintWriter;
import java.io.Writer;
import java.util.ArrayDeque;
import java.util.Deque;

public class XMLWriter {

	private final PrintWriter out;
	private final Deque<String> openTags = new ArrayDeque<String>();


	public XMLWriter(Writer out) {
		this.out = new PrintWriter(out, true);
	}

	private void writeTag(String tag, Object[] attributes, String end) {
		StringBuilder line = new StringBuilder("  ".repeat(this.openTags.size())).append('<').append(tag);
		for (int i = 0; i + 1 < attributes.length; i += 2) {
			line.append(' ').append(attributes[i]).append("=\"").append(escape(String.valueOf(attributes[i + 1]))).append('"');
		}
		this.out.println(line.append(end));
	}

	private static String escape(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace("\"", "&quot;");
	}

	/**
	 * Writes an empty element; the attributes alternate name and value.
	 */
	public void empty(String tag, Object... attributes) {
		this.writeTag(tag, attributes, "/>");
	}

	/**
	 * Opens an element; what follows is written as its children until closeBlock.
	 */
	public void openBlock(String tag, Object... attributes) {
		this.writeTag(tag, attributes, ">");
		this.openTags.push(tag);
	}

	public void closeBlock() {
		String tag = this.openTags.pop();
		this.out.println("  ".repeat(this.openTags.size()) + "</" + tag + ">");
	}
}
