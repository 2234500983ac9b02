/*
 * Writes LaTeX and TikZ files about counterpoint worlds for a given number of pitch classes, under
 * a root directory read from the tables.rootPathName system property. The public methods go
 * through the strong dichotomy classes or the torus isometries of that size, build a
 * CounterpointWorld or a chromatic circle for each, and format the results as strings. Each result
 * is written to its own file, which is created if missing and then overwritten. The symmetry
 * tables pass through the private overload and LaTeX.table. IOExceptions are printed and not
 * rethrown, so a failed write does not stop the writes that follow.
 */
package ch.qualaro.rubettes.bollyfux.latex;

import ch.qualaro.rubettes.bollyfux.counterpoint.ChromaticCircle;
import ch.qualaro.rubettes.bollyfux.counterpoint.CircleSymmetry;
import ch.qualaro.rubettes.bollyfux.counterpoint.ContrapuntalInterval;
import ch.qualaro.rubettes.bollyfux.counterpoint.ContrapuntalSymmetry;
import ch.qualaro.rubettes.bollyfux.counterpoint.CounterpointWorld;
import ch.qualaro.rubettes.bollyfux.counterpoint.IntervalTorus;
import ch.qualaro.rubettes.bollyfux.counterpoint.StrongDichotomy;
import ch.qualaro.set.FiniteSubset;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.rubato.math.module.ZnElement;

public class Tables {

	
	/**
	 * Paths are joined by plain string concatenation, so any value set for this property must end
	 * with a path separator, as the default does.
	 */
	private static final String rootPathName = System.getProperty("tables.rootPathName", "/Users/exampleuser/Documents/Promotion/LaTeX/Dissertation/chapters/algebra/");
	
	
	
	
	/**
	 * Only the first dichotomy of each class is tabulated, giving one file per class, named by its
	 * class index.
	 */
	public static void getContrapuntalSymmetryList(int pitchClassCount) {
		
		List<List<StrongDichotomy>> dichotomyClassList = StrongDichotomy.getDichotomyClassList(pitchClassCount);
		
		for(List<StrongDichotomy> dichotomyClass : dichotomyClassList) {
			
			StrongDichotomy strongDichotomy = dichotomyClass.get(0);
			
			CounterpointWorld counterpointWorld = CounterpointWorld.make(strongDichotomy);
			
			getContrapuntalSymmetryList(counterpointWorld);
		}
	}
	
	
	
	
	
