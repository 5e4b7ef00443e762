package org.alrania.integration.data.project.validation;

import org.alrania.integration.data.entity.IntegrationEntity;
import org.alrania.integration.data.project.IntegrationProject;
import org.alrania.integration.data.validation.EntityCollectionValidationResult;
import org.alrania.integration.data.validation.ValidationStatus;

/**
 * A structure that provides validation results for an IntegrationProject.
 * 
 */

public interface ValidationModel {
	/**
	 * The project whose entities this model validates and whose error state it reports.
	 */
	public IntegrationProject getProject();
	
	/**
	 * Runs a project-wide validation, meaning that the error status of every
	 * entity in the project is updated. This is a relatively expensive
	 * operation, especially for large projects, so try not to abuse it.
	 * 
	 * @return A report indicated whether zero, one or multiple items were
	 *   affected.
	 */
	ValidationStatus validateProject();
	
	/**
	 * Performs a validation for a single entity.
	 * 
	 * @param entity
	 */
	ValidationStatus validateItem(IntegrationEntity entity);
	
	/**
	 * Retrieves the current error state from the model. Performs no
	 * validation.
	 * 
	 * @param item
	 * @return An object that denotes the error status of the provided item.
	 */
	EntityCollectionValidationResult getCompoundValidationState(IntegrationEntity item);
	
	/**
	 * Retrieves the current error state for a single item.
	 * 
	 * @param item
	 * @param includeChildren True if state of children should be included in
	 *   this result. If false, only the error status for the immediate parent
	 *   item will be returned.
	 * @return ValidationStatus containing whether either the item or its
	 *   descendents have errors. The error count will be one if the item itself
	 *   has an error, or zero otherwise.
	 */
	ValidationStatus getStatus(IntegrationEntity item, boolean includeChildren);
	
	/**
	 * Registered listeners receive validationWasPerformed events whose source is this model;
	 * removeListener takes the same listener object back out.
	 */
	public void addListener(ValidationModelListener listener);
	public void removeListener(ValidationModelListener listener);
}
