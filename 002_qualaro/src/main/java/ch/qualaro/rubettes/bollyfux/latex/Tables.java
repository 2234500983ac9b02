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

	
	private static final String rootPathName = System.getProperty("tables.rootPathName", "/Users/exampleuser/Documents/Promotion/LaTeX/Dissertation/chapters/algebra/");
	
	
	
	
	public static void getContrapuntalSymmetryList(int pitchClassCount) {
		
		List<List<StrongDichotomy>> dichotomyClassList = StrongDichotomy.getDichotomyClassList(pitchClassCount);
		
		for(List<StrongDichotomy> dichotomyClass : dichotomyClassList) {
			
			// Only the first dichotomy of each class is used, so one table is written per class.
			StrongDichotomy strongDichotomy = dichotomyClass.get(0);
			
			CounterpointWorld counterpointWorld = CounterpointWorld.make(strongDichotomy);
			
			getContrapuntalSymmetryList(counterpointWorld);
		}
	}
	
	
	
	
	
	public static void getTorusSymmeries(int pitchClassCount) {
		
		ChromaticCircle chromaticCircle = ChromaticCircle.make(pitchClassCount);
		IntervalTorus intervalTorus = chromaticCircle.getIntervalTorus();
		List<CircleSymmetry> torusIsometryList = chromaticCircle.getTorusIsometryList();
		
		for(CircleSymmetry torusIsometry : torusIsometryList) {
			
			int u = torusIsometry.getLinearFactor().getValue();
			int t = torusIsometry.getTranslation().getValue();
			
			try {
				
				// One file per isometry, named by pitch class count, linear factor and
				// translation, e.g. 12-5-3.tex; an existing file is overwritten.
				String pathName = new StringBuilder().append(rootPathName).append("figures/torus-isometries/").append(pitchClassCount).append("-").append(u).append("-").append(t).append(".tex").toString();

				File file = new File(pathName);
				
				if(!file.exists()) {
					file.createNewFile();
				}
				
				String tikzCodeString = "";
				
				tikzCodeString = "\\tikzstyle{pitchclass}=[circle,draw=black!80,fill=gray!20,thick, inner sep=0pt,minimum size=2mm]\n";
				tikzCodeString = new StringBuilder().append(tikzCodeString).append("\\tikzstyle{orbit}=[->]\n").toString();
				tikzCodeString = new StringBuilder().append(tikzCodeString).append("\\begin{tikzpicture}\n").toString();
				
				for(ZnElement pitchClass : chromaticCircle.getPitchClassList()) {
					
					List<ZnElement> torusCoordinateList = intervalTorus.getTorusCoordinate(pitchClass);
					
					// The drawing places each pitch class at two torus coordinates; any other
					// dimension aborts with an exception that is not caught here.
					if(torusCoordinateList.size()==2) {
						int x = torusCoordinateList.get(0).getValue();
						int y = torusCoordinateList.get(1).getValue();
						
						tikzCodeString = new StringBuilder().append(tikzCodeString).append("\t\\node (").append(pitchClass.getValue()).append(") at (").append(x).append(",").append(y).append(") [pitchclass] {} ;\n").toString();
					}
					else {
						throw new IllegalArgumentException(new StringBuilder().append("Interval torus (").append(pitchClassCount).append(") is of dimension ").append(torusCoordinateList.size()).append(" and not 2.").toString());
					}
				}
				
				tikzCodeString = new StringBuilder().append(tikzCodeString).append("\t\\path [orbit]\n").toString();
						
				for(ZnElement pitchClass : chromaticCircle.getPitchClassList()) {
					
					ZnElement morphedPitchClass = torusIsometry.map(pitchClass);
					
					// Fixed points get no arrow, since an edge from a node to itself would draw
					// nothing useful.
					if(!morphedPitchClass.equals(pitchClass)) {
						
						tikzCodeString = new StringBuilder().append(tikzCodeString).append("\t\t(").append(pitchClass.getValue()).append(") edge (").append(morphedPitchClass.getValue()).append(")\n").toString();
					}
				}
				
				tikzCodeString = new StringBuilder().append(tikzCodeString).append("\t;\n").toString();
				
				tikzCodeString = new StringBuilder().append(tikzCodeString).append("\\end{tikzpicture}\n").toString();
				
				// The writer is opened once the drawing is complete, so an exception above leaves
				// no file open.
				FileWriter fileWriter = new FileWriter(file);
				PrintWriter printWriter = new PrintWriter(fileWriter);
				printWriter.print(tikzCodeString);
				printWriter.close();
				
			} catch (IOException e) {
				// A failed write is only printed, and the loop goes on with the next isometry.
				e.printStackTrace();
			}
		}
	}
	
	
	
	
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
				
				// The interval label appears only on the first row of its group, leaving the rows
				// below blank so they read as one block.
				intervalColumn.add(k==0 ? new StringBuilder().append("$\\Class{").append(interval.getValue()).append("}$").toString() : "");
				symmetryColumn.add(new StringBuilder().append("$").append(contrapuntalSymmetry).append("$").toString());
				// The count is how many consonances stay consonant under the symmetry: the size of
				// the image of the consonance set intersected with the set itself.
				cardinalityColumn.add(new StringBuilder().append("$").append(contrapuntalSymmetry.map(contrapuntalConsonanceSubset).getIntersection(contrapuntalConsonanceSubset).size()).append("$").toString());
			}
		}
		
		List<List<String>> columnList = new ArrayList<>();
		
		columnList.add(intervalColumn);
		columnList.add(symmetryColumn);
		columnList.add(cardinalityColumn);
		
		String columnFormat = "rlr";
		
		String tableString = LaTeX.table(columnList, columnFormat);
		
		try {
			
			// The class index is appended straight after the name, with no separator.
			String pathName = new StringBuilder().append(rootPathName).append("tables/contrapuntal-symmetries").append(counterpointWorld.getStrongDichotomy().getClassIndex()).append(".tex").toString();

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
	
	
	
	
	
	
	
	public static void getForbiddenParallelList(int pitchClassCount) {
		
		List<List<StrongDichotomy>> classList = StrongDichotomy.getDichotomyClassList(pitchClassCount);
		
		try {
			
			String pathName = new StringBuilder().append(rootPathName).append("tables/multiplicative-monoids/").append(pitchClassCount).append(".tex").toString();

			File file = new File(pathName);
			
			if(!file.exists()) {
				file.createNewFile();
			}
			
			FileWriter fileWriter = new FileWriter(file);
			PrintWriter printWriter = new PrintWriter(fileWriter);
			String monoidString = "";
			
			monoidString = "\\begin{tabular}{cccc}\n";
			monoidString = new StringBuilder().append(monoidString).append("\t$\\Class{\\Dichotomy}{}$\t&\t$\\Consonances$\t&\t$\\Class{\\Unit}{}$\t&\tparallels\\\\\n").toString();
			
			for(List<StrongDichotomy> dichotomyList : classList) {
				
				// The class index is printed only on the first written row of each class.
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

					// Forbidden parallels are sorted so that rows compare easily; the unit list
					// keeps the order given by the dichotomy.
					Collections.sort(forbiddenParallelIntList);

					// Dichotomies with no multiplicative monoid units are left out of the table
					// and do not use up the class index label.
					if(!multiplicativeMonoidUnitIntList.isEmpty()) {
						monoidString = new StringBuilder().append(monoidString).append("\t$").append(isClassIndexWritten ? "" : dichotomy.getClassIndex()).append("$\t&\t$").append(dichotomy).append("$\t&\t$").append(multiplicativeMonoidUnitIntList).append("$\t&\t$").append(forbiddenParallelIntList).append("$ \\\\\n").toString();
						
						isClassIndexWritten=true;
					}
				}
			}
			
			monoidString = new StringBuilder().append(monoidString).append("\\end{tabular}").toString();
			
			printWriter.print(monoidString);
			printWriter.close();
			
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

}
