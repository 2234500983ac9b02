/*
 * Maps quotient vertices of one level to QuotientArc values whose heads are their images, so the
 * map also records the arc chosen for each vertex. put enforces that the source and the image
 * share the morphism's level and lie in the domain and codomain. map reads the image back, and map
 * on an arc maps both of its ends. Equality and hashing combine the map entries with the level.
 */
package ch.qualaro.rubettes.bollyfux.counterpoint.quotient;

import ch.qualaro.graph.data.Graph;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

public class QuotientMorphism extends HashMap<QuotientVertex, QuotientArc> implements Comparable<QuotientMorphism> {
	
	private static final long serialVersionUID = 1L;

	/**
	 * Both stay null when either constructor argument is null, and put then skips the membership
	 * checks.
	 */
	private Graph<QuotientVertex> domain = null;
	private Graph<QuotientVertex> codomain = null;
	
	/**
	 * Stays 0 when the domain is null or empty.
	 */
	private int level = 0;
	
	public QuotientMorphism(Graph<QuotientVertex> domain, Graph<QuotientVertex> codomain, int size) {
		super(size);
		
		if (domain == null) return;
		if (codomain == null) return;
		
		// the level is taken from any vertex of the domain
		for (QuotientVertex quotientVertex : domain.getVertexSet()) {
			level = quotientVertex.getLevel();
			break;
		}
		
		this.codomain = codomain;
		this.domain = domain;
	}
	
	
	/*************************
	 * 
	 * setter & getter methods
	 * 
	 *************************/

	public int getLevel() {
		return level;
	}

	public QuotientVertex map(QuotientVertex sourceQuotientVertex) {
		QuotientVertex targetQuotientVertex = null;
		
		// Null maps to null, and a vertex with no entry also maps to null; a vertex of another
		// level throws.
		if (sourceQuotientVertex == null) return targetQuotientVertex;
		if (sourceQuotientVertex.getLevel() != level)
			throw new IllegalArgumentException("Source quotient vertex has wrong level : " + sourceQuotientVertex.getLevel() + " instead of " + level);
		
		QuotientArc quotientArc = get(sourceQuotientVertex);
		if (quotientArc != null) targetQuotientVertex = quotientArc.getHead();
		
		return targetQuotientVertex;
	}
		
	@Override
	public QuotientArc put(QuotientVertex sourceQuotientVertex, QuotientArc quotientArc) {
	
		// Entries added through put always have a source and a head of the morphism's level, and
		// they lie in the domain and codomain whenever these are set.
		if (sourceQuotientVertex.getLevel() != level)
			throw new IllegalArgumentException("Source quotient vertex (" + sourceQuotientVertex + ") has level " + sourceQuotientVertex.getLevel() + ", not " + level + ".");
		if (quotientArc.getHead().getLevel() != level)
			throw new IllegalArgumentException("Target quotient vertex has level " + quotientArc.getHead().getLevel() + ", not " + level + ".");
		
		if (domain != null)
			if (!domain.containsVertex(sourceQuotientVertex))
				throw new IllegalArgumentException("Source quotient vertex (" + sourceQuotientVertex + ") does not belong to domain (" + domain + ").");
		if (codomain != null)
			if (!codomain.containsVertex(quotientArc.getHead()))
				throw new IllegalArgumentException("Target quotient vertex (" + quotientArc.getHead() + ") does not belong to codomain (" + codomain + ").");
		
		return super.put(sourceQuotientVertex, quotientArc);
	}
	
	
	/*************************
	 * 
	 * Object methods
	 * 
	 *************************/
	
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = super.hashCode();
		// Example: a map hash of 100 and level 2 give 31*100+2 = 3102.
		result = prime * result + this.level;
		return result;
	}

	@Override
	public boolean equals(Object object) {
		if (this == object) return true;
		// HashMap equality compares the entries alone; after it, only the level is checked, and
		// domain and codomain are not compared.
		if (!super.equals(object)) return false;
		
		if (object instanceof QuotientMorphism) {
			QuotientMorphism quotientMorphism = (QuotientMorphism) object;
			if (this.level != quotientMorphism.level) return false;
			else return true;
		}
		else return false;
	}
	
	
	/*************************
	 * 
	 * Morphism methods
	 * 
	 *************************/
	
	public boolean isInjective() {
		// No two vertices may be mapped to the same head.
		Set<QuotientVertex> headSet = new HashSet<QuotientVertex>();
		for (QuotientArc quotientArc : this.values()) {
			headSet.add(quotientArc.getHead());
		}
		// Example: {a→x, b→x} has 2 keys but 1 head, so it is not injective. An empty morphism
		// counts as injective.
		boolean isInjective = (this.keySet().size() == headSet.size());
		return isInjective;
	}

	public Graph<QuotientVertex> getDomain() {
		return domain;
	}

	public Graph<QuotientVertex> getCodomain() {
		return codomain;
	}

	public QuotientArc map(QuotientArc arc) {
		
		// A vertex without an entry gives a null end in the new arc.
		QuotientVertex mappedTail = map(arc.getTail());
		QuotientVertex mappedHead = map(arc.getHead());
		QuotientArc mappedArc = new QuotientArc(mappedTail, mappedHead); 
		
		return mappedArc;
	}


	/*************************
	 * 
	 * Comparable methods
	 * 
	 *************************/
	
	public int compareTo(QuotientMorphism quotientMorphism) {
		int comparison = 0;
		return comparison;
	}

}
