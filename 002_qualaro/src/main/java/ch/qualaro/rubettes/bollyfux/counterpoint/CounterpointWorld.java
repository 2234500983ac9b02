/*
 * Builds and caches worlds of contrapuntal intervals, pairs of cantus firmus and interval on a
 * chromatic circle of n pitch classes. In each world a strong dichotomy picks the consonant
 * intervals, and symmetries of the interval set decide which steps between consonances are
 * allowed. Static factories cache one world per dichotomy plus a shared empty world, and a static
 * map caches the n² intervals for each circle size. The constructor sorts the consonances, then
 * calls getAllowedSuccessorSet, which relies on getContrapuntalSymetryList, for every consonance
 * on cantus firmus zero, and stores the results in the sigma table. isAllowedStep reads only that
 * table, and the digraph builders and the filtered consonance list go through it.
 */
package ch.qualaro.rubettes.bollyfux.counterpoint;

import ch.qualaro.graph.data.DirectedGraph;
import ch.qualaro.set.FiniteSet;
import ch.qualaro.set.FiniteSubset;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.rubato.math.module.DomainException;
import org.rubato.math.module.ZnElement;

public class CounterpointWorld {
	/**
	 * Shared world with the default dichotomy from StrongDichotomy.make(), created on the first
	 * call to make() and also returned by make(null).
	 */
	private static CounterpointWorld emptyCounterpointWorld = null;
	/**
	 * One world per dichotomy, looked up by the dichotomy's equals and hashCode; entries are never
	 * removed, so each distinct dichotomy keeps its world for the life of the class.
	 */
	private static Map<StrongDichotomy, CounterpointWorld> counterpointWorldRepopsitory //
			= new HashMap<>();

	/**
	 * Lazily creates the empty world; later calls return the same instance.
	 */
	public static CounterpointWorld make() {
		if (emptyCounterpointWorld == null) {
			emptyCounterpointWorld = new CounterpointWorld();
		}
		return emptyCounterpointWorld;
	}

	/**
	 * Returns the cached world for the dichotomy, building it on first request, so equal
	 * dichotomies share one world; null yields the empty world instead of failing.
	 */
	public static CounterpointWorld make(StrongDichotomy strongDichotomy) {
		CounterpointWorld counterpointWorld = null;
		if (strongDichotomy != null) {
			if (!counterpointWorldRepopsitory.containsKey(strongDichotomy)) {
				counterpointWorld = new CounterpointWorld(strongDichotomy);
				counterpointWorldRepopsitory.put(strongDichotomy, counterpointWorld);
			}
			counterpointWorld = counterpointWorldRepopsitory.get(strongDichotomy);
		} else {
			counterpointWorld = make();
		}
		return counterpointWorld;
	}

	/**
	 * Dichotomy whose elements are the consonant intervals; the empty world takes it from
	 * StrongDichotomy.make().
	 */
	private StrongDichotomy strongDichotomy = null;
	/**
	 * Stays null until the first call to getStrictDigraph, which builds it and keeps it.
	 */
	private DirectedGraph<ContrapuntalInterval> strictDigraph = null;
	/**
	 * Consonances: each pair from the shared interval set whose interval lies in the dichotomy, on
	 * every cantus firmus, so for example n = 12 and a six-element dichotomy give 72 members.
	 */
	private FiniteSubset<ContrapuntalInterval> contraputalConsonanceSubset = null;
	/**
	 * Same consonances as the subset, sorted once in the constructor and handed out by reference
	 * from getContrapuntalConsonanceList().
	 */
	private List<ContrapuntalInterval> contrapuntalConsonanceList = null;
	// sigma[k0][x1][k1]: step from interval k0 (cantus firmus 0) to (x1, k1) is allowed
	private boolean[][][] sigma = null;

	/**
	 * Full interval set per circle size, shared by all worlds of that size.
	 */
	private static Map<Integer, FiniteSet<ContrapuntalInterval>> contraputalIntervalSetMap = new HashMap<>();

