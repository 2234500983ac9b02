/*
 * Checks that Tables writes its files under the root named by the system property
 * tables.rootPathName: 48 torus isometry figures, a multiplicative monoid table for 12 and six
 * contrapuntal symmetry tables.
 */
package ch.qualaro.rubettes.bollyfux.latex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;

public class TablesTest {

	@Test
	public void tablesAreWrittenWhereThePropertyPoints() throws Exception {
		// A fresh temporary root keeps files from earlier runs out, so the counts below see only
		// this run.
		File root = Files.createTempDirectory("tables").toFile();
		new File(root, "figures/torus-isometries").mkdirs();
		new File(root, "tables/multiplicative-monoids").mkdirs();
		System.setProperty("tables.rootPathName", root.getPath() + "/");
		Tables.getTorusSymmeries(12);
		Tables.getForbiddenParallelList(12);
		Tables.getContrapuntalSymmetryList(12);
		assertEquals(48, new File(root, "figures/torus-isometries").list().length);
		String monoids = Files.readString(new File(root, "tables/multiplicative-monoids/12.tex").toPath());
		assertTrue(monoids.contains("{0,3,4,7,8,9}$\t&\t$[7]$\t&\t$[7]$"));
		assertEquals(6, new File(root, "tables").list((dir, name) -> name.startsWith("contrapuntal-symmetries")).length);
	}
}
