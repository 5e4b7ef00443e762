/*
 * Keeps per-entity validation results for one managed project and derives combined statuses for
 * projects, folders, and entities together with the objects they require. validateProject rebuilds
 * all results, while validateItem revalidates a focus entity plus the entities linked to it in the
 * project's dependency store, walked by ValidationOrder. Combined statuses are computed lazily and
 * cached until the next validation. Both result maps are read and swapped under one lock, and
 * listeners are notified after each validation once that lock is released.
 */
package org.alrania.integration.client.project.validation;

import com.google.common.base.Predicates;
import com.google.common.collect.Iterables;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.google.common.collect.Sets;

import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.SortedMap;
import java.util.concurrent.CopyOnWriteArrayList;

import org.alrania.integration.client.project.ManagedProject;
import org.alrania.integration.client.project.ProjectValidationContext;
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
import org.alrania.system.callback.Receiver;

@Deprecated
public final class DefaultValidationModel implements ValidationModel {

    private final ManagedProject project;

    /**
     * Shared by every entity validation run through this model.
     */
    private final ValidationContext context;

    /**
     * Copy-on-write list, so listeners may add or remove themselves during fireValidationEvent
     * without disturbing the iteration in progress.
     */
    private final List<ValidationModelListener> listeners = new CopyOnWriteArrayList<ValidationModelListener>();

    /**
     * Latest result per entity; an entity without an entry counts as VALID. It is replaced
     * wholesale by validateProject and updated in place by validateItem, always under the lock.
     */
    private Map<IntegrationEntity, ValidationResult> results = Maps.newHashMap();

    /**
     * Lazy cache of compound statuses filled by getStatus. It is emptied after every validation
     * because one changed result can alter the compound status of any entity that includes it.
     */
    private Map<IntegrationEntity, ValidationStatus> compoundStatuses = Maps.newHashMap();

    /**
     * Guards both maps, including the swapping of their references.
     */
    private final Object lock = new Object();

    public DefaultValidationModel(ManagedProject project) {
        this.project = project;
        this.context = new ProjectValidationContext(project);
        // The listener is an inner class, so it keeps this model reachable for as long as the
        // project holds it.
        project.getProject().addProjectListener(new ProjectListenerImpl());
    }

    @Override
    public IntegrationProject getProject() {
        return project.getProject();
    }

    @Override
    public ValidationStatus validateProject() {
        // Results are collected into a fresh map without holding the lock, so readers keep seeing
        // the previous complete map until the swap below.
        final Map<IntegrationEntity, ValidationResult> results = Maps.newHashMap();

        project.getProject().visitAllEntities(new Receiver<IntegrationEntity>() {
            @Override
            public void handle(IntegrationEntity entity) {
                results.put(entity, validateSingleItem(entity));
            }
        });

        ValidationStatus status;
        synchronized (lock) {
            this.results = results;
            this.compoundStatuses = Maps.newHashMap();
            // Computed inside the same lock so the returned status matches the results just
            // installed.
            status = getStatus(project.getProject(), true);
        }
        // Fired after the lock is released, so listener code never runs while the lock is held.
        fireValidationEvent();

        return status;
    }

    @Override
    public ValidationStatus validateItem(IntegrationEntity entity) {
        Map<IntegrationEntity, ValidationResult> updated = new Validator(entity).run();

        ValidationStatus status;
        synchronized (lock) {
            // Only the keys returned by the Validator are overwritten; results for every other
            // entity stay as they were.
            for (Map.Entry<IntegrationEntity, ValidationResult> entry : updated.entrySet()) {
                results.put(entry.getKey(), entry.getValue());
            }
            // The whole cache is cleared, not just the focus, because compound statuses of other
            // entities, such as a folder containing the focus, may depend on the new results.
            compoundStatuses = Maps.newHashMap();
            status = getStatus(entity, true);
        }
        fireValidationEvent();

        return status;
    }

    @Override
    public ValidationStatus getStatus(IntegrationEntity entity, boolean compound) {
        synchronized (lock) {
            if (compound) {
                // search value in lazy Map
                ValidationStatus status = compoundStatuses.get(entity);
                if (status == null) {
                    // Computed once per entity between validations; repeated status queries and
                    // toString reuse the cached value.
                    status = new CompoundStateBuilder(entity).getStatus();
                    compoundStatuses.put(entity, status);
                }
                return status;
            } else {
                // The non-compound status is the entity's own result, falling back to VALID when
                // none is stored.
                return getValidationState(entity).status();

            }
        }
    }