	/**
	 * Builds the set of all (cantus firmus, interval) pairs on the first request for n and caches
	 * it; for n = 12 that is 144 intervals, and later calls return the same set object.
	 */
	private static FiniteSet<ContrapuntalInterval> getContraputalIntervalSet(int n) {
		FiniteSet<ContrapuntalInterval> contraputalIntervalSet //
				= contraputalIntervalSetMap.get(n);
		if (contraputalIntervalSet == null) {
			contraputalIntervalSet = new FiniteSet<>();
			ChromaticCircle chromaticCircle = ChromaticCircle.make(n);
			for (ZnElement interval : chromaticCircle.getPitchClassList()) {
				for (ZnElement cantusFirmus : chromaticCircle.getPitchClassList()) {
					ContrapuntalInterval contrapuntalInterval //
							= ContrapuntalInterval.make(cantusFirmus, interval);
					contraputalIntervalSet.add(contrapuntalInterval);
				}
			}
			contraputalIntervalSetMap.put(n, contraputalIntervalSet);
			return contraputalIntervalSet;
		}
		return contraputalIntervalSet;
	}

	/**
	 * Only n = 12 is accepted; any other value throws IllegalArgumentException. The list follows
	 * HashMap value order, not the order of the names.
	 */
	public static List<CounterpointWorld> getMazzolaCounterpointWorldList(int n) {
		if (n != 12) {
			throw new IllegalArgumentException("Under construction");
		}

		List<CounterpointWorld> mazzolaCounterpointWorldList //
				= new ArrayList<>(getMazzolaCounterpointWorldMap().values());
		return mazzolaCounterpointWorldList;
	}
	
	/**
	 * Picks one dichotomy from each class of strong dichotomies on the 12-tone circle by a fixed
	 * index per class, and maps a display name to its cached world. The class list must have
	 * exactly six classes: fewer makes representative[5] fail, and more runs past nameArray.
	 */
	public static Map<String, CounterpointWorld> getMazzolaCounterpointWorldMap() {
		List<List<StrongDichotomy>> strongDichotomyClassList //
				= StrongDichotomy.getDichotomyClassList(12);
		// Entries not set below stay 0, so classes 1 to 4 use their first dichotomy.
		int[] representative = new int[strongDichotomyClassList.size()];
		representative[0] = 40;
		representative[5] = 17;
		String[] nameArray = new String[] { "Dur (64)", "68", "71", "75", "78", "Fux (82)" };
		Map<String, CounterpointWorld> mazzolaCounterpointWorldMap //
				= new HashMap<>(strongDichotomyClassList.size());
		for (int i = 0; i < strongDichotomyClassList.size(); i++) {
			List<StrongDichotomy> strongDichotomyClass //
					= strongDichotomyClassList.get(i);
			StrongDichotomy strongDichotomy //
					= strongDichotomyClass.get(representative[i]);
			// Goes through make so the worlds are the cached ones shared with other callers.
			CounterpointWorld counterpointWorld = make(strongDichotomy);
			mazzolaCounterpointWorldMap.put(nameArray[i], counterpointWorld);
		}
		return mazzolaCounterpointWorldMap;
	}

	/**
	 * Empty world with no consonances and a zero-sized sigma; the dichotomy constructor runs this
	 * first to get its default fields.
	 */
	private CounterpointWorld() {
		this.strongDichotomy = StrongDichotomy.make();
		this.strictDigraph = null;
		this.contraputalConsonanceSubset = new FiniteSubset<>();
		this.contrapuntalConsonanceList = new ArrayList<>(0);
		this.sigma = new boolean[0][0][0];
	}

