/*
 * Callback interface for code that must react after a validation model performs a validation.
 */
package org.alrania.integration.data.project.validation;

import java.util.EventListener;

public interface ValidationModelListener extends EventListener {

	public void validationWasPerformed(ValidationModelEvent event);
}
