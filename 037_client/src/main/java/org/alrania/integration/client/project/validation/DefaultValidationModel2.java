/*
 * Keeps each entity's own validation result for an integration project and derives "second-hand"
 * statuses. An entity that depends on a non-VALID entity inherits that entity's severity, and so
 * do the folders that enclose either one. A full validation clears all state, validates every
 * non-folder entity and spreads each non-VALID result outward. A single-item validation replaces
 * one result and relinks it in both directions. A project listener registered in the constructor
 * revalidates everything on deletions and relinks folders on moves, so dispose must be called to
 * unregister it, and validation listeners are notified after every validation.
 */
package org.alrania.integration.client.project.validation;

import com.google.common.annotations.VisibleForTesting;
import com.google.common.base.Function;
import com.google.common.base.Optional;
import com.google.common.base.Preconditions;
import com.google.common.base.Predicates;
import com.google.common.base.Supplier;
import com.google.common.collect.FluentIterable;
import com.google.common.collect.HashMultimap;
import com.google.common.collect.ImmutableSet;
import com.google.common.collect.Iterables;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.google.common.collect.Multimap;
import com.google.common.collect.Ordering;
import com.google.common.collect.Sets;

import java.util.Collection;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentMap;

import org.alrania.integration.client.project.ManagedProject;
import org.alrania.integration.client.project.ProjectValidationContext;
import org.alrania.integration.data.entity.DependencyStore;
import org.alrania.integration.data.entity.Folder;
import org.alrania.integration.data.entity.IntegrationEntity;
import org.alrania.integration.data.project.IntegrationProject;
import org.alrania.integration.data.project.ProjectDependencies;
import org.alrania.integration.data.project.event.IntegrationProjectEvent;
import org.alrania.integration.data.project.event.ProjectListener;
import org.alrania.integration.data.project.validation.ValidationModel;
import org.alrania.integration.data.project.validation.ValidationModelEvent;
import org.alrania.integration.data.project.validation.ValidationModelListener;
import org.alrania.integration.data.validation.EntityCollectionValidationResult;
import org.alrania.integration.data.validation.EntityCollectionValidationResultBuilder;
import org.alrania.integration.data.validation.ValidationContext;
import org.alrania.integration.data.validation.ValidationResult;
import org.alrania.integration.data.validation.ValidationStatus;
import org.alrania.system.Disposable;

public final class DefaultValidationModel2 implements ValidationModel, Disposable {

    /**
     * Own results of validated non-folder entities, read lock-free through the concurrent map;
     * folders are never given an entry by either validation path.
     */
    private final ConcurrentMap<IntegrationEntity, ValidationResult> individualResults = Maps.newConcurrentMap();

    private final IntegrationProject project;

    /**
     * The store is fetched through the supplier on every use, so each lookup sees the store the
     * managed project currently returns instead of one captured at construction.
     */
    private final Supplier<DependencyStore> dependenciesSupplier;

    private final ValidationContext context;

    private final SecondHandValidationEffects secondHandEffects = new SecondHandValidationEffects();

    private final ProjectEventHandler projectEventHandler = new ProjectEventHandler();

    /**
     * Copy-on-write, so notification iterates a snapshot and listeners may add or remove listeners
     * while being notified.
     */
    private final List<ValidationModelListener> listeners = Lists.newCopyOnWriteArrayList();

    public DefaultValidationModel2(ManagedProject managedProject) {
        context = new ProjectValidationContext(managedProject);
        project = managedProject.getProject();
        dependenciesSupplier = new Supplier<DependencyStore>() {
            @Override
            public DependencyStore get() {
                return managedProject.getDependencyStore();
            }
        };

        project.addProjectListener(projectEventHandler);
    }

