package org.alrania.integration.client.project.copy;

import com.google.common.collect.Iterables;
import com.google.common.collect.Maps;
import com.google.common.collect.Sets;

import java.util.List;
import java.util.Map;
import java.util.Set;

import org.alrania.integration.client.entity.settings.EntityResources;
import org.alrania.integration.client.project.DefaultDeleteRequestHandler;
import org.alrania.integration.client.project.ProjectAlteringProcessProcess;
import org.alrania.integration.data.entity.BuiltInIntegrationEntity;
import org.alrania.integration.data.entity.EntityType;
import org.alrania.integration.data.entity.IntegrationEntity;
import org.alrania.integration.data.entity.IntegrationEntityId;
import org.alrania.integration.data.entity.IntegrationEntityLookup;
import org.alrania.integration.data.entity.Operation;
import org.alrania.integration.data.entity.ReferenceReplacementService;
import org.alrania.integration.data.functors.EntityFilters;
import org.alrania.integration.data.project.DeleteRequestHandler;
import org.alrania.integration.data.project.IntegrationProject;
import org.alrania.integration.data.project.ProjectUtils;

/** Provides the ability to perform a deep copy of a set of entities.  */
public final class DeepEntityCopyMachine {
    private final EntityCopyMachine copier;
    private final EntityResources resources;
    private final ServiceImpl serviceImpl;

    // valid only during the clone process
    private Map<IntegrationEntity, IntegrationEntity> originalToClone; // key -> value : original entity -> entity copy

    // Consulted by the DeepCopyResult when the original items are to be deleted in 'replaceOriginalItems'.
    private DeleteRequestHandler deleteHandler;

    /**
     * Excluded items are never cloned; clones keep referencing them. Starts empty, so by default
     * everything reachable is copied.
     */
    private Set<IntegrationEntity> itemsToExclude;

    public DeepEntityCopyMachine(EntityCopyMachine copier, EntityResources resources, IntegrationEntityLookup lookup) {
        this.copier = copier;
        this.resources = resources;
        serviceImpl = new ServiceImpl(lookup);
        deleteHandler = new DefaultDeleteRequestHandler();

        itemsToExclude = Sets.newHashSet();
    }

    /** Sets the items that should be excluded from the copy operation (and therefore simply copied as references).  */
    public void setItemsToExclude( Set<IntegrationEntity> items ) {
        // Takes its own copy of the set, so later changes to the caller's set do not affect this
        // machine.
        itemsToExclude = Sets.newHashSet(items);
    }

    /** Sets the handler that will be consulted when deletion is requested.  */
    public final void setDeleteHandler(DeleteRequestHandler deleteHandler) {
        this.deleteHandler = deleteHandler;
    }

    /**
     * Creates and returns a copy of all the items of the specified <em>entire project</em>, not including
     * folders. The returned result does not save the project when it is modified.
     */
    public DeepCopyResult cloneProjectWithoutSaving(IntegrationProject project) {
        // Unlike clone(), this does not run inside a project-altering process, and the returned
        // result will not save on undo or replace.
        cloneAllProjectItems(project);
        final DeepCopyResult result = createResult(project);
        result.setSaveWhenModified(false);
        return result;
    }

    /** Clones all items that belong to the project.  */
    private void cloneAllProjectItems(IntegrationProject project) {
        // we don't modify an operation until after the items have been created
        this.originalToClone = Maps.newHashMap();

        final List<IntegrationEntity> items = getAllProjectItemsToClone(project);
        // excluded items are referenced by the clones, never copied
        items.removeAll(itemsToExclude);

        for (IntegrationEntity item : items) {
            // An item may already have been cloned as a dependency of an earlier item, through
            // replaceReferences. Cloning it again would trip the assert in cloneImpl and create a
            // duplicate.
            if (!originalToClone.containsKey(item)) {
                cloneImpl(item);
            }
        }

        // Each listed item should have exactly one clone. A dependency cloned from outside the
        // list would make the map larger than the list.
        assert originalToClone.size() == items.size() : "Not all items were cloned";

        // Copies are made non-transient only after every dependency has been cloned and every
        // reference replaced.
        flagCopiesAsNonTransient();
        // Runs last, once the map holds every original-to-clone pair, so all GUIDs in each layout
        // can be translated. It overwrites any layout that was written during createAndInsertCopy
        // with only the operation's own ID translated.
        copyOperationGraphLayouts();
    }

