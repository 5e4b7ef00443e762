/*
 * Deploys the entities a user selected together with everything they need. deploy checks that the
 * project can be deployed and runs the pre-deploy processor on the selection. It then expands the
 * selection through required objects, parent chains and folder contents, pre-processes the added
 * items, validates them and hands them to a DeployJob. The job builds a partial project, registers
 * its own callback on the worker and starts the deploy; on success it records the partial project
 * as deployed under IntegrationProjectLock. Each early exit reports to the caller's callback as
 * cancelled or caught.
 */
package org.alrania.integration.client.ui.deploy;

import com.google.common.collect.Iterables;
import com.google.common.collect.Lists;
import com.google.common.collect.Sets;

import java.awt.EventQueue;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.alrania.application.Application;
import org.alrania.application.errorlog.ErrorLog;
import org.alrania.application.ui.Alert;
import org.alrania.application.worker.ApplicationWorker;
import org.alrania.integration.client.deploy.DeployException;
import org.alrania.integration.client.deploy.RequiredItemsMode;
import org.alrania.integration.client.deploy.prefs.DeployRequiredItemsPreference;
import org.alrania.integration.client.deploy.serverapi.DeployCallback;
import org.alrania.integration.client.deploy.serverapi.DeployData;
import org.alrania.integration.client.deploy.serverapi.DeployResult;
import org.alrania.integration.client.project.ManagedProject;
import org.alrania.integration.client.ui.deploy.validation.DeployItemValidatorFactory;
import org.alrania.integration.data.entity.DependencyStore;
import org.alrania.integration.data.entity.Folder;
import org.alrania.integration.data.entity.IntegrationEntity;
import org.alrania.integration.data.functors.EntityFilters;
import org.alrania.integration.data.persist.InterchangeSavingException;
import org.alrania.integration.data.project.IntegrationProject;
import org.alrania.integration.data.project.IntegrationProjectLock;
import org.alrania.integration.data.project.ProjectDependencies;

public final class SelectedObjectsDeployer {

    private final DeployWorker worker;
    private final IntegrationProject project;
    private final PreDeployProcessor preDeployProcessor;
    /**
     * Read once when the deployer is built, so a later change to the preference does not affect
     * this instance.
     */
    private final RequiredItemsMode requiredItemsMode;

    public SelectedObjectsDeployer(DeployWorker worker,
                                   IntegrationProject project,
                                   PreDeployProcessor preDeployProcessor) {
        this.worker = worker;
        this.project = project;
        this.preDeployProcessor = preDeployProcessor;
        this.requiredItemsMode = DeployRequiredItemsPreference.get();
    }

    public void deploy(List<? extends IntegrationEntity> entities, DeployCallback callback) {
        if (!this.project.isDeployable()) {
            callback.cancelled();
            ReadOnlyProjectMessage.show();
            return;
        }

        // The selection is processed before expansion; the items the expansion adds are processed
        // separately below, so selected entities are not processed a second time.
        if (!preProcessItems(entities, callback)) {
            return;
        }

        Set<IntegrationEntity> itemsToDeploy = this.getItemsToDeploy(entities);
        // Empty when nothing was selected or every reached item was built in.
        if (itemsToDeploy.isEmpty()) {
            callback.cancelled();
            return;
        }

        if (!preProcessDependencies(itemsToDeploy, entities, callback)) {
            return;
        }

        if (!DeployItemValidatorFactory.newPromptOnWarningValidator().validate(itemsToDeploy)) {
            callback.caught(new Exception("Could not deploy due to invalid items."));
            return;
        }

        submitForDeploy(itemsToDeploy, callback);
    }

    private boolean preProcessDependencies(Set<? extends IntegrationEntity> itemSet,
                                           Collection<? extends IntegrationEntity> orderedItems,
                                           DeployCallback callback) {
        // Copies the set so that removing the selection leaves the caller's set intact. The
        // remainder is what the expansion added; for example, selecting A, which requires B,
        // leaves B and A's ancestors.
        Set<IntegrationEntity> dependencies = Sets.newHashSet(itemSet);
        dependencies.removeAll(orderedItems);
        return preProcessItems(dependencies, callback);
    }

