/*
 * Guava predicate that accepts a field validation only when its rule is present and that rule's
 * argument is a ScriptArgument; a validation with no rule is rejected.
 */
package org.alrania.integration.data.structure.text.validation;

import com.google.common.base.Predicate;

public final class ScriptValidationFilter implements Predicate<FieldValidation> {

	@Override
	public boolean apply(FieldValidation fieldValidation) {
		ValidationRule rule = fieldValidation.getRule().orNull();
		if (rule == null) {
			return false;
		}
		return rule.getArgument() instanceof ScriptArgument;
	}

	@Override
	public String toString() {
		return "FieldValidation calling Script";
	}

}