	/**
	 * Order matters: the dichotomy must be set before getContraputalIntervalSet and the successor
	 * queries read it, and the consonance subset must be complete before sigma is filled, because
	 * the symmetry search maps that subset.
	 */
	private CounterpointWorld(StrongDichotomy strongDichotomy) {
		this();
		if (strongDichotomy == null) {
			throw new IllegalArgumentException("Strong dichotomy is null.");
		}

		this.strongDichotomy = strongDichotomy;
		int n = this.strongDichotomy.getChromaticCircle().size();
		FiniteSet<ContrapuntalInterval> contraputalIntervalSet //
				= getContraputalIntervalSet(n);
		contraputalConsonanceSubset = new FiniteSubset<>(contraputalIntervalSet);

		for (ContrapuntalInterval contrapuntalInterval : contraputalIntervalSet) {
			ZnElement interval = contrapuntalInterval.getInterval();
			// Only the interval is tested, so an interval is consonant on every cantus firmus or
			// on none.
			if (strongDichotomy.contains(interval)) {
				contraputalConsonanceSubset.add(contrapuntalInterval);
			}
		}
		contrapuntalConsonanceList.addAll(contraputalConsonanceSubset);
		Collections.sort(contrapuntalConsonanceList);

		// Indexed [k0][x1][k1], each index in 0..n-1.
		sigma = new boolean[n][n][n];

		// Only steps that start on cantus firmus zero are computed; since x0 is 0 there, x1 is
		// also the cantus-firmus distance of the step, and isAllowedStep recovers that distance by
		// shifting any start to zero.
		for (ContrapuntalInterval contrapuntalConsonance0 : getHomogeneousContrapuntalConsonanceList()) {
			int k0 = contrapuntalConsonance0.getInterval().getValue();
			FiniteSubset<ContrapuntalInterval> allowedSuccessorSet //
					= getAllowedSuccessorSet(contrapuntalConsonance0);
			for (ContrapuntalInterval contrapuntalConsonance1 : allowedSuccessorSet) {
				int x1 = contrapuntalConsonance1.getCantusFirmus().getValue();
				int k1 = contrapuntalConsonance1.getInterval().getValue();
				sigma[k0][x1][k1] = true;
			}
		}
	}

	/**
	 * Returns the shared cached set for this world's circle size, the same object every world of
	 * that size sees.
	 */
	public FiniteSet<ContrapuntalInterval> getContraputalIntervalSet() {
		int n = this.getStrongDichotomy().getChromaticCircle().size();
		FiniteSet<ContrapuntalInterval> contraputalIntervalSet //
				= getContraputalIntervalSet(n);
		return contraputalIntervalSet;
	}

	/**
	 * The returned list is this world's own field, so changes made by the caller alter later
	 * results.
	 */
	public List<ContrapuntalInterval> getContrapuntalConsonanceList() {
		return contrapuntalConsonanceList;
	}

	/**
	 * A null cantus firmus keeps every consonance; otherwise only consonances on that cantus
	 * firmus are kept. The list follows the subset's iteration order and is not sorted.
	 */
	public List<ContrapuntalInterval> getContrapuntalConsonanceList(ZnElement cantusFirmus) {
		List<ContrapuntalInterval> contrapuntalConsonanceList = new ArrayList<>();

		for (ContrapuntalInterval contrapuntalConsonance : getContrapuntalConsonanceSubset()) {
			if (//
			!(cantusFirmus == null
					|| cantusFirmus.equals(//
							contrapuntalConsonance.getCantusFirmus()))) {
				continue;
			}
			contrapuntalConsonanceList.add(contrapuntalConsonance);
		}

		return contrapuntalConsonanceList;
	}

	/**
	 * Narrows the cantus-firmus list to consonances reachable from previousContrapuntalInterval by
	 * an allowed step, then sorts it; a null previous interval keeps all of them.
	 */
	public List<ContrapuntalInterval> getContrapuntalConsonanceList(ZnElement cantusFirmus, //
			ContrapuntalInterval previousContrapuntalInterval) {
		List<ContrapuntalInterval> contrapuntalConsonanceList //
				= this.getContrapuntalConsonanceList(cantusFirmus);
		Iterator<ContrapuntalInterval> iterator //
				= contrapuntalConsonanceList.iterator();
		while (iterator.hasNext()) {
			ContrapuntalInterval contrapuntalConsonance //
					= iterator.next();
			if (!(previousContrapuntalInterval == null //
					|| this.isAllowedStep(previousContrapuntalInterval, //
							contrapuntalConsonance))) {
				// Removes through the iterator, since removing from the list inside the loop would
				// throw ConcurrentModificationException.
				iterator.remove();
			}
		}
		Collections.sort(contrapuntalConsonanceList);
		return contrapuntalConsonanceList;
	}