    /**
     * Lets tests supply the project, the dependency store and the context directly; it registers
     * the same project listener as the public constructor.
     */
    @VisibleForTesting
    DefaultValidationModel2(IntegrationProject project, Supplier<DependencyStore> dependenciesSupplier, ValidationContext context) {
        this.project = project;
        this.dependenciesSupplier = dependenciesSupplier;
        this.context = context;

        project.addProjectListener(projectEventHandler);
    }

    @Override
    public void dispose() {
        project.removeProjectListener(projectEventHandler);
    }

    @Override
    public IntegrationProject getProject() {
        return project;
    }

    @Override
    public ValidationStatus validateProject() {
        // Clearing first drops results and links left over from entities that are no longer in the
        // project.
        clearAllData();

        // Folders are skipped because they have no own result and take their status only from
        // second-hand effects.
        Iterable<IntegrationEntity> entities = Iterables.filter(project.getAllEntities(), Predicates.not(Predicates.instanceOf(Folder.class)));
        for (IntegrationEntity entity : entities) {
            ValidationStatus status = validateSingleItem(entity);
            // Only non-VALID results spread to dependents; after the clear above, the forgetting
            // step inside validateSingleItem finds nothing to undo.
            if (status != ValidationStatus.VALID) {
                secondHandEffects.updateForInvalidEntity(entity);
            }
        }

        ValidationStatus status = mostSevereStatus(individualResults.values());
        fireValidationEvent();

        return status;
    }

    private void clearAllData() {
        individualResults.clear();
        secondHandEffects.clear();
    }

    /**
     * Removes the stored result and its second-hand effects, so the lookup below finds nothing and
     * the entity is always validated afresh against the shared context before the new result is
     * stored.
     */
    private ValidationStatus validateSingleItem(final IntegrationEntity entity) {
        individualResults.remove(entity);
        secondHandEffects.forgetEffectOfEntity(entity);

        ValidationResult result = individualResults.get(entity);
        if (result == null) {
            result = entity.validate(context);
            individualResults.put(entity, result);
        }

        return result.status();
    }

    private void fireValidationEvent() {
        ValidationModelEvent event = new ValidationModelEvent(this);
        for (ValidationModelListener listener : listeners) {
            listener.validationWasPerformed(event);
        }
    }

    @Override
    public ValidationStatus validateItem(IntegrationEntity entity) {
        // Transient entities and folders report VALID without storing a result, touching
        // second-hand effects or firing an event.
        if (entity.isTransient() || entity instanceof Folder) {
            return ValidationStatus.VALID;
        }

        ValidationStatus status = validateSingleItem(entity);
        // Pushes this entity's status to its dependents and pulls in any non-VALID status from
        // what it requires.
        secondHandEffects.updateForValidatedEntity(entity, status);

        // The caller gets the combined status, so a VALID entity that depends on an invalid one is
        // reported with the inherited severity.
        status = getStatus(entity, true);

        fireValidationEvent();

        return status;
    }

    @Override
    public EntityCollectionValidationResult getCompoundValidationState(IntegrationEntity entity) {
        // Uses only stored results and never triggers validation, so entities not yet validated
        // appear VALID.
        CompoundStatusBuilder builder = new CompoundStatusBuilder(entity);
        return builder.build();
    }

    /**
     * The project reports the most severe individual result. A folder has no own result, so it
     * is VALID of its own and takes its status from second-hand effects. An entity that has not
     * been validated counts as VALID.
     */
    @Override
    public ValidationStatus getStatus(IntegrationEntity entity, boolean includeSecondHand) {
        if (entity instanceof IntegrationProject) {
            return mostSevereStatus(individualResults.values());
        }

        ValidationStatus status;
        if (entity instanceof Folder) {
            status = ValidationStatus.VALID;
        } else {
            status = getIndividualStatusIfKnown(entity).or(ValidationStatus.VALID);
        }
        // An INVALID own status is returned as is, without consulting second-hand effects.
        if (!includeSecondHand || status == ValidationStatus.INVALID) {
            return status;
        }

        assert includeSecondHand;
        assert status != ValidationStatus.INVALID;

        ValidationStatus secondHandStatus = secondHandEffects.getSecondHandStatus(entity);

        // Picks whichever of the two statuses sorts later in the enum's natural order.
        return Ordering.natural().max(status, secondHandStatus);
    }

