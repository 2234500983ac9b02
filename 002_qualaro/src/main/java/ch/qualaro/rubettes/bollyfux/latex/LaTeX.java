/*
 * Builds LaTeX source as strings: a document wrapper around given content, with the article class
 * as the default, and the body rows of a table built from column lists.
 */
package ch.qualaro.rubettes.bollyfux.latex;

import java.util.List;

public class LaTeX {

	public static String document(String content) {
		
		return document(content, "article");
	}
	
	public static String document(String content, String documentType) {
		
		String result = "\\documentclass{" + documentType + "}\n" + "\\begin{document}\n" + content + "\\end{document}\n";
		
		return result;
	}
	
	/**
	 * The row count comes from the first column, so columnList must not be empty and every other
	 * column must be at least that long. Columns [a,b] and [1,2] give two rows, the first being a
	 * tab, a, a tab-ampersand-tab separator, 1, then a tab and a LaTeX line break. Only the rows
	 * are produced, with no tabular environment around them.
	 */
	public static String table(List<List<String>> columnList, String columnFormat) {
		
		String result = "";
		String columnSeparator = "\t&\t";
		int rowCount = columnList.get(0).size();
		
		for(int i=0; i<rowCount; i++) {
			
			result += "\t";
			
			boolean isFirstCell = true;
			
			for(List<String> column : columnList) {
				
				result += (isFirstCell ? "" : "\t&\t") + column.get(i);
				
				isFirstCell=false;
			}
			
			result += "\t\\\\\n";
		}
		
		return result;
	}
}