	public FiniteSubset<ContrapuntalInterval> getContrapuntalConsonanceSubset() {
		return contraputalConsonanceSubset;
	}

	/**
	 * Only the interval matters; the cantus firmus of the argument is ignored.
	 */
	public List<ContrapuntalSymmetry> getContrapuntalSymetryList(ContrapuntalInterval contrapuntalInterval) {
		ZnElement interval = contrapuntalInterval.getInterval();

		List<ContrapuntalSymmetry> contrapuntalSymmetryList //
				= getContrapuntalSymetryList(interval);
		return contrapuntalSymmetryList;
	}

	/**
	 * For each unit u and translation b, keeps the circle symmetry built from u and b if it passes
	 * the test below, then tries every v for the linear factor (u, v) with translation (0, b).
	 * Each candidate is scored by how many consonances its image shares with the consonance
	 * subset, and only the highest-scoring candidates are returned, ties included. That is units ×
	 * n × n candidate maps.
	 */
	public List<ContrapuntalSymmetry> getContrapuntalSymetryList(ZnElement interval) {
		List<ContrapuntalSymmetry> contrapuntalSymmetryList //
				= new ArrayList<>();
		ChromaticCircle chromaticCircle //
				= strongDichotomy.getChromaticCircle();
		int n = chromaticCircle.size();
		// r and w are the translation and linear factor of the dichotomy's autocomplementary
		// function, taken as plain ints for the modular test.
		int r = strongDichotomy.getAutocomplementaryFunction().getTranslation().getValue();
		int w = strongDichotomy.getAutocomplementaryFunction().getLinearFactor().getValue();
		// Starting at 0 means the first passing candidate is kept even if its image meets no
		// consonance.
		int maxIntersectionCardinality = 0;
		for (ZnElement unit : chromaticCircle.getUnitList()) {
			int u = unit.getValue();
			for (ZnElement translation : chromaticCircle.getPitchClassList()) {
				int b = translation.getValue();
				ContrapuntalInterval conrapuntalTranslation //
						= ContrapuntalInterval.make(//
								chromaticCircle.getZero(), translation);
				CircleSymmetry circleSymmetry //
						= new CircleSymmetry(chromaticCircle, u, b);
				PitchClassSet mappedStrongDichotomy //
						= circleSymmetry.map(strongDichotomy);
				// the symmetry must move the interval out of the dichotomy and commute with the autocomplementary function
				if ((!mappedStrongDichotomy.contains(interval)//
						&& (r + w * b) % n == (b + u * r) % n)) {
					for (int v = 0; v < n; v++) {
						ContrapuntalInterval contrapuntalLinearFactor //
								= ContrapuntalInterval.make(unit, new ZnElement(v, n));
						ContrapuntalSymmetry contrapuntalSymmetry//
								= new ContrapuntalSymmetry(//
										contrapuntalLinearFactor, conrapuntalTranslation);
						FiniteSubset<ContrapuntalInterval> imageSubset //
								= contrapuntalSymmetry.map(getContrapuntalConsonanceSubset());
						int intersectionCardinality //
								= imageSubset.getIntersection(getContrapuntalConsonanceSubset()).size();
						// A strictly higher score clears the earlier ties, and the next check then
						// adds this candidate as the first of the new best.
						if (maxIntersectionCardinality < intersectionCardinality) {
							contrapuntalSymmetryList.clear();
							maxIntersectionCardinality = intersectionCardinality;
						}
						if (intersectionCardinality == maxIntersectionCardinality) {
							contrapuntalSymmetryList.add(contrapuntalSymmetry);
						}
					}
				}
			}
		}
		// Checks the kept symmetries: a v that is a unit raises RuntimeException, except on a
		// circle of size 2.
		for (ContrapuntalSymmetry contrapuntalSymmetry : contrapuntalSymmetryList) {
			if (chromaticCircle.getUnitList().contains(contrapuntalSymmetry.getLinearFactor().getInterval())) {
				if (!(chromaticCircle.size() == 2)) {
					throw new RuntimeException(//
							"parameter v in contrapuntalSymmetry : " //
									+ contrapuntalSymmetry + " is a unit.");
				}
			}
		}
		return contrapuntalSymmetryList;
	}