    /**
     * Called both from inside the lock, via getStatus and CompoundStateBuilder, and from outside
     * it. Java monitors are reentrant, so the nested synchronized block does not deadlock.
     */
    private ValidationResult getValidationState(IntegrationEntity entity) {
        ValidationResult result;
        synchronized (lock) {
            result = results.get(entity);
        }

        // Entities never validated, or whose result was removed after deletion, report VALID
        // rather than null.
        if (result == null) {
            result = ValidationResult.VALID;
        }

        return result;
    }

    @Override
    public EntityCollectionValidationResult getCompoundValidationState(IntegrationEntity entity) {
        EntityCollectionValidationResult result;
        synchronized (lock) {

            // Built anew on each call and never cached, unlike the compound status.
            result = new CompoundStateBuilder(entity).build();
        }
        return result;
    }

    @Override
    public void addListener(ValidationModelListener listener) {
        listeners.add(listener);
    }

    @Override
    public void removeListener(ValidationModelListener listener) {
        listeners.remove(listener);
    }

    private ValidationResult validateSingleItem(IntegrationEntity entity) {
        return entity.validate(context);
    }

    private void fireValidationEvent() {
        ValidationModelEvent e = new ValidationModelEvent(this);
        for (ValidationModelListener l : listeners) {
            l.validationWasPerformed(e);
        }
    }

    @Override
    public String toString() {
        // Uses the compound status, which may compute and cache it as a side effect.
        return "Validation state for the project \"" + getProject().getName() + "\": " + getStatus(getProject(), true);
    }

    // -------------------------------------------------------
    // simple classes
    // -------------------------------------------------------

    private final class ProjectListenerImpl extends ProjectListener.Adapter {

        /**
         * Drops the stored results of the deleted entities, then revalidates the whole project,
         * which replaces both maps and notifies listeners.
         */
        @Override
        public void entitiesDeleted(IntegrationProjectEvent event) {
            synchronized (lock) {
                for (final IntegrationEntity entity : event.getEntities()) {
                    results.remove(entity);
                    compoundStatuses.remove(entity);
                }
            }
            validateProject();
        }

    }

    /**
     * Validates each entity yielded by a ValidationOrder at most once and returns only those
     * results, leaving the merge into the model to validateItem.
     */
    private final class Validator {

        private final ValidationOrder order;

        private final Map<IntegrationEntity, ValidationResult> validated;

        public Validator(IntegrationEntity focus) {
            order = new ValidationOrder(project, focus);
            validated = Maps.newHashMap();
        }

        public Map<IntegrationEntity, ValidationResult> run() {
            for (IntegrationEntity item : order) {
                validateEntity(item);
            }

            return validated;
        }

        /**
         * Skips entities already in the map, so an entity is validated once per run.
         */
        private void validateEntity(IntegrationEntity item) {
            if (!validated.containsKey(item)) {
                ValidationResult result = validateSingleItem(item);
                validated.put(item, result);
            }
        }

    }

    /**
     * Works out which entities make up an entity's compound state, then either lists their results
     * or folds them into one status. Both of its callers hold the lock.
     */
    private class CompoundStateBuilder {

        private final IntegrationEntity entity;

        public CompoundStateBuilder(IntegrationEntity entity) {
            this.entity = entity;
        }

        public EntityCollectionValidationResult build() {
            Collection<IntegrationEntity> collection = collectEntities();

            EntityCollectionValidationResultBuilder resultBuilder = new EntityCollectionValidationResultBuilder();
            for (IntegrationEntity e : collection) {
                resultBuilder.add(e, getValidationState(e));
            }

            return resultBuilder.getResult();
        }

        /**
         * INVALID wins at once, WARNING is remembered, and anything else keeps VALID. For example,
         * statuses VALID, WARNING, VALID give WARNING, and any INVALID returns INVALID without
         * checking the rest. An empty collection gives VALID.
         */
        public ValidationStatus getStatus() {
            ValidationStatus status = ValidationStatus.VALID;

            for (IntegrationEntity item : collectEntities()) {
                ValidationStatus itemStatus = DefaultValidationModel.this.getStatus(item, false);
                if (itemStatus == ValidationStatus.INVALID) {
                    return itemStatus;
                } else if (itemStatus == ValidationStatus.WARNING) {
                    status = itemStatus;
                }
            }

            return status;
        }

