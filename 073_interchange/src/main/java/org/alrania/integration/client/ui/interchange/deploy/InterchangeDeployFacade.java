/*
 * Implements the deploy facade against the current project. Gates use the project's dependency
 * store and a strict checker. Each deploy builds a new SelectedObjectsDeployer. The synchronous
 * overloads block the calling thread on a latch until the asynchronous deploy reports back.
 * Prompting shows a dialog that honours the always-deploy preference when the project is
 * deployable, and a read-only prompt otherwise. The success action runs after a deploy with no
 * cause, or after a declined one.
 */
package org.alrania.integration.client.ui.interchange.deploy;

import com.google.common.collect.Lists;

import java.awt.EventQueue;
import java.util.Collections;
import java.util.concurrent.CountDownLatch;

import org.alrania.application.prefs.BooleanPreference;
import org.alrania.integration.client.deploy.DeployChecker;
import org.alrania.integration.client.deploy.DeployGate;
import org.alrania.integration.client.deploy.DeployPrompt;
import org.alrania.integration.client.deploy.StrictDeployChecker;
import org.alrania.integration.client.deploy.serverapi.DeployCallback;
import org.alrania.integration.client.deploy.serverapi.DeployData;
import org.alrania.integration.client.deploy.serverapi.DeployResult;
import org.alrania.integration.client.project.CurrentProjectService;
import org.alrania.integration.client.ui.deploy.AbstractDeployPromptCallback;
import org.alrania.integration.client.ui.deploy.DeployWorker;
import org.alrania.integration.client.ui.deploy.DialogDeployPrompt;
import org.alrania.integration.client.ui.deploy.PreDeployProcessor;
import org.alrania.integration.client.ui.deploy.PreferenceCheckingDeployPrompt;
import org.alrania.integration.client.ui.deploy.ReadOnlyProjectDeployPrompt;
import org.alrania.integration.client.ui.deploy.SelectedObjectsDeployer;
import org.alrania.integration.client.ui.deploy.prefs.AlwaysDeployDirtyItemsWhenTestingPreference;
import org.alrania.integration.data.entity.DependencyStore;
import org.alrania.integration.data.entity.IntegrationEntity;

public final class InterchangeDeployFacade implements DeployFacade {

    private final CurrentProjectService currentProjectService;
    private final DeployWorker deployWorker;
    private final PreDeployProcessor preDeployProcessor;

    public InterchangeDeployFacade(CurrentProjectService currentProjectService, DeployWorker deployWorker, PreDeployProcessor preDeployProcessor) {

        this.currentProjectService = currentProjectService;
        this.deployWorker = deployWorker;
        this.preDeployProcessor = preDeployProcessor;
    }

    @Override
    public DeployGate newDeployGate() {

        DependencyStore dependencies = getDependencies();
        return new DeployGateImpl(this, dependencies);
    }

    /**
     * Read on each call, so every gate and checker uses whichever project is current when it is
     * created.
     */
    private DependencyStore getDependencies() {

        return currentProjectService.getManagedProject().getDependencyStore();
    }

    @Override
    public void deploy(Iterable<? extends IntegrationEntity> items, DeployCallback callback) {

        // The items are copied into a list, and the deployer is built with the project that is
        // current at the time of the call.
        createDeployer().deploy(Lists.newArrayList(items), callback);
    }

    @Override
    public DeployResult deploy(IntegrationEntity item) {

        // Wraps the single item and takes the blocking path, so the same thread rule applies.
        return deploy(Collections.singletonList(item));
    }

    @Override
    public DeployResult deploy(Iterable<? extends IntegrationEntity> items) {

        // Blocking here would freeze the Swing event thread for the whole deploy.
        if (EventQueue.isDispatchThread())
            throw new RuntimeException("Cannot call this method from the event-dispatching thread.");

        BlockingDeployCallback callback = new BlockingDeployCallback();
        deploy(items, callback);
        // Returns null if the deploy was cancelled or failed with an exception, because only
        // deployComplete sets the result.
        return callback.waitUntilDone();
    }

    @Override
    public void promptDeploy(DeployChecker checker, Runnable onSuccess) {

        SelectedObjectsDeployer deployer = createDeployer();
        checker.promptDeploy(createPrompt(), new DeployPromptCallbackImpl(deployer, onSuccess));
    }

    private DeployPrompt createPrompt() {

        if (currentProjectService.getProject().isDeployable()) {
            DialogDeployPrompt prompt = new DialogDeployPrompt();

            BooleanPreference preference = AlwaysDeployDirtyItemsWhenTestingPreference.INSTANCE;
            prompt.setAutomaticDeployPreference(preference);

            return new PreferenceCheckingDeployPrompt(prompt, preference);
        }

        return new ReadOnlyProjectDeployPrompt();
    }

    private SelectedObjectsDeployer createDeployer() {

        return new SelectedObjectsDeployer(deployWorker, currentProjectService.getProject(), preDeployProcessor);
    }

    /**
     * Package-private so that DeployGateImpl can get its default checker.
     */
    DeployChecker createDefaultDeployChecker() {

        DependencyStore dependencies = getDependencies();
        return new StrictDeployChecker(dependencies);
    }

    /**
     * Turns the asynchronous callback into a blocking call: the latch counts down once, on
     * completion, cancellation or error.
     */
    private static final class BlockingDeployCallback implements DeployCallback {

        private final CountDownLatch latch = new CountDownLatch(1);
        /**
         * Written before countDown, so the latch's memory ordering makes the value visible to the
         * waiter after await returns.
         */
        private DeployResult result;

        /**
         * If interrupted, it prints the trace, restores the interrupt flag and returns whatever
         * result is set so far, which may be null.
         */
        public DeployResult waitUntilDone() {

            try {
                latch.await();
            } catch (InterruptedException e) {
                e.printStackTrace();
                Thread.currentThread().interrupt();
            }
            return result;
        }

        public void deployComplete(DeployData data, DeployResult result) {

            this.result = result;
            unblock();
        }

        public void cancelled() {

            unblock();
        }

        /**
         * The throwable is dropped, so the waiter sees a null result.
         */
        public void caught(Throwable t) {

            unblock();
        }

        private void unblock() {

            latch.countDown();
        }
    }

    private static final class DeployPromptCallbackImpl extends AbstractDeployPromptCallback {

        private final Runnable runOnSuccess;

        public DeployPromptCallbackImpl(SelectedObjectsDeployer deployer, Runnable runOnSuccess) {

            super(deployer);
            this.runOnSuccess = runOnSuccess;
        }

        /**
         * Declining to deploy still runs the success action, so the gated job goes ahead with
         * undeployed items.
         */
        public void deployDeclined() {

            runOnSuccess.run();
        }

        public void deployComplete(DeployData data, DeployResult result) {

            // A result that carries a cause counts as a failure, and the action is skipped.
            if (result.getCause() == null)
                runOnSuccess.run();
        }
    }
}