	/**
	 * Requires a consonance, otherwise it throws IllegalArgumentException. Ranges over every
	 * linear factor (u, v) with u a unit and every translation (a, b), that is units × n³
	 * candidates. A candidate is skipped if its image of the consonances contains the argument,
	 * and it must commute with px.
	 */
	public List<ContrapuntalSymmetry> getContrapuntalSymetryList2(ContrapuntalInterval contrapuntalInterval) {
		if (!getContrapuntalConsonanceSubset().contains(contrapuntalInterval)) {
			throw new IllegalArgumentException(contrapuntalInterval + " is not a contarpuntal consonance.");
		}

		ChromaticCircle chromaticCircle = strongDichotomy.getChromaticCircle();
		List<ContrapuntalSymmetry> contrapuntalSymmetryList //
				= new ArrayList<>();
		int maxCardinality = 0;
		ZnElement x = contrapuntalInterval.getCantusFirmus();
		ContrapuntalSymmetry px = null;
		// px has linear factor (w, 0) and translation ((1 − w)·x, r), with w and r from the
		// autocomplementary function and x the argument's cantus firmus.
		try {
			CircleSymmetry p = strongDichotomy.getAutocomplementaryFunction();
			ZnElement w = p.getLinearFactor();
			ZnElement r = p.getTranslation();
			px = new ContrapuntalSymmetry(//
					ContrapuntalInterval.make(w, chromaticCircle.getZero()), //
					ContrapuntalInterval.make(//
							chromaticCircle.getOne().difference(w).product(x), //
							r));
		} catch (DomainException e1) {
			e1.printStackTrace();
		}

		FiniteSubset<ContrapuntalInterval> K = //
				this.getContrapuntalConsonanceSubset();
		for (ZnElement u : chromaticCircle.getUnitList()) {
			for (ZnElement v : chromaticCircle.getPitchClassList()) {
				ContrapuntalInterval linearFactor //
						= ContrapuntalInterval.make(u, v);
				for (ZnElement a : chromaticCircle.getPitchClassList()) {
					for (ZnElement b : chromaticCircle.getPitchClassList()) {
						ContrapuntalInterval translation //
								= ContrapuntalInterval.make(a, b);
						ContrapuntalSymmetry g = new ContrapuntalSymmetry(linearFactor, translation);
						FiniteSubset<ContrapuntalInterval> gK //
								= g.map(K);
						if (gK.contains(contrapuntalInterval)) {
							continue;
						}
						ContrapuntalSymmetry pxg //
								= px.composition(g);
						ContrapuntalSymmetry gpx //
								= g.composition(px);
						if (pxg.equals(gpx)) {
							int cardinality = gK.getIntersection(K).size();
							// Every commuting candidate can raise the maximum, but only those
							// whose translation has cantus firmus zero are added, so a higher
							// score with nonzero a clears the list without adding to it.
							if (cardinality > maxCardinality) {
								contrapuntalSymmetryList.clear();
								maxCardinality = cardinality;
							}
							if (cardinality == maxCardinality //
									&& g.getTranslation().getCantusFirmus().isZero()) {
								contrapuntalSymmetryList.add(g);
							}
						}
					}
				}
			}
		}

		// Any kept symmetry whose v is a unit raises RuntimeException, with no exception for size
		// 2 here, and each checked symmetry prints a line to standard error.
		for (ContrapuntalSymmetry contrapuntalSymmetry : contrapuntalSymmetryList) {
			if (chromaticCircle.getUnitList().contains(contrapuntalSymmetry.getLinearFactor().getInterval())) {
				throw new RuntimeException(//
						"parameter v in contrapuntalSymmetry : " //
								+ contrapuntalSymmetry + " is a unit.");
			}
			System.err.println("ok");
		}
		return contrapuntalSymmetryList;
	}

