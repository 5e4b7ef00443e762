/*
 * Wraps one entity and its validation result as a collection result in which that entity is the
 * root, the only member and the whole path. Lookups for any other instance fail. Status, isFatal
 * and isEverythingOk all come from the wrapped result.
 */
package org.alrania.integration.data.validation;

import com.google.common.base.Optional;
import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableSet;

import org.alrania.integration.data.entity.IntegrationEntity;

public class SingleEntityValidationResult implements EntityCollectionValidationResult {

    private final IntegrationEntity entity;
    private final ValidationResult result;

    public SingleEntityValidationResult(IntegrationEntity entity, ValidationResult result) {
        this.entity = Preconditions.checkNotNull(entity, "entity");
        this.result = Preconditions.checkNotNull(result,"result");
    }

    @Override
    public ImmutableSet<IntegrationEntity> getValidatedEntities() {
        return ImmutableSet.of(entity);
    }

    @Override
    public ValidationResult getValidationResult(IntegrationEntity entity) {
        // The check uses identity, so an equal but distinct entity instance is rejected with
        // IllegalArgumentException.
        Preconditions.checkArgument(entity == this.entity, "This instance does not know about entity");
        return result;
    }

    @Override
    public Optional<IntegrationEntity> getRoot() {
        return Optional.of(entity);
    }

    @Override
    public ImmutableList<IntegrationEntity> getPathFromRoot(IntegrationEntity entity) {
        Preconditions.checkArgument(entity == this.entity, "This instance does not know about entity");
        return ImmutableList.of(entity);
    }

    @Override
    public boolean isEverythingOk() {
        // This is based on status, while the builder's result checks whether each result is empty.
        return status() == ValidationStatus.VALID;
    }

    @Override
    public boolean isFatal() {
        // This delegates to the wrapped result, while the builder's result derives fatality from
        // an INVALID status.
        return result.isFatal();
    }

    @Override
    public ValidationStatus status() {
        return result.status();
    }
}