    /**
     * Returns the complete set of entities for which copies must be made when the entire project is copied,
     * i.e. all the entities of the project except folders.
     */
    private List<IntegrationEntity> getAllProjectItemsToClone(IntegrationProject project) {
        final List<IntegrationEntity> items = project.getAllEntities();
        // folders are not cloned
        Iterables.removeIf(items, EntityFilters.allOfType(EntityType.Folder));
        return items;
    }

    /**
     * Creates a deep copy of the specified item and all items that it depends upon.
     * Items that belong to the set of excluded objects are referenced rather than copied.
     */
    public DeepCopyResult clone(final IntegrationEntity item) {
        // An excluded root would only be referenced, never copied, so there would be nothing to
        // return.
        if (itemsToExclude.contains(item)) {
            throw new IllegalStateException("item is in the set of objects to exclude");
        }

        final IntegrationProject project = ProjectUtils.getProject(item);

        return new ProjectAlteringProcessProcess<DeepCopyResult>(project) {
            @Override
            protected DeepCopyResult doWork() {
                // we don't modify an operation until after all the items have been created
                originalToClone = Maps.newHashMap();

                cloneImpl(item);
                flagCopiesAsNonTransient();
                copyOperationGraphLayouts();
                return createResult(item);
            }
        }.run();
    }

    /**
     * Creates a copy of the specified item and recursively creates copies of items on which it depends.
     *
     * @param item entity to be copied
     *
     * @return the copy
     */
    private IntegrationEntity cloneImpl(IntegrationEntity item) {
        assert !itemsToExclude.contains(item);
        assert !originalToClone.containsKey(item) : "Asked to create a copy of an item that has already been copied.";

        final IntegrationEntity clone = copier.createAndInsertCopy(item);
        // The clone is registered before its references are replaced. A dependency cycle leading
        // back to this item then finds the existing clone instead of recursing without end.
        originalToClone.put(item, clone);
        // This calls back into serviceImpl, which clones unseen dependencies recursively. The
        // recursion depth grows with the length of the dependency chain.
        clone.replaceReferences(serviceImpl);
        return clone;
    }

    /** Marks all the objects that currently belong to 'originalToClone' as no longer transient.  */
    private void flagCopiesAsNonTransient() {
        for (IntegrationEntity clone : originalToClone.values()) {
            clone.setTransient(false);
        }
    }

    private DeepCopyResult createResult(IntegrationEntity item) {
        final IntegrationProject project = ProjectUtils.getProject(item);
        return new DeepCopyResult(project, item, originalToClone, deleteHandler);
    }

    /** Copies the graph layout declaration file for each operation whose clone was created.  */
    private void copyOperationGraphLayouts() {
        for (IntegrationEntity candidate : originalToClone.keySet()) {
            if (candidate instanceof Operation) {
                final Operation sourceOp = (Operation) candidate;
                // Passes the full map, so the layout's references to other cloned members are
                // translated as well.
                final OperationGraphLayoutCopier copier = new OperationGraphLayoutCopier(resources, sourceOp, originalToClone);
                copier.copy();
            }
        }
    }

    private final class ServiceImpl implements ReferenceReplacementService {
        private final IntegrationEntityLookup itemLookup;

        public ServiceImpl( IntegrationEntityLookup itemLookup ) {
            this.itemLookup = itemLookup;
        }

        @Override
        public <T extends IntegrationEntity> T getReplacement(IntegrationEntityId id, Class<T> expectedType) {
            final IntegrationEntity entity = getReplacement(id);
            // Throws ClassCastException if the replacement is not of the expected type; a missing
            // entity yields null.
            return entity == null ? null : expectedType.cast(entity);
        }

        @Override
        public IntegrationEntity getReplacement(IntegrationEntityId id) {
            final IntegrationEntity entity = itemLookup.getEntity(id);
            // IDs unknown to the lookup produce null, and the caller decides how to handle the
            // dangling reference.
            if (entity == null) {
                return null;
            }

            return getCopy(entity);
        }

        private IntegrationEntity getCopy(IntegrationEntity entity) {
            // Built-in and excluded entities are shared between the original and the copy rather
            // than duplicated.
            if (shouldNotBeCopied(entity)) {
                return entity;
            }

            IntegrationEntity copy = originalToClone.get(entity);
            if (copy != null) {
                return copy;
            } else {
                // Recurses through cloneImpl, which registers the new clone before resolving its
                // own references.
                return cloneImpl(entity);
            }
        }

        private boolean shouldNotBeCopied(IntegrationEntity entity) {
            return entity instanceof BuiltInIntegrationEntity || itemsToExclude.contains(entity);
        }

        public IntegrationEntityLookup getItemLookup() {
            return itemLookup;
        }
    }
}
