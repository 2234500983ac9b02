/*
 * Describes an affine symmetry x ↦ t + l·x on contrapuntal intervals, where the linear factor l
 * and the translation t must come from the same ring. It maps a single interval or every member of
 * a finite subset, composes two symmetries into one, and orders symmetries by the values of their
 * parts. All arithmetic uses ContrapuntalInterval's sum and product, so every image is a cached
 * instance.
 */
package ch.qualaro.rubettes.bollyfux.counterpoint;

import ch.qualaro.set.FiniteSubset;

public class ContrapuntalSymmetry implements Comparable<ContrapuntalSymmetry>{
	
	private ContrapuntalInterval translation = null;
	private ContrapuntalInterval linearFactor = null;
	public ContrapuntalSymmetry(ContrapuntalInterval linearFactor, ContrapuntalInterval translation) {
		super();
		// consistency check
		if(!linearFactor.getDualNumbersRing().equals(translation.getDualNumbersRing())) {
			throw new IllegalArgumentException("Ring of linear factor (" + linearFactor.getDualNumbersRing() + ") and translation (" + translation.getDualNumbersRing() + ") differ.");
		}else {
			this.linearFactor = linearFactor;
			this.translation = translation;
		}
	}
	/**
	 * @return the translation
	 */
	public ContrapuntalInterval getTranslation() {
		return translation;
	}
	/**
	 * @return the linearFactor
	 */
	public ContrapuntalInterval getLinearFactor() {
		return linearFactor;
	}
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		// Because ContrapuntalInterval equality is identity, two symmetries are equal exactly when
		// they hold the same cached factor and translation instances.
		result = prime * result + ((linearFactor == null) ? 0 : linearFactor.hashCode());
		result = prime * result + ((translation == null) ? 0 : translation.hashCode());
		return result;
	}
	@Override
	public boolean equals(Object obj) {
		boolean ret = false;
		if(obj==this) {
			ret = true;
		}else if(obj instanceof ContrapuntalSymmetry) {
			ContrapuntalSymmetry contrapuntalSymmetry = (ContrapuntalSymmetry) obj;
			ret = this.getLinearFactor().equals(contrapuntalSymmetry.getLinearFactor()) && this.getTranslation().equals(contrapuntalSymmetry.getTranslation());
		}
		return ret;
	}
	/**
	 * @param contrapuntalInterval
	 * @return
	 */
	public ContrapuntalInterval map(ContrapuntalInterval contrapuntalInterval) {
		// With n = 12, l = 5 and t = 2, the interval 3+ε1 maps to 2 + (15+ε5) = 5+ε5.
		ContrapuntalInterval image = this.translation.sum(this.linearFactor.product(contrapuntalInterval));
		return image;
	}
	/**
	 * @param contrapuntalMotionSubset
	 * @return
	 */
	public FiniteSubset<ContrapuntalInterval> map(FiniteSubset<ContrapuntalInterval> contrapuntalMotionSubset){
		// The image shares the universal set of the input subset and receives the cached image of
		// each member.
		FiniteSubset<ContrapuntalInterval> imageSubset = new FiniteSubset<>(contrapuntalMotionSubset.getUniversalSet());
		for(ContrapuntalInterval contrapuntalInterval:contrapuntalMotionSubset) {
			imageSubset.add(this.map(contrapuntalInterval));
		}
		return imageSubset;
	}
	/**
	 * @param factor
	 * @return
	 */
	public ContrapuntalSymmetry composition(ContrapuntalSymmetry factor) {
		ContrapuntalInterval l1 = factor.getLinearFactor();
		ContrapuntalInterval t1 = factor.getTranslation();
		ContrapuntalInterval l2 = this.getLinearFactor();
		ContrapuntalInterval t2 = this.getTranslation();
		// linear factor \ell_1 \cdot \ell_2
		ContrapuntalInterval l3 = l2.product(l1);
		// translation t_1 \ell_2 +t_2  
		ContrapuntalInterval t3 = t2.sum(l2.product(t1));
		
		ContrapuntalSymmetry composition = new ContrapuntalSymmetry(l3,t3);
		return composition;
	}
	@Override
	public String toString() {
		String ret = "e^{" + this.getTranslation() + "}" + "(" + this.getLinearFactor() +")";
		return ret;
	}
	@Override
	public int compareTo(ContrapuntalSymmetry o) {
		int ret = 0  ;
		if(ret == 0) {
			// Ordering goes by the linear factor's cantus firmus, then its interval, then the
			// translation's cantus firmus and interval, whereas ContrapuntalInterval.compareTo
			// compares the interval before the cantus firmus.
			ret = this.getLinearFactor().getCantusFirmus().getValue()-o.getLinearFactor().getCantusFirmus().getValue();
		}
		if(ret == 0) {
			ret = this.getLinearFactor().getInterval().getValue()-o.getLinearFactor().getInterval().getValue();
		}
		if(ret == 0) {
			ret = this.getTranslation().getCantusFirmus().getValue()-o.getTranslation().getCantusFirmus().getValue();
		}
		if(ret == 0) {
			ret = this.getTranslation().getInterval().getValue()-o.getTranslation().getInterval().getValue();
		}
		return ret;
	}
}
