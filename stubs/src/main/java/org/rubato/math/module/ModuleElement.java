/*
 * Stand-in for the host framework's ModuleElement: an element of a module over Z, Z_n, Q or R.
 */
package org.rubato.math.module;

public interface ModuleElement {
}