    private static ValidationStatus mostSevereStatus(Iterable<ValidationResult> results) {
        // TO_STATUS maps each result to its status lazily while mostSevere iterates.
        Iterable<ValidationStatus> statii = Iterables.transform(results, ValidationResult.TO_STATUS);
        return ValidationStatus.mostSevere(statii);
    }

    /**
     * Absent means the entity was never validated or its result was cleared; callers turn that
     * into VALID.
     */
    private Optional<ValidationStatus> getIndividualStatusIfKnown(IntegrationEntity entity) {
        ValidationResult individualResult = individualResults.get(entity);
        if (individualResult != null) {
            return Optional.of(individualResult.status());
        }

        return Optional.absent();
    }

    @Override
    public void addListener(ValidationModelListener listener) {
        // checkNotNull throws NullPointerException for a null listener, so the list never holds
        // null.
        listeners.add(Preconditions.checkNotNull(listener, "lst"));
    }

    @Override
    public void removeListener(ValidationModelListener listener) {
        listeners.remove(listener);
    }


    /**
     * A deletion triggers a full revalidation because removed entities may still appear as sources
     * or targets of links; a move only changes which folders enclose an entity.
     */
    private class ProjectEventHandler extends ProjectListener.Adapter {
        @Override
        public void entitiesDeleted(IntegrationProjectEvent event) {
            validateProject();
        }

        @Override
        public void entitiesMoved(IntegrationProjectEvent event) {
            for (IntegrationEntity entity : event.getEntities()) {
                secondHandEffects.handleMovedEntity(entity);
            }
        }
    }

    /**
     * The lock guards the two HashMultimaps, which are not thread-safe, while inheritedStatus is a
     * concurrent cache of computed second-hand statuses.
     */
    private class SecondHandValidationEffects {

        /**
         * Maps an invalid entity to the entities (its dependents and their parent folders) that
         * inherit its status. {@code inheritedInvalidStatii} holds the reverse mapping.
         */
        private final Multimap<IntegrationEntity, IntegrationEntity> invalidItemCascade = HashMultimap.create();

        /**
         * Maps a dependent entity or folder to the non-VALID entities it inherits from.
         */
        private final Multimap<IntegrationEntity, IntegrationEntity> inheritedInvalidStatii = HashMultimap.create();

        /**
         * An entry is removed once an entity has no sources left, so absence means VALID or not
         * yet computed.
         */
        private final ConcurrentMap<IntegrationEntity, ValidationStatus> inheritedStatus = Maps.newConcurrentMap();

        private final Object lock = new Object();


        public void clear() {
            synchronized (lock) {
                invalidItemCascade.clear();
                inheritedInvalidStatii.clear();
                inheritedStatus.clear();
            }
        }

        /**
         * Undoes one source, for example A invalid, B depending on A and folder F enclosing B: the
         * cascade A to {B, F} is removed, A is dropped from the sources of B and F, and each falls
         * back to VALID unless another source remains.
         */
        public void forgetEffectOfEntity(IntegrationEntity entity) {
            Collection<IntegrationEntity> entitiesNoLongerDependingOnEntity = removeInvalidItemCascade(entity);
            for (IntegrationEntity reference : entitiesNoLongerDependingOnEntity) {
                synchronized (lock) {
                    inheritedInvalidStatii.remove(reference, entity);
                }
                calculateInheritedStatus(reference);
            }
        }

        private Collection<IntegrationEntity> removeInvalidItemCascade(IntegrationEntity entity) {
            synchronized (lock) {
                return invalidItemCascade.removeAll(entity);
            }
        }

