/*
 * Represents a text document's dependency on a script used by its field validation, with the
 * script as main object and the document as dependant. When the script is deleted, every field
 * rule in the document that calls that script loses its operator, and other validations stay as
 * they are.
 */
package org.alrania.integration.data.entity.document;

import com.google.common.base.Optional;

import org.alrania.integration.data.entity.Script;
import org.alrania.integration.data.entity.TextDocument;
import org.alrania.integration.data.entity.id.ScriptId;
import org.alrania.integration.data.entity.link.AbstractEntityLink;
import org.alrania.integration.data.structure.SimpleTextStructure;
import org.alrania.integration.data.structure.text.Field;
import org.alrania.integration.data.structure.text.validation.FieldValidation;
import org.alrania.integration.data.structure.text.validation.OperatorArgument;
import org.alrania.integration.data.structure.text.validation.ScriptArgument;
import org.alrania.integration.data.structure.text.validation.ValidationRule;

/**
 * Links a text document with a script that performs field validation.
 */
public final class FieldValidationScript extends AbstractEntityLink {

	public FieldValidationScript(Script script, TextDocument document) {
		super(script, document);
	}

	@Override
	public boolean isStrong() {
		return false;
	}

	@Override
	protected void mainObjectDeleted() {
		super.mainObjectDeleted();
		// The cast requires the main object's ID to be a ScriptId.
		removeValidation((ScriptId) this.getMainObject().getID());
	}

	private void removeValidation(ScriptId id) {
		TextDocument doc = (TextDocument) this.getDependantObject();
		// Requires the document to hold a SimpleTextStructure; any other structure type throws
		// ClassCastException here.
		SimpleTextStructure struct = (SimpleTextStructure) doc.getDataStructure();

		for (Field f : struct) {
			Optional<FieldValidation> validation = f.getValidation();

			if (!validation.isPresent()) {
				continue;
			}

			Optional<ValidationRule> o = validation.get().getRule();
			if (!o.isPresent()) {
				continue;
			}

			OperatorArgument argument = o.get().getArgument();

			// Only rules whose argument is a script are matched, so fields validated against other
			// arguments keep their rules.
			if (argument instanceof ScriptArgument) {
				ScriptArgument scriptArgument = (ScriptArgument) argument;

				if (scriptArgument.getId().equals(id)) {
					// For example, two fields calling the deleted script both lose their operator,
					// while a field calling a different script is untouched.
					f.setValidation(validation.get().withoutOperator());
				}
			}

		}
	}
}