	/**
	 * A null oriented interval counts as consonant.
	 */
	public boolean isConsonance(//
			OrientedContrapuntalInterval orientedContrapuntalInterval) {
		boolean isConsonance = true;
		if (orientedContrapuntalInterval != null) {
			ContrapuntalInterval contrapuntalInterval //
					= orientedContrapuntalInterval.getContrapuntalInterval();
			isConsonance = this.isConsonance(contrapuntalInterval);
		}
		return isConsonance;
	}

	/**
	 * Null counts as consonant; otherwise membership in the consonance subset decides.
	 */
	public boolean isConsonance(ContrapuntalInterval contrapuntalInterval) {
		boolean isConsonance = true;
		if (contrapuntalInterval != null) {
			isConsonance = getContrapuntalConsonanceSubset().contains(contrapuntalInterval);
		}
		return isConsonance;
	}

	/**
	 * Union of the images of the consonance subset under each symmetry found for the argument's
	 * interval, held as a subset of the full interval set for this circle size.
	 */
	public FiniteSubset<ContrapuntalInterval> getAllowedSuccessorSet(//
			ContrapuntalInterval contrapuntalInterval) {
		FiniteSubset<ContrapuntalInterval> allowedSuccessorSet //
				= new FiniteSubset<>(getContraputalIntervalSet());
		for (ContrapuntalSymmetry contrapuntalSymmetry : getContrapuntalSymetryList(//
				contrapuntalInterval)) {
			allowedSuccessorSet = allowedSuccessorSet.getUnion(//
					contrapuntalSymmetry.map(getContrapuntalConsonanceSubset()));
		}
		return allowedSuccessorSet;
	}

	/**
	 * Two null steps are allowed. The cantus-firmus distance is x1 - x0 reduced mod n, so it fits
	 * the sigma index. For example, x0 = 11 and x1 = 1 give d = 2, and x0 = 3 and x1 = 1 give
	 * d = 10.
	 */
	public boolean isAllowedStep(ContrapuntalInterval contrapuntalInterval0, //
			ContrapuntalInterval contrapuntalInterval1) {
		// If either side is null, the step counts as allowed.
		boolean isAllowedStep = true;
		if (contrapuntalInterval0 != null //
				&& contrapuntalInterval1 != null) {
			int x0 = contrapuntalInterval0.getCantusFirmus().getValue();
			int k0 = contrapuntalInterval0.getInterval().getValue();
			int x1 = contrapuntalInterval1.getCantusFirmus().getValue();
			int k1 = contrapuntalInterval1.getInterval().getValue();
			int d = Math.floorMod(x1 - x0, contrapuntalInterval0.getChromaticGamutSize());
			// k0, d and k1 must be below n; in the empty world sigma has length 0, so any non-null
			// pair throws ArrayIndexOutOfBoundsException.
			isAllowedStep = sigma[k0][d][k1];
		}
		return isAllowedStep;
	}

	/**
	 * Drops the orientation and decides on the plain intervals; null on either side gives true.
	 */
	public boolean isAllowedStep(//
			OrientedContrapuntalInterval orientedContrapuntalInterval0, //
			OrientedContrapuntalInterval orientedContrapuntalInterval1) {
		boolean isAllowedStep = true;
		if (orientedContrapuntalInterval0 != null //
				&& orientedContrapuntalInterval1 != null) {
			ContrapuntalInterval contrapuntalInterval0 //
					= orientedContrapuntalInterval0.getContrapuntalInterval();
			ContrapuntalInterval contrapuntalInterval1 //
					= orientedContrapuntalInterval1.getContrapuntalInterval();
			isAllowedStep = this.isAllowedStep(contrapuntalInterval0, //
					contrapuntalInterval1);
		}
		return isAllowedStep;
	}

