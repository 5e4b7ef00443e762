/*
 * Holds a job back until deployment is settled. Before the job runs, each entity that the checked
 * items require, found recursively in the dependency store, is saved if it is dirty. The checker
 * then decides whether the job runs at once or goes through the facade's deploy prompt. Callers
 * must set the items and the job before calling start. The checker defaults to the facade's strict
 * checker and can be replaced.
 */
package org.alrania.integration.client.ui.interchange.deploy;

import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.Iterables;
import com.google.common.collect.Sets;

import java.util.Set;

import org.alrania.integration.client.deploy.DeployChecker;
import org.alrania.integration.client.deploy.DeployGate;
import org.alrania.integration.client.ui.entity.UiCompanion;
import org.alrania.integration.data.entity.DependencyStore;
import org.alrania.integration.data.entity.IntegrationEntity;

final class DeployGateImpl implements DeployGate {

    private final InterchangeDeployFacade facade;
    private final DependencyStore dependencies;
    private DeployChecker checker;
    private ImmutableList<IntegrationEntity> itemsToCheck;
    private Runnable job;

    public DeployGateImpl(InterchangeDeployFacade facade, DependencyStore dependencies) {

        this.facade = facade;
        this.dependencies = dependencies;
        checker = facade.createDefaultDeployChecker();
    }

    public void setItemsToCheck(IntegrationEntity... array) {

        itemsToCheck = ImmutableList.copyOf(array);
    }

    @Override
    public void setItemsToCheck(Iterable<? extends IntegrationEntity> iterable) {

        itemsToCheck = ImmutableList.copyOf(iterable);
    }

    @Override
    public void setJob(Runnable job) {

        Preconditions.checkNotNull(job);
        this.job = job;
    }

    public void setDeployChecker(DeployChecker checker) {

        Preconditions.checkNotNull(checker);
        this.checker = checker;
    }

    @Override
    public void start() {

        // If any required entity fails to save, start returns quietly: the job does not run and no
        // prompt is shown.
        if (!saveAllDirtyDependencies())
            return;

        // When items are out of date, the facade's prompt runs the job only after a deploy without
        // a failure cause, or after the user declines to deploy.
        if (checker.isUpToDate(itemsToCheck))
            job.run();
        else
            facade.promptDeploy(checker, job);
    }

    private boolean saveAllDirtyDependencies() {

        for (IntegrationEntity dependency : getRequiredItems()) {
            UiCompanion companion = UiCompanion.of(dependency);
            // Returns at the first failed save, so dependencies later in the set stay unsaved.
            if (!companion.saveIfDirty())
                return false;
        }
        return true;
    }

    private Set<IntegrationEntity> getRequiredItems() {

        // A set, so an entity that several checked items require is saved only once.
        Set<IntegrationEntity> result = Sets.newHashSet();
        for (IntegrationEntity item : itemsToCheck) {
            Iterable<IntegrationEntity> requiredItems = dependencies.getRequiredObjectsRecursively(item);
            Iterables.addAll(result, requiredItems);
        }
        return result;
    }
}