        /**
         * Three cases decide the members. A project yields all its entities, a folder yields
         * everything inside it at any depth except folders, and any other entity yields itself
         * plus everything it requires, directly or transitively.
         */
        private Collection<IntegrationEntity> collectEntities() {
            // special cases for projects
            if (entity instanceof IntegrationProject) {
                return ((IntegrationProject)entity).getAllEntities();
            }

            // for folders, collect all contained items except the folders themselves
            if (entity instanceof Folder) {
                List<IntegrationEntity> collection = ((Folder)entity).getAllItemsRecursively(IntegrationEntity.class);
                // remove all folder elements
                Iterables.removeIf(collection, Predicates.instanceOf(Folder.class));
                return collection;
            }

            // for "standard entities" check all required objects
            Set<IntegrationEntity> collection = Sets.newHashSet(project.getDependencyStore().getRequiredObjectsRecursively(entity));
            collection.add(entity);
            return collection;
        }
    }

    /**
     * Collects the entities affected by a focus entity, keyed by step: the focus at 0, entities
     * depending on it at -1, -2 and so on by distance, and entities it requires at 1, 2 and so on.
     * For example, if A depends on focus F and B depends on A, A lands at -1 and B at -2. If F
     * requires C and C requires D, C lands at 1 and D at 2.
     */
    private static class ValidationOrder implements Iterable<IntegrationEntity> {

        private final SortedMap<Integer, List<IntegrationEntity>> steps;

        private final ProjectDependencies dependencies;

        public ValidationOrder(ManagedProject project, IntegrationEntity focus) {
            this.steps = Maps.newTreeMap();

            this.steps.put(0, Lists.newArrayList(focus));
            this.dependencies = project.getDependencyStore();

            collectDependingObjects(focus);
            collectRequiredObjects(focus);
        }

        /**
         * Merges all steps into a set, so an entity recorded at several steps is yielded once.
         */
        @Override
        public Iterator<IntegrationEntity> iterator() {
            Set<IntegrationEntity> set = Sets.newHashSet();

            for (List<IntegrationEntity> list : steps.values()) {
                set.addAll(list);
            }

            return set.iterator();
        }

        /**
         * Each direction gets its own CyclicGuard, so the focus is expanded in both walks, and a
         * cycle in the dependencies stops the recursion instead of looping.
         */
        private void collectDependingObjects(IntegrationEntity focus) {
            collectDependendingObjects(focus, -1, new CyclicGuard());
        }

        private void collectRequiredObjects(IntegrationEntity focus) {
            collectRequiredObjects(focus, 1, new CyclicGuard());
        }

        /**
         * The guard only stops re-expansion of an entity; an entity reached by two paths is still
         * added at each step where it is found.
         */
        private void collectDependendingObjects(IntegrationEntity current, int step, CyclicGuard guard) {
            if (guard.isNew(current)) {
                for (IntegrationEntity referant : dependencies.getDependingObjects(current)) {
                    addStep(referant, step);
                    collectDependendingObjects(referant, step - 1, guard);
                }
            }
        }

        private void collectRequiredObjects(IntegrationEntity current, int step, CyclicGuard guard) {
            if (guard.isNew(current)) {
                for (IntegrationEntity requiredObject : dependencies.getRequiredObjects(current)) {
                    addStep(requiredObject, step);
                    collectRequiredObjects(requiredObject, step + 1, guard);
                }
            }
        }

        /**
         * Creates the list for a step on first use.
         */
        private void addStep(IntegrationEntity item, int step) {
            List<IntegrationEntity> entities = steps.get(step);
            if (entities == null) {
                entities = Lists.newArrayList();
                steps.put(step, entities);
            }
            entities.add(item);
        }
    }

    private static class CyclicGuard {

        private final Set<IntegrationEntity> items = Sets.newHashSet();

        /**
         * True only the first time an entity is seen, since Set.add returns false for a member
         * already present.
         */
        public boolean isNew(IntegrationEntity current) {
            return items.add(current);
        }

    }
}