	public StrongDichotomy getStrongDichotomy() {
		return strongDichotomy;
	}

	/**
	 * An interval k of the dichotomy is a forbidden parallel when no allowed successor of (0, k)
	 * has interval k on any cantus firmus; the result is sorted.
	 */
	public List<ZnElement> getForbiddenParallelList() {
		List<ZnElement> forbiddenParallelList = new ArrayList<>(getStrongDichotomy().size());
		for (ZnElement consonannce : getStrongDichotomy()) {
			// The slice holds all consonances with interval k, on every cantus firmus.
			FiniteSubset<ContrapuntalInterval> slice = //
					new FiniteSubset<>(getContraputalIntervalSet());
			for (ContrapuntalInterval ContrapuntalConsonance : getContrapuntalConsonanceSubset()) {
				if (ContrapuntalConsonance.getInterval().equals(consonannce)) {
					slice.add(ContrapuntalConsonance);
				}
			}
			ContrapuntalInterval contrapuntalConsonance = //
					ContrapuntalInterval.make(//
							getStrongDichotomy().getChromaticCircle().getZero(), //
							consonannce);
			FiniteSubset<ContrapuntalInterval> allowedSuccessorSet = //
					getAllowedSuccessorSet(contrapuntalConsonance);
			if (allowedSuccessorSet.getIntersection(slice).isEmpty()) {
				forbiddenParallelList.add(consonannce);
			}
		}
		Collections.sort(forbiddenParallelList);
		return forbiddenParallelList;
	}

	@Override
	public String toString() {
		String string = getStrongDichotomy().toString();
		return string;
	}

	/**
	 * Size n of the dichotomy's circle, the bound of every sigma index.
	 */
	public int getChromaticGamutSize() {
		int chromaticGamutSize //
				= getStrongDichotomy().getChromaticCircle().size();
		return chromaticGamutSize;
	}

	/**
	 * Consonances on cantus firmus zero, one per dichotomy element, sorted; the constructor fills
	 * sigma from these.
	 */
	public List<ContrapuntalInterval> getHomogeneousContrapuntalConsonanceList() {
		List<ContrapuntalInterval> orderedContrapuntalConsonanceList = new ArrayList<>();
		for (ContrapuntalInterval contrapuntalConsonance : getContrapuntalConsonanceSubset()) {
			if (contrapuntalConsonance.getCantusFirmus().isZero()) {
				orderedContrapuntalConsonanceList.add(contrapuntalConsonance);
			}
		}
		Collections.sort(orderedContrapuntalConsonanceList);
		return orderedContrapuntalConsonanceList;
	}

	/**
	 * Edges join ordered pairs of consonances whose step is not allowed, loops included, so the
	 * graph holds the forbidden steps; it is built once and then cached.
	 */
	public DirectedGraph<ContrapuntalInterval> getStrictDigraph() {
		if (strictDigraph == null) {
			strictDigraph = new DirectedGraph<>();
			FiniteSubset<ContrapuntalInterval> contrapuntalConsonanceSubset = getContrapuntalConsonanceSubset();
			strictDigraph//
					.addAllVertices(contrapuntalConsonanceSubset);
			for (ContrapuntalInterval contrapuntalConsonance0 //
					: contrapuntalConsonanceSubset) {
				for (ContrapuntalInterval contrapuntalConsonance1 //
						: contrapuntalConsonanceSubset) {
					if (!this.isAllowedStep(contrapuntalConsonance0, //
							contrapuntalConsonance1)) {
						strictDigraph.addConnection(contrapuntalConsonance0, contrapuntalConsonance1);
					}
				}
			}
		}
		return strictDigraph;
	}

