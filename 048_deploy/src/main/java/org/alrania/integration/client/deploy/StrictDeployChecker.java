package org.alrania.integration.client.deploy;

import com.google.common.collect.Lists;
import com.google.common.collect.Sets;

import java.util.List;
import java.util.Set;

import org.alrania.integration.data.entity.IntegrationEntity;
import org.alrania.integration.data.project.ProjectDependencies;

/**
 * A strict deploy checker which follows each dependency checking to see if it
 * has been deployed and is not dirty. The dependencies of an item are always
 * inspected, whatever the deploy status of the item itself.
 */
public final class StrictDeployChecker implements DeployChecker {

    private final ProjectDependencies dependencies;
    /**
     * Both sets stay null until an entity in that state is found and are rebuilt by each
     * isUpToDate call; promptDeploy reads the result of the last call.
     */
    private Set<IntegrationEntity> itemsNotDeployed;
    private Set<IntegrationEntity> dirtyItems;

    /**
     * @param dependencies
     *            dependencies of project whose deploy status will be determined
     */
    public StrictDeployChecker(ProjectDependencies dependencies) {
        this.dependencies = dependencies;
    }

    @Override
    public boolean isUpToDate(Iterable<IntegrationEntity> items) {
        this.itemsNotDeployed = null;
        this.dirtyItems = null;

        RecursionGuard guard = new RecursionGuard();
        for (IntegrationEntity entity : items) {
            check(entity, guard);
        }

        // Null sets mean nothing was found, so an empty input counts as up to date.
        return this.itemsNotDeployed == null && this.dirtyItems == null;
    }

    @Override
    public void promptDeploy(DeployPrompt prompt,
            DeployPromptCallback callback) {
        // Null sets are passed as they are; the prompt accepts null for either argument.
        if (prompt.prompt(this.itemsNotDeployed, this.dirtyItems)) {
            List<IntegrationEntity> items = Lists.newArrayList();

            if (this.itemsNotDeployed != null) {
                items.addAll(this.itemsNotDeployed);
            }

            // Items never deployed are always included, while dirty items are deployed only if
            // chosen in the prompt.
            items.addAll(prompt.getDirtyItemsToDeploy());

            // With no undeployed items and no dirty item chosen there is nothing to do, which
            // counts as a decline rather than a cancel.
            if (items.isEmpty()) {
                callback.deployDeclined();
            } else {
                callback.deployGreenLighted(items);
            }
        } else {
            callback.cancelled();
        }
    }


    // --- PRIVATE HELPER METHODS --- //

    /**
     * Recursively inspects the deploy status of the specified entity and its
     * dependencies.
     *
     * @param entity
     *            entity to determine deploy status of; must not be
     *            <code>null</code>
     * @param guard
     *            tracks the entities already visited
     */
    private void check(IntegrationEntity entity, RecursionGuard guard) {
        if (guard.isCyclicDependency(entity)) {
            return;
        }

        if (!entity.hasBeenDeployed()) {
            if (this.itemsNotDeployed == null) {
                this.itemsNotDeployed = Sets.newHashSet();
            }

            this.itemsNotDeployed.add(entity);
        } else if (entity.isDeployDirty()) {
            if (this.dirtyItems == null) {
                this.dirtyItems = Sets.newHashSet();
            }

            this.dirtyItems.add(entity);
        }

        for (IntegrationEntity item : this.dependencies.getRequiredObjects(entity)) {
            check(item, guard);
        }
    }

    /**
     * One guard spans all items of a single isUpToDate call, so shared dependencies are visited
     * once and cycles end.
     */
    private static class RecursionGuard {

        private final Set<IntegrationEntity> set = Sets.newHashSet();

        /**
         * Determines if the specified entity has already been visited during
         * the traversal of the dependency tree.
         *
         * @param entity
         *            entity whose visited status to check
         * @return <code>true</code> if the specified entity is cyclic,
         *         <code>false</code> otherwise
         */
        public boolean isCyclicDependency(IntegrationEntity entity) {
            if (this.set.contains(entity)) {
                return true;
            }

            this.set.add(entity);
            return false;
        }

    }

}
