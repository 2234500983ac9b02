package ch.qualaro.graph.algorithm.searchtree;

import java.util.Enumeration;

/**
 * Public interface for search tree implementations.
 * 
 * 
 * @param <Element> the vertex type
 */
public interface SearchTree<Element> extends Enumeration<Element> {
}
