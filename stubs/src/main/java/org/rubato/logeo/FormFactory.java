/*
 * Stand-in for the host framework's FormFactory: builds forms (not registered).
 */
package org.rubato.logeo;

import java.util.Arrays;
import java.util.List;

import org.rubato.math.module.ZElement;
import org.rubato.math.module.ZnElement;
import org.rubato.math.yoneda.ColimitForm;
import org.rubato.math.yoneda.Form;
import org.rubato.math.yoneda.LimitForm;
import org.rubato.math.yoneda.PowerForm;
import org.rubato.math.yoneda.SimpleForm;

public class FormFactory {

	public static LimitForm makeLimitForm(String name, Form[] forms) {
		return new LimitForm(name, Arrays.asList(forms));
	}

	public static LimitForm makeLimitForm(String name, List<Form> forms) {
		return new LimitForm(name, forms);
	}

	public static ColimitForm makeColimitForm(String name, List<Form> forms) {
		return new ColimitForm(name, forms);
	}

	public static PowerForm makePowerForm(String name, Form baseForm) {
		return new PowerForm(name, baseForm);
	}

	public static SimpleForm makeZnModuleForm(String name, int modulus) {
		return new SimpleForm(name, new ZnElement(0, modulus));
	}

	public static SimpleForm makeZModuleForm(String name) {
		return new SimpleForm(name, new ZElement(0));
	}
}
