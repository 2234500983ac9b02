/*
 * Stand-in for the host framework's Ring: the ring an element lives in.
 */
package org.rubato.math.module;

public abstract class Ring {
}
