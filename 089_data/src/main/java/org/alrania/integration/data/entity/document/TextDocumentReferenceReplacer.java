/*
 * Rewrites the script references held by a text document's field validation rules, asking the
 * replacement service which script should stand in for each referenced ID. Each script-calling
 * rule is rebuilt to call the replacement, or loses its operator when none is found, and the
 * result is set back on its field. Documents whose structure is not a SimpleTextStructure are left
 * unchanged.
 */
package org.alrania.integration.data.entity.document;

import org.alrania.collections.Pair;
import org.alrania.integration.data.entity.ReferenceReplacementService;
import org.alrania.integration.data.entity.Script;
import org.alrania.integration.data.entity.TextDocument;
import org.alrania.integration.data.entity.id.ScriptId;
import org.alrania.integration.data.structure.SimpleTextStructure;
import org.alrania.integration.data.structure.TextStructure;
import org.alrania.integration.data.structure.text.Field;
import org.alrania.integration.data.structure.text.validation.FieldValidation;
import org.alrania.integration.data.structure.text.validation.Operator;
import org.alrania.integration.data.structure.text.validation.ScriptArgument;
import org.alrania.integration.data.structure.text.validation.ScriptValidationFilter;
import org.alrania.integration.data.structure.text.validation.ValidationRule;

/**
 * Replaces references from a text document to scripts that perform 
 * field validation.
 */
public final class TextDocumentReferenceReplacer {

	private final ReferenceReplacementService service;

	public TextDocumentReferenceReplacer(ReferenceReplacementService service) {
		this.service = service;
	}

	public void replaceReferences(TextDocument document) {
		TextStructure struct = document.getDataStructure();

		if (struct instanceof SimpleTextStructure) {
			replaceReferenceToValidationScripts((SimpleTextStructure) struct);
		}
	}

	private void replaceReferenceToValidationScripts(SimpleTextStructure struct) {
		for (Pair<Field, FieldValidation> pair : struct.getFieldsWithValidation(new ScriptValidationFilter())) {
			// get() and the cast below rely on ScriptValidationFilter passing only rules that
			// exist and take a ScriptArgument.
			ValidationRule rule = pair.second.getRule().get();

			ScriptId id = ((ScriptArgument) rule.getArgument()).getId();

			FieldValidation validation = replaceScript(pair.second, rule.getOperator(), id);

			pair.first.setValidation(validation);
		}
	}

	private FieldValidation replaceScript(FieldValidation validation, Operator operator, ScriptId id) {
		Script replacement = service.getReplacement(id, Script.class);

		// A missing replacement does not abort the pass. The ID is logged to standard error, and
		// the field keeps its validation without the operator, so it no longer calls any script.
		if (replacement == null) {
			System.err.println("Could not find field validation script with GUID " + id);
			return validation.withoutOperator();
		}

		return validation.withOperator(ValidationRule.callScript(replacement));
	}
}
