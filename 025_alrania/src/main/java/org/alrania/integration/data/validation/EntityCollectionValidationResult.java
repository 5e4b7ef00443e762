/*
 * A read-only view of validation results for a set of entities, optionally tied to a root entity
 * and a path from that root to each entity. EMPTY stands for a result in which nothing was
 * validated: it has no entities and no root, and it reports VALID, everything ok and not fatal.
 */
package org.alrania.integration.data.validation;

import com.google.common.base.Optional;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableSet;

import org.alrania.integration.data.entity.IntegrationEntity;

public interface EntityCollectionValidationResult {
    EntityCollectionValidationResult EMPTY = new EntityCollectionValidationResult() {
        @Override
        public ImmutableSet<IntegrationEntity> getValidatedEntities() {
            return ImmutableSet.of();
        }

        @Override
        public ValidationResult getValidationResult(IntegrationEntity entity) {
            // EMPTY knows no entity, so every lookup fails instead of returning a default.
            throw new UnsupportedOperationException();
        }

        @Override
        public Optional<IntegrationEntity> getRoot() {
            return Optional.absent();
        }

        @Override
        public ImmutableList<IntegrationEntity> getPathFromRoot(IntegrationEntity entity) {
            throw new UnsupportedOperationException();
        }

        @Override
        public boolean isEverythingOk() {
            // With no entities nothing can be wrong, so this agrees with the VALID status below.
            return true;
        }

        @Override
        public ValidationStatus status() {
            return ValidationStatus.VALID;
        }

        @Override
        public boolean isFatal() {
            return false;
        }
    };

    ImmutableSet<IntegrationEntity> getValidatedEntities();

    ValidationResult getValidationResult(IntegrationEntity entity);

    Optional<IntegrationEntity> getRoot();

    ImmutableList<IntegrationEntity> getPathFromRoot(IntegrationEntity entity);

    boolean isEverythingOk();

    boolean isFatal();

    ValidationStatus status();
}
