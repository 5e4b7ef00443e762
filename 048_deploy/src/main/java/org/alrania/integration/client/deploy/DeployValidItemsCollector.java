/*
 * Finds the project entities that can be deployed. An entity qualifies when its validation status
 * is not INVALID and every object the RequiredObjectsCollector reports for it is also in that
 * valid set. The parent folders of the qualifying entities are then added, up to but excluding any
 * RootFolder or IntegrationProject. The three stores given to the constructor are only read.
 */
package org.alrania.integration.client.deploy;

import com.google.common.base.Preconditions;

import java.util.HashSet;
import java.util.Set;

import javax.annotation.Nullable;

import org.alrania.integration.data.entity.DependencyStore;
import org.alrania.integration.data.entity.IntegrationEntity;
import org.alrania.integration.data.entity.RequiredObjectsCollector;
import org.alrania.integration.data.entity.RootFolder;
import org.alrania.integration.data.project.IntegrationProject;
import org.alrania.integration.data.project.validation.ValidationModel;
import org.alrania.integration.data.validation.ValidationStatus;

public final class DeployValidItemsCollector {

    private final IntegrationProject entityStore;
    private final DependencyStore dependencyStore;
    private final ValidationModel validationModel;

    public DeployValidItemsCollector(IntegrationProject entityStore,
            DependencyStore dependencyStore, ValidationModel validationModel) {
        this.entityStore = Preconditions.checkNotNull(entityStore);
        this.dependencyStore = Preconditions.checkNotNull(dependencyStore);
        this.validationModel = Preconditions.checkNotNull(validationModel);
    }

    /**
     * For example, if A is valid and requires B but B is INVALID, A is left out even though A
     * passed validation itself; the parent folders added afterwards are not checked for validity.
     */
    public Set<IntegrationEntity> getItemsToDeploy() {
        final Set<IntegrationEntity> validItems = getValidItems();
        final Set<IntegrationEntity> itemsToDeploy = new HashSet<>();

        // One collector instance serves every entity in the loop below.
        RequiredObjectsCollector collector = new RequiredObjectsCollector(dependencyStore);

        for (IntegrationEntity validItem : validItems) {
            if (canBeDeployed(validItem, collector, validItems)) {
                itemsToDeploy.add(validItem);
            }
        }

        // Include the parent folders of all deployable items
        itemsToDeploy.addAll(collectAllParentFolders(itemsToDeploy));

        return itemsToDeploy;
    }

    private Set<IntegrationEntity> getValidItems() {
        final Set<IntegrationEntity> validItems = new HashSet<>();

        for (IntegrationEntity entity : entityStore.getAllEntities()) {
            if (validationModel.getStatus(entity, false) != ValidationStatus.INVALID) {
                validItems.add(entity);
            }
        }

        return validItems;
    }

    /**
     * Returns false at the first required object outside the valid set; an entity with no required
     * objects is always deployable.
     */
    private boolean canBeDeployed(IntegrationEntity entity, RequiredObjectsCollector collector, Set<IntegrationEntity> validItems) {
        for (IntegrationEntity required : collector.collect(entity)) {
            if (!validItems.contains(required)) {
                return false;
            }
        }

        return true;
    }

    private Set<IntegrationEntity> collectAllParentFolders(Iterable<IntegrationEntity> entities) {
        final Set<IntegrationEntity> ret = new HashSet<>();

        for (IntegrationEntity entity : entities) {
            IntegrationEntity parent = entity.getParent();

            // Walks up one parent at a time; an entity whose parent is already a stop node adds
            // nothing, and the set keeps a folder shared by several entities only once.
            while (!isParentStop(parent)) {
                ret.add(parent);
                parent = parent.getParent();
            }
        }

        return ret;
    }

    private boolean isParentStop(@Nullable IntegrationEntity entity) {
        return entity == null || entity instanceof RootFolder || entity instanceof IntegrationProject;
    }
}