    private boolean preProcessItems(Collection<? extends IntegrationEntity> entities, DeployCallback callback) {
        // Stops at the first DeployException: later entities are not processed, the user sees an
        // error alert, and the callback gets the exception.
        for (IntegrationEntity entity : entities) {
            try {
                this.preDeployProcessor.process(entity);
            } catch (DeployException e) {
                Alert.error("Nothing was deployed: " + e.getMessage(), "Error");
                callback.caught(e);
                return false;
            }
        }

        return true;
    }

    private Set<IntegrationEntity> getItemsToDeploy(List<? extends IntegrationEntity> items) {
        // Fetched once and shared by the whole recursive expansion; it is disposed in the finally
        // block even if the expansion throws.
        DependencyStore dependencies = this.project.getCurrentDependencies();

        try {
            // Shared across all selected items, so an entity reached from several selections is
            // expanded only once.
            HashSet<IntegrationEntity> itemVisited = Sets.newHashSet();
            Set<IntegrationEntity> result = Sets.newHashSet();

            for (IntegrationEntity item : items) {
                addItemToDeploy(item, dependencies, itemVisited, result, true);
            }

            // Built-in entities are reached through dependencies and parents like any other entity
            // but are dropped before deploy.
            Iterables.removeIf(result, EntityFilters.BUILT_IN);

            return result;
        } finally {
            dependencies.dispose();
        }
    }

    /**
     * Adds the entity, its required objects that pass includeInDeploy, and its ancestors; a
     * top-level folder also adds all its children, each again as top-level. For example, selecting
     * A and then its folder F: A's expansion adds F as a parent and marks it visited without its
     * children, so the folder exception lets the later top-level visit of F still add them.
     */
    private void addItemToDeploy(IntegrationEntity entity,
                                 ProjectDependencies dependencies,
                                 Set<IntegrationEntity> itemVisited,
                                 Set<IntegrationEntity> result,
                                 boolean isTopLevelItem) {
        // Guards against cycles among dependencies and parents. Dependencies are expanded once per
        // entity, but a folder reached at top level still brings in its children.
        if (itemVisited.contains(entity) && !((entity instanceof Folder) && isTopLevelItem)) {
            return;
        }

        result.add(entity);
        addDependendices(dependencies, entity, itemVisited, result);

        // Only folders selected directly (or nested in one) pull in their children.
        if ((entity instanceof Folder) && isTopLevelItem) {
            for (IntegrationEntity item :entity.getAllChildren()) {
                addItemToDeploy(item, dependencies, itemVisited, result, true);
            }
        }
    }

    private void addDependendices(ProjectDependencies dependencies,
                                  IntegrationEntity entity,
                                  Set<IntegrationEntity> itemVisited,
                                  Set<IntegrationEntity> result) {
        // Marks the entity visited so it is expanded only once; with A requiring B and B requiring
        // A, the walk reaches A again and stops in addItemToDeploy's check.
        if (!itemVisited.add(entity)) {
            return;
        }

        for (Iterator<?> it = dependencies.getRequiredObjects(entity).iterator(); it.hasNext();) {
            IntegrationEntity item = (IntegrationEntity) it.next();
            // Required objects are filtered by includeInDeploy, but the parent below is added
            // unconditionally, so the whole ancestor chain is in the result until built-ins are
            // removed.
            if (includeInDeploy(item)) {
                addItemToDeploy(item, dependencies, itemVisited, result, false);
            }
        }

        IntegrationEntity parent = entity.getParent();
        if (parent != null) {
            addItemToDeploy(parent, dependencies, itemVisited, result, false);
        }
    }

    private void submitForDeploy(Set<IntegrationEntity> items, DeployCallback callback) {
        DeployJob job = new DeployJob(this.worker, this.project, callback, Lists.newArrayList(items));
        job.run();
    }

    private static final class DeployJob {

        private final DeployWorker worker;
        private final IntegrationProject project;
        private final DeployCallback externalCallback;
        private final List<IntegrationEntity> itemsToDeploy;
        /**
         * Set by run and read later by CompletedJob when recording the deploy, so run must happen
         * before any completion uses it.
         */
        private IntegrationProject partialProject;