	/**
	 * Vertices are the oriented forms of consonances, taking negative orientations when isHanging
	 * and positive ones when isSweeping. Orientation 0 is never added, and with both flags false
	 * the graph is empty. Edges join allowed steps, unlike the strict digraphs, and the graph is
	 * rebuilt on each call.
	 */
	public DirectedGraph<OrientedContrapuntalInterval> getOrientedAuthorisationDigraph(//
			boolean isHanging, boolean isSweeping) {
		DirectedGraph<OrientedContrapuntalInterval> orientedAuthorisationDigraph //
				= new DirectedGraph<>();
		for (ContrapuntalInterval contrapuntalConsonance //
				: this.getContrapuntalConsonanceSubset()) {
			for (OrientedContrapuntalInterval orientedContrapuntalInterval //
					: contrapuntalConsonance.getOrientedContrapuntalIntervalList()) {
				if (isHanging && orientedContrapuntalInterval.getOrientation() < 0
						|| isSweeping && orientedContrapuntalInterval.getOrientation() > 0) {
					orientedAuthorisationDigraph.addVertex(orientedContrapuntalInterval);
				}
			}
		}
		for (OrientedContrapuntalInterval orientedContrapuntalInterval0 //
				: orientedAuthorisationDigraph.getVertexSet()) {
			for (OrientedContrapuntalInterval orientedContrapuntalInterval1 //
					: orientedAuthorisationDigraph.getVertexSet()) {
				if (isAllowedStep(//
						orientedContrapuntalInterval0.getContrapuntalInterval(), //
						orientedContrapuntalInterval1.getContrapuntalInterval())) {
					orientedAuthorisationDigraph.addConnection(//
							orientedContrapuntalInterval0, orientedContrapuntalInterval1);
				}
			}
		}
		return orientedAuthorisationDigraph;
	}

	/**
	 * Takes every oriented form of every consonance, whatever its orientation, and adds edges for
	 * steps that are not allowed; unlike getStrictDigraph it is rebuilt on each call.
	 */
	public DirectedGraph<OrientedContrapuntalInterval> getOrientedStrictDigraph() {
		DirectedGraph<OrientedContrapuntalInterval> orientedStrictDigraph //
				= new DirectedGraph<>();
		List<OrientedContrapuntalInterval> orienetedContrapuntalConsonanceList //
				= new ArrayList<>();
		for (ContrapuntalInterval contrapuntalConsonance //
				: this.getContrapuntalConsonanceSubset()) {
			orienetedContrapuntalConsonanceList //
					.addAll(contrapuntalConsonance.getOrientedContrapuntalIntervalList());
		}
		orientedStrictDigraph //
				.addAllVertices(orienetedContrapuntalConsonanceList);
		for (OrientedContrapuntalInterval orienetedContrapuntalConsonance0 //
				: orienetedContrapuntalConsonanceList) {
			for (OrientedContrapuntalInterval orienetedContrapuntalConsonance1 //
					: orienetedContrapuntalConsonanceList) {
				if (!this.isAllowedStep(orienetedContrapuntalConsonance0, //
						orienetedContrapuntalConsonance1)) {
					orientedStrictDigraph.addConnection(orienetedContrapuntalConsonance0, //
							orienetedContrapuntalConsonance1);
				}
			}
		}
		return orientedStrictDigraph;
	}

	/**
	 * Keeps the cantus firmus and maps only the interval through the autocomplementary function.
	 */
	public ContrapuntalInterval getDualContrapuntalInterval(ContrapuntalInterval contrapuntalInterval) {
		ZnElement cantusFirmus //
				= contrapuntalInterval.getCantusFirmus();
		ZnElement interval //
				= contrapuntalInterval.getInterval();
		ZnElement dualInterval //
				= getStrongDichotomy().getAutocomplementaryFunction().map(interval);
		ContrapuntalInterval dualContrapuntalInterval //
				= ContrapuntalInterval.make(cantusFirmus, dualInterval);
		return dualContrapuntalInterval;
	}

}
