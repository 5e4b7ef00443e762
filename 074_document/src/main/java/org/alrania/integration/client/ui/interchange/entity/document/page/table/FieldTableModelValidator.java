/*
 * Connects a FieldTableModel to the shared field validator created by TextValidatorFactory. The
 * Iterable passed in asks the model for a new field iterator each time it is iterated, so every
 * pass sees the model's current rows.
 */
package org.alrania.integration.client.ui.interchange.entity.document.page.table;

import java.util.Iterator;

import org.alrania.integration.data.structure.text.Field;
import org.alrania.integration.data.structure.text.TextStructureValidator;
import org.alrania.integration.data.structure.text.TextValidatorFactory;

final class FieldTableModelValidator extends AbstractModelValidator {

	private final FieldTableModel model;

	FieldTableModelValidator(FieldTableModel model) {
		this.model = model;
	}

	@Override
	protected TextStructureValidator getValidator() {
		return new TextValidatorFactory().createFieldValidator(new Iterable<Field>() {

			@Override
			public Iterator<Field> iterator() {
				return model.getFieldIterator();
			}
		});
	}
}