        public DeployJob(DeployWorker worker,
                         IntegrationProject project,
                         DeployCallback externalCallback,
                         List<IntegrationEntity> itemsToDeploy) {
            this.worker = worker;
            this.project = project;
            this.externalCallback = externalCallback;
            this.itemsToDeploy = itemsToDeploy;
        }

        public void run() {
            this.partialProject = IntegrationProject.createPartialProject(this.project, this.itemsToDeploy);
            ManagedProject mgmtProject = this.project.getExtensionObject(ManagedProject.class);
            DeployData deployData = new DeployDataImpl(mgmtProject, this.partialProject, true);
            // Registered before deploy is called, so the callback is in place for this deploy's
            // result.
            this.worker.addCallback(new CallbackImpl(mgmtProject));
            this.worker.deploy(deployData, mgmtProject.getDeployHistory());
        }

        private final class CallbackImpl implements DeployCallback {

            private final ManagedProject mgmtProject;

            public CallbackImpl(ManagedProject mgmtProject) {
                this.mgmtProject = mgmtProject;
            }

            /**
             * Runs the post-deploy work, then forwards to the caller. On the event dispatch thread
             * the work goes to a parallel worker, and the caller may be told before it finishes.
             * Off that thread the work runs inline first, though displaying the result is still
             * queued.
             */
            @Override
            public void deployComplete(DeployData data, DeployResult result) {
                Runnable completedTask = new CompletedJob(this.mgmtProject, result);

                // Keep the post-deploy work off the event dispatch thread.
                if (EventQueue.isDispatchThread()) {
                    Application.getWorker().submitForParallel(ApplicationWorker.GUARD.protect(completedTask));
                } else {
                    completedTask.run();
                }

                DeployJob.this.externalCallback.deployComplete(data, result);
            }

            @Override
            public void cancelled() {
                DeployJob.this.externalCallback.cancelled();
            }

            @Override
            public void caught(Throwable throwable) {
                // Logs the failure for attention before passing it on, so every error the worker
                // reports is recorded.
                ErrorLog.attention(SelectedObjectsDeployer.class, Strings.get("SelectedObjectsDeployer.Error"), throwable);
                DeployJob.this.externalCallback.caught(throwable);
            }
        }

        private final class CompletedJob implements Runnable {

            private final ManagedProject mgmtProject;
            private final DeployResult result;

            public CompletedJob(ManagedProject mgmtProject, DeployResult result) {
                this.mgmtProject = mgmtProject;
                this.result = result;
            }

            @Override
            public void run() {
                // The result is displayed for both successes and failures; only a result without a
                // cause updates the project.
                displayDeployResult();

                if (this.result.getCause() == null) {
                    processProject();
                }
            }

            private void displayDeployResult() {
                // Queued on the event dispatch thread, since CompletedJob may run on a worker
                // thread.
                EventQueue.invokeLater(new Runnable() {
                    @Override
                    public void run() {
                        DeployResultDisplayer.display(CompletedJob.this.result, DeployJob.this.project);
                    }
                });
            }

            private void processProject() {
                try {
                    // Holds IntegrationProjectLock while the managed project records the partial
                    // project as deployed.
                    IntegrationProjectLock.acquire();
                    this.mgmtProject.partialProjectWasDeployed(partialProject);
                } catch (InterchangeSavingException e) {
                    handleError(e);
                } finally {
                    IntegrationProjectLock.release();
                }
            }

            private void handleError(Exception e) {
                ErrorLog.attention(DeployJob.class, Strings.get("SelectedObjectsDeployer.PostDeployError"), e);
                // A save failure reaches the caller through caught, even though deployComplete is
                // also sent for the same deploy.
                DeployJob.this.externalCallback.caught(e);
            }
        }
    }

    private boolean includeInDeploy(final IntegrationEntity entity) {
        switch (this.requiredItemsMode) {
            case ALWAYS_DEPLOY:
                return true;
            case DEPLOY_IF_NECESSARY:
                // Includes a required object only if it was never deployed or has changed since; a
                // deployed, unchanged dependency is left out.
                return !entity.hasBeenDeployed() || entity.isDeployDirty();
        }

        // Any mode not handled above is logged and treated like ALWAYS_DEPLOY, so required objects
        // are still included.
        ErrorLog.log(getClass(), null, new Exception("Unhandled RequiredItemsMode: " + this.requiredItemsMode));
        return true;
    }
}
