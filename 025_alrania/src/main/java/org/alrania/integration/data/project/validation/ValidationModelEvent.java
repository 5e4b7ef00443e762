/*
 * Event passed to validation listeners; its source is narrowed to the validation model that fired
 * it.
 */
package org.alrania.integration.data.project.validation;

import java.util.EventObject;

public class ValidationModelEvent extends EventObject {

	public ValidationModelEvent(final ValidationModel source) {
		super(source);
	}

	@Override
	public ValidationModel getSource() {
		return (ValidationModel) super.getSource();
	}
}