        /**
         * The result is the most severe own status among the entity's sources, with a source that
         * has no stored result counting as VALID; with no sources the cache entry is removed and
         * VALID is returned.
         */
        private ValidationStatus calculateInheritedStatus(IntegrationEntity entity) {
            Collection<IntegrationEntity> invalidEntities;
            synchronized (lock) {
                invalidEntities = inheritedInvalidStatii.get(entity);
            }

            if (invalidEntities.isEmpty()) {
                inheritedStatus.remove(entity);
                return ValidationStatus.VALID;
            }

            ValidationStatus status = ValidationStatus.mostSevere(
                    Iterables.transform(invalidEntities, new Function<IntegrationEntity, ValidationStatus>() {
                        @Override
                        public ValidationStatus apply(IntegrationEntity entity) {
                            return getIndividualStatusIfKnown(entity).or(ValidationStatus.VALID);
                        }
                    })
            );

            inheritedStatus.put(entity, status);
            return status;
        }

        /**
         * Works in two directions: if the entity itself is not VALID it spreads to its dependents,
         * and every recursively required object with a stored non-VALID result becomes a source
         * for this entity (but not for its folders).
         */
        public void updateForValidatedEntity(IntegrationEntity entity, ValidationStatus status) {
            if (status != ValidationStatus.VALID) {
                updateForInvalidEntity(entity);
            }

            Set<IntegrationEntity> dependencies = Sets.newHashSet(dependenciesSupplier.get().getRequiredObjectsRecursively(entity));
            // Removing the entity itself keeps a dependency cycle from making it its own source.
            dependencies.remove(entity);
            for (IntegrationEntity dependency : dependencies) {
                ValidationStatus dependencyStatus = getIndividualStatusIfKnown(dependency).or(ValidationStatus.VALID);
                boolean invalidDependency = dependencyStatus != ValidationStatus.VALID;
                if (invalidDependency) {
                    synchronized (lock) {
                        invalidItemCascade.put(dependency, entity);
                        inheritedInvalidStatii.put(entity, dependency);
                    }
                }
            }

            // Recomputed even when no invalid dependency was found, so a stale cached status is
            // removed.
            calculateInheritedStatus(entity);
        }

        /**
         * Targets are all recursive dependents, the folders enclosing them and the folders
         * enclosing the entity itself: with A in F1 and B depending on A inside F2 within F3, A's
         * cascade becomes {B, F2, F3, F1}.
         */
        public void updateForInvalidEntity(IntegrationEntity entity) {
            Set<IntegrationEntity> dependencies = Sets.newHashSet(dependenciesSupplier.get().getDependingObjectsRecursively(entity));
            dependencies.addAll(collectAllParents(dependencies));
            addAllParents(entity, dependencies);

            synchronized (lock) {
                invalidItemCascade.putAll(entity, dependencies);
            }

            for (IntegrationEntity dependency : dependencies) {
                synchronized (lock) {
                    inheritedInvalidStatii.put(dependency, entity);
                }
                calculateInheritedStatus(dependency);
            }
        }

        private Set<IntegrationEntity> collectAllParents(Iterable<IntegrationEntity> dependencies) {
            Set<IntegrationEntity> result = Sets.newHashSet();

            for (IntegrationEntity entity : dependencies) {
                addAllParents(entity, result);
            }

            return result;
        }

        /**
         * Climbs while the parent is a Folder and stops at the first parent that is not, so
         * non-folder containers are never added.
         */
        private void addAllParents(IntegrationEntity entity, Set<IntegrationEntity> result) {
            IntegrationEntity parent = entity.getParent();
            while (parent instanceof Folder) {
                result.add(parent);
                parent = parent.getParent();
            }
        }

