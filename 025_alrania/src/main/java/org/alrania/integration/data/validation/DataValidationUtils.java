/*
 * Keeps only the entities whose status is exactly WARNING, each with its original per-entity
 * result.
 */
package org.alrania.integration.data.validation;

import org.alrania.integration.data.entity.IntegrationEntity;

public final class DataValidationUtils {
    private DataValidationUtils() { }

    public static EntityCollectionValidationResult extractWarningsOnly(EntityCollectionValidationResult result) {
        // The builder has no root, so the filtered copy reports no root, and its getPathFromRoot
        // returns just the entity itself.
        EntityCollectionValidationResultBuilder builder = new EntityCollectionValidationResultBuilder();

        for (IntegrationEntity entity : result.getValidatedEntities()) {
            ValidationResult validationResult = result.getValidationResult(entity);
            if (validationResult.status() == ValidationStatus.WARNING) {
                builder.add(entity, validationResult);
            }
        }

        return builder.getResult();
    }
}