	/**
	 * Writes one TikZ figure per torus isometry, named pitchClassCount-u-t after the isometry's
	 * linear factor and translation.
	 */
	public static void getTorusSymmeries(int pitchClassCount) {
		
		ChromaticCircle chromaticCircle = ChromaticCircle.make(pitchClassCount);
		IntervalTorus intervalTorus = chromaticCircle.getIntervalTorus();
		List<CircleSymmetry> torusIsometryList = chromaticCircle.getTorusIsometryList();
		
		for(CircleSymmetry torusIsometry : torusIsometryList) {
			
			int u = torusIsometry.getLinearFactor().getValue();
			int t = torusIsometry.getTranslation().getValue();
			
			try {
				
				String pathName = rootPathName + "figures/torus-isometries/" + pitchClassCount + "-" + u + "-" + t + ".tex";

				File file = new File(pathName);
				
				if(!file.exists()) {
					file.createNewFile();
				}
				
				String tikzCodeString = "";
				
				tikzCodeString = "\\tikzstyle{pitchclass}=[circle,draw=black!80,fill=gray!20,thick, inner sep=0pt,minimum size=2mm]\n";
				tikzCodeString += "\\tikzstyle{orbit}=[->]\n";
				tikzCodeString += "\\begin{tikzpicture}\n";
				
				// The first pass places one node per pitch class at its two torus coordinates, and
				// names each node by its pitch class value so the edges below can refer to it.
				for(ZnElement pitchClass : chromaticCircle.getPitchClassList()) {
					
					List<ZnElement> torusCoordinateList = intervalTorus.getTorusCoordinate(pitchClass);
					
					if(torusCoordinateList.size()==2) {
						int x = torusCoordinateList.get(0).getValue();
						int y = torusCoordinateList.get(1).getValue();
						
						tikzCodeString += "\t\\node (" + pitchClass.getValue() + ") at (" + x + "," + y + ") [pitchclass] {} ;\n";
					}
					else {
						// A torus that is not two-dimensional aborts the whole method, because
						// IllegalArgumentException is not caught by the IOException handler, so
						// the remaining isometries get no file.
						throw new IllegalArgumentException("Interval torus (" + pitchClassCount + ") is of dimension " + torusCoordinateList.size() + " and not 2.");
					}
				}
				
				tikzCodeString += "\t\\path [orbit]\n";
						
				for(ZnElement pitchClass : chromaticCircle.getPitchClassList()) {
					
					ZnElement morphedPitchClass = torusIsometry.map(pitchClass);
					
					// Fixed points get no edge, so the figure shows arrows only for the pitch
					// classes that the isometry moves.
					if(!morphedPitchClass.equals(pitchClass)) {
						
						tikzCodeString += "\t\t(" + pitchClass.getValue() + ") edge (" + morphedPitchClass.getValue() + ")\n";
					}
				}
				
				tikzCodeString += "\t;\n";
				
				tikzCodeString += "\\end{tikzpicture}\n";
				
				// The writer is opened once the drawing is complete, so an exception above leaves
				// no file open.
				FileWriter fileWriter = new FileWriter(file);
				PrintWriter printWriter = new PrintWriter(fileWriter);
				printWriter.print(tikzCodeString);
				printWriter.close();
				
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
	
	
	
	
	/**
	 * Rows are grouped by the interval indices of the dichotomy. Within a group the symmetries are
	 * sorted, and the interval label appears only on the first row, leaving the cells below it
	 * blank.
	 */
	private static void getContrapuntalSymmetryList(CounterpointWorld counterpointWorld) {
		
		List<String> intervalColumn = new ArrayList<>();
		List<String> symmetryColumn = new ArrayList<>();
		List<String> cardinalityColumn = new ArrayList<>();
		
		FiniteSubset<ContrapuntalInterval> contrapuntalConsonanceSubset = counterpointWorld.getContrapuntalConsonanceSubset();
		StrongDichotomy strongDichotomy = counterpointWorld.getStrongDichotomy();
		
		for(Integer index : counterpointWorld.getStrongDichotomy().getIndexList()) {
			
			ZnElement interval = strongDichotomy.getChromaticCircle().getPitchClassList().get(index);
			
			List<ContrapuntalSymmetry> contrapuntalSymetryList = counterpointWorld.getContrapuntalSymetryList(interval);

			Collections.sort(contrapuntalSymetryList);
			
			for(int k=0; k<contrapuntalSymetryList.size(); k++) {
				
				ContrapuntalSymmetry contrapuntalSymmetry = contrapuntalSymetryList.get(k);
				
				intervalColumn.add(k==0 ? "$\\Class{" + interval.getValue() + "}$" : "");
				symmetryColumn.add("$" + contrapuntalSymmetry + "$");
				// The cardinality column counts the consonances that stay consonant under the
				// symmetry, that is, the size of the image of the consonance set intersected with
				// that set.
				cardinalityColumn.add("$" + contrapuntalSymmetry.map(contrapuntalConsonanceSubset).getIntersection(contrapuntalConsonanceSubset).size() + "$");
			}
		}
		
		List<List<String>> columnList = new ArrayList<>();
		
		columnList.add(intervalColumn);
		columnList.add(symmetryColumn);
		columnList.add(cardinalityColumn);
		
		String columnFormat = "rlr";
		
		String tableString = LaTeX.table(columnList, columnFormat);
		
		try {
			
			String pathName = rootPathName + "tables/contrapuntal-symmetries" + counterpointWorld.getStrongDichotomy().getClassIndex() + ".tex";

			File file = new File(pathName);
			
			if(!file.exists()) {
				file.createNewFile();
			}
			
			FileWriter fileWriter = new FileWriter(file);
			PrintWriter printWriter = new PrintWriter(fileWriter);
			
			printWriter.print(tableString);
			printWriter.close();
			
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		
	}
	
	
	
	
	
	
	
	/**
	 * Writes a single table covering all dichotomy classes of the given size, with columns for
	 * class index, dichotomy, multiplicative monoid units and forbidden parallels.
	 */
	public static void getForbiddenParallelList(int pitchClassCount) {
		
		List<List<StrongDichotomy>> classList = StrongDichotomy.getDichotomyClassList(pitchClassCount);
		
		try {
			
			String pathName = rootPathName + "tables/multiplicative-monoids/" + pitchClassCount + ".tex";

			File file = new File(pathName);
			
			if(!file.exists()) {
				file.createNewFile();
			}
			
			FileWriter fileWriter = new FileWriter(file);
			PrintWriter printWriter = new PrintWriter(fileWriter);
			String monoidString = "";
			
			monoidString = "\\begin{tabular}{cccc}\n";
			monoidString += "\t$\\Class{\\Dichotomy}{}$\t&\t$\\Consonances$\t&\t$\\Class{\\Unit}{}$\t&\tparallels\\\\\n";
			
			for(List<StrongDichotomy> dichotomyList : classList) {
				
				boolean isClassIndexWritten = false;
				
				for(StrongDichotomy dichotomy : dichotomyList) {
					CounterpointWorld counterpointWorld = CounterpointWorld.make(dichotomy);
					
					List<ZnElement> multiplicativeMonoidUnitList = dichotomy.getMultiplicativeMonoidUnitList();
					List<ZnElement> forbiddenParallelList = counterpointWorld.getForbiddenParallelList();

					List<Integer> forbiddenParallelIntList = new ArrayList<>();
					
					for(ZnElement element : forbiddenParallelList) {
						forbiddenParallelIntList.add(element.getValue());
					}

					List<Integer> multiplicativeMonoidUnitIntList = new ArrayList<>();
					
					for(ZnElement element : multiplicativeMonoidUnitList) {
						multiplicativeMonoidUnitIntList.add(element.getValue());
					}

					// Forbidden parallels are sorted for display, while the units keep the order
					// in which they were returned, and both print through List.toString, as in [1,
					// 5].
					Collections.sort(forbiddenParallelIntList);

					// Dichotomies with no units produce no row. The class index is printed on the
					// first row actually written for a class, so it still appears once if earlier
					// members of the class were skipped.
					if(!multiplicativeMonoidUnitIntList.isEmpty()) {
						monoidString += "\t$" + (isClassIndexWritten ? "" : dichotomy.getClassIndex()) + "$\t&\t$" + dichotomy + "$\t&\t$" + multiplicativeMonoidUnitIntList + "$\t&\t$" + forbiddenParallelIntList + "$ \\\\\n";
						
						isClassIndexWritten=true;
					}
				}
			}
			
			// The closing tag is added after all classes, and the whole table is printed in one
			// write.
			monoidString += "\\end{tabular}";
			
			printWriter.print(monoidString);
			printWriter.close();
			
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

}
