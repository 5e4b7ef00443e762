/*
 * Collects per-entity validation results and a path from an optional root to each entity, then
 * freezes them into an immutable EntityCollectionValidationResult. Callers call add for each
 * entity and then getResult. Each add computes the entity's path at once. Without a root every
 * stored path is empty. With a root, the path comes from the entity's own EntityPath when the root
 * is a project, and otherwise from a shortest-path search over the project dependencies.
 */
package org.alrania.integration.data.validation;

import com.google.common.base.Optional;
import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableMap;
import com.google.common.collect.ImmutableSet;
import com.google.common.collect.Iterables;
import com.google.common.collect.Maps;

import java.util.Map;

import org.alrania.integration.data.entity.EntityPath;
import org.alrania.integration.data.entity.IntegrationEntity;
import org.alrania.integration.data.project.IntegrationProject;
import org.alrania.integration.data.project.ProjectDependencies;
import org.alrania.integration.data.project.ShortestRequiredObjectPathFinder;

public final class EntityCollectionValidationResultBuilder {

    /**
     * Insertion order survives the ImmutableMap copy, so entities are reported in the order they
     * were added. Adding an entity again replaces its result but keeps its first position.
     */
    private final Map<IntegrationEntity, ValidationResult> results = Maps.newLinkedHashMap();

    private final Optional<IntegrationEntity> root;
    private final Optional<ShortestRequiredObjectPathFinder> pathFinder;

    /**
     * Holds one entry per added entity, which lets ResultImpl.getPathFromRoot reject entities that
     * were never added.
     */
    private final Map<IntegrationEntity, ImmutableList<IntegrationEntity>> pathsFromRoot = Maps.newHashMap();

    public EntityCollectionValidationResultBuilder() {
        root = Optional.absent();
        pathFinder = Optional.absent();
    }

    public EntityCollectionValidationResultBuilder(IntegrationEntity root, ProjectDependencies dependencies) {
        this.root = Optional.of(root);
        pathFinder = Optional.of(new ShortestRequiredObjectPathFinder(dependencies));
    }

    public void add(IntegrationEntity entity, ValidationResult result) {
        Preconditions.checkNotNull(entity, "entity");
        Preconditions.checkNotNull(result, "result");

        results.put(entity, result);

        ImmutableList<IntegrationEntity> pathFromRoot = getPathFromRoot(entity);
        pathsFromRoot.put(entity, pathFromRoot);
    }

    private ImmutableList<IntegrationEntity> getPathFromRoot(IntegrationEntity entity) {
        if (!root.isPresent()) {
            return ImmutableList.of();
        }

        // This compares identity, not equals, so only the root instance itself gets the
        // one-element path.
        if (root.get() == entity) {
            return ImmutableList.of(entity);
        }

        //for a project root, use the entity's own path.
        if (root.get() instanceof IntegrationProject) {
            return ImmutableList.copyOf(new EntityPath(entity, true));
        }

        ImmutableList<IntegrationEntity> path = pathFinder.get().shortestPath(root.get(), entity);
        // If the search finds nothing, the path is just the entity itself.
        if (path.isEmpty()) {
            return ImmutableList.of(entity); //no path found.
        }

        return path;
    }

    /**
     * Each call copies the current entries into a new snapshot, so later adds do not change a
     * result already returned.
     */
    public EntityCollectionValidationResult getResult() {
        return new ResultImpl(root, results, pathsFromRoot);
    }

    private static class ResultImpl implements EntityCollectionValidationResult {
        private final Optional<IntegrationEntity> root;
        private final ImmutableMap<IntegrationEntity, ValidationResult> results;
        private final ImmutableMap<IntegrationEntity, ImmutableList<IntegrationEntity>> pathsFromRoot;
        private final ValidationStatus status;

        public ResultImpl(Optional<IntegrationEntity> root, Map<IntegrationEntity, ValidationResult> results,
                          Map<IntegrationEntity, ImmutableList<IntegrationEntity>> pathsFromRoot) {

            this.root = root;
            this.results = ImmutableMap.copyOf(results);
            this.pathsFromRoot = ImmutableMap.copyOf(pathsFromRoot);
            // The status is fixed here. For example, results VALID, WARNING, VALID give WARNING;
            // any INVALID gives INVALID; no results give VALID.
            this.status = ValidationStatus.mostSevere(Iterables.transform(results.values(), ValidationResult.TO_STATUS));
        }

        @Override
        public ImmutableSet<IntegrationEntity> getValidatedEntities() {
            return ImmutableSet.copyOf(results.keySet());
        }

        @Override
        public ValidationResult getValidationResult(IntegrationEntity entity) {
            ValidationResult result = results.get(entity);
            // An unknown entity reads as VALID here, while getPathFromRoot rejects it.
            return result == null ? ValidationResult.VALID : result;
        }

        @Override
        public Optional<IntegrationEntity> getRoot() {
            return root;
        }

        @Override
        public ImmutableList<IntegrationEntity> getPathFromRoot(IntegrationEntity entity) {
            Preconditions.checkArgument(pathsFromRoot.containsKey(entity), "This instance does not know about entity");

            ImmutableList<IntegrationEntity> path = pathsFromRoot.get(entity);
            // A rootless builder stores empty paths, and these are shown as the entity alone.
            return path.isEmpty() ? ImmutableList.of(entity) : path;
        }

        @Override
        public boolean isEverythingOk() {
            for (ValidationResult result : results.values()) {
                // This tests each result's emptiness rather than its status, so it can disagree
                // with status() == VALID.
                if (!result.isEmpty()) {
                    return false;
                }
            }

            return true;
        }

        @Override
        public boolean isFatal() {
            return status() == ValidationStatus.INVALID;
        }

        @Override
        public ValidationStatus status() {
            return status;
        }
    }
}