        /**
         * Computes and caches on a miss, so the first query after a change pays for the
         * calculation.
         */
        public ValidationStatus getSecondHandStatus(IntegrationEntity entity) {
            ValidationStatus status = inheritedStatus.get(entity);
            if (status == null) {
                status = calculateInheritedStatus(entity);
            }
            return status;
        }

        /**
         * Does nothing unless the moved entity is currently a source of second-hand status.
         */
        public void handleMovedEntity(IntegrationEntity entity) {
            Collection<IntegrationEntity> dependencies = invalidItemCascade.get(entity);
            if (dependencies.isEmpty()) {
                return;
            }

            ImmutableSet<Folder> folders = FluentIterable.from(dependencies).filter(Folder.class).toImmutableSet();
            // Folders enclosing non-folder dependents keep their links, since the move does not
            // change where those dependents live.
            Set<IntegrationEntity> dependentFolders = collectAllParents(
                    FluentIterable.from(dependencies).filter(Predicates.not(Predicates.instanceOf(Folder.class))).toImmutableSet());

            // An old folder is unlinked only if it encloses no non-folder dependent; a folder on
            // both the old and the new chain is unlinked here and linked again below.
            for (Folder folder : folders) {
                if (dependentFolders.contains(folder)) {
                    continue;
                }
                synchronized (lock) {
                    invalidItemCascade.remove(entity, folder);
                    inheritedInvalidStatii.remove(folder, entity);
                }
                calculateInheritedStatus(folder);
            }

            // Links every folder enclosing the entity's new position, so those folders now inherit
            // its status.
            IntegrationEntity parent = entity.getParent();
            while (parent instanceof Folder) {
                synchronized (lock) {
                    invalidItemCascade.put(entity, parent);
                    inheritedInvalidStatii.put(parent, entity);
                }
                calculateInheritedStatus(parent);

                parent = parent.getParent();
            }
        }
    }

    /**
     * Gathers the entities belonging to a root and feeds each one's stored result into a
     * collection result builder.
     */
    private class CompoundStatusBuilder {

        private final Iterable<IntegrationEntity> toValidate;

        private final EntityCollectionValidationResultBuilder builder;

        public CompoundStatusBuilder(IntegrationEntity root) {
            toValidate = collectEntitiesToValidate(root);
            // The cast requires the dependency store to be a ProjectDependencies; any other
            // implementation throws ClassCastException.
            builder = new EntityCollectionValidationResultBuilder(root, (ProjectDependencies) dependenciesSupplier.get());
        }

        private Iterable<IntegrationEntity> collectEntitiesToValidate(IntegrationEntity entity) {
            // For the project, every entity is included as returned, folders among them, and
            // folders count as VALID since they have no stored result.
            if (entity instanceof IntegrationProject) {
                return ((IntegrationProject) entity).getAllEntities();
            }

            if (entity instanceof Folder) {
                // For a folder, all nested items are taken and nested folders removed, leaving
                // only entities that can hold their own result.
                List<IntegrationEntity> items = ((Folder) entity).getAllItemsRecursively(IntegrationEntity.class);
                Iterables.removeIf(items, Predicates.instanceOf(Folder.class));
                return items;
            }

            // For any other entity, the set holds the entity plus everything it requires
            // recursively, with duplicates from shared dependencies collapsed.
            Set<IntegrationEntity> result = Sets.newHashSet(dependenciesSupplier.get().getRequiredObjectsRecursively(entity));
            result.add(entity);
            return result;
        }

        public EntityCollectionValidationResult build() {
            for (IntegrationEntity entity : toValidate) {
                ValidationResult result = validationResultFor(entity);
                builder.add(entity, result);
            }
            return builder.getResult();
        }

        /**
         * Never validates; an entity without a stored result is reported with the VALID result
         * constant.
         */
        private ValidationResult validationResultFor(IntegrationEntity entity) {
            ValidationResult result = individualResults.get(entity);
            if (result == null) {
                result = ValidationResult.VALID;
            }
            return result;
        }
    }

}
