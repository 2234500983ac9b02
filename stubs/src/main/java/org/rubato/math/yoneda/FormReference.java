/*
 * Stand-in for the host framework's FormReference: a place holder for a form that is registered
 * later, replaced by Form.resolveReferences.
 */
package org.rubato.math.yoneda;

import java.util.Collections;

public class FormReference extends Form {

	public FormReference(String name, int type) {
		super(name, type, Collections.<Form>emptyList());
	}
}
