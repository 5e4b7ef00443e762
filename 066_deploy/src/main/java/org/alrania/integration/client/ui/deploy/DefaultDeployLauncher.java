/*
 * Starts a deploy on a DeployWorker and, when the worker reports completion, shows the result and
 * updates the project. startDeploy registers a fresh CallbackImpl for the given DeployData and
 * then asks the worker to deploy with the current history. CallbackImpl moves completion work off
 * the event dispatch thread into a CompletedJob. That job shows the result through
 * DeployResultDisplayer and applies it to the project's ManagedProject through
 * PostDeployProjectUpdater. Errors reported to the callback go to the error log.
 */
package org.alrania.integration.client.ui.deploy;

import com.google.common.base.Preconditions;

import java.awt.EventQueue;

import org.alrania.application.Application;
import org.alrania.application.errorlog.ErrorLog;
import org.alrania.application.worker.ApplicationWorker;
import org.alrania.integration.client.deploy.history.DeployHistory;
import org.alrania.integration.client.deploy.history.NullDeployHistory;
import org.alrania.integration.client.deploy.serverapi.DeployCallback;
import org.alrania.integration.client.deploy.serverapi.DeployData;
import org.alrania.integration.client.deploy.serverapi.DeployResult;
import org.alrania.integration.client.project.ManagedProject;
import org.alrania.integration.client.project.deploy.DeployLog;
import org.alrania.integration.data.project.IntegrationProject;

public final class DefaultDeployLauncher implements DeployLauncher {
    private final DeployWorker worker;
    private final IntegrationProject project;
    /**
     * Starts as a NullDeployHistory, and setHistory swaps a null argument for a new one, so deploy
     * is never handed a null history.
     */
    private DeployHistory history;

    public DefaultDeployLauncher(DeployWorker worker, IntegrationProject project) {
        Preconditions.checkNotNull(worker, "worker");
        Preconditions.checkNotNull(project, "project");

        this.worker = worker;
        this.project = project;
        history = new NullDeployHistory();
    }

    public void setHistory(DeployHistory history) {
        this.history = (history != null ? history : new NullDeployHistory());
    }

    @Override
    public void startDeploy(DeployData deployData) {
        // A new callback is made for each call, so each completion is tied to the DeployData it
        // was started with; it is registered before deploy is called.
        worker.addCallback(new CallbackImpl(project, deployData));
        worker.deploy(deployData, history);
    }

    private static final class CallbackImpl implements DeployCallback {
        private final IntegrationProject project;
        private final DeployData deployData;

        public CallbackImpl(
            IntegrationProject project,
            DeployData deployData) {

            this.project = project;
            this.deployData = deployData;
        }

        @Override
        public void deployComplete(DeployData data, DeployResult result) {
            // The job uses the DeployData captured when this callback was made, not the data
            // argument.
            Runnable runnable = new CompletedJob(project, deployData, result);
            if (EventQueue.isDispatchThread()) {
                // Keep the follow-up work off the event dispatch thread
                Application.getWorker().submitForParallel(ApplicationWorker.GUARD.protect(runnable));
            }
            else {
                // Off the dispatch thread, the follow-up runs in the calling thread.
                runnable.run();
            }
        }

        @Override
        public void cancelled() {
            // Do nothing
        }

        @Override
        public void caught(Throwable error) {
            // Failures are reported to the error log with a localized message and the original
            // throwable.
            ErrorLog.attention(DefaultDeployLauncher.class, Strings.get("Launcher.Error"), error);
        }

    }

    private static final class CompletedJob implements Runnable {
        private final IntegrationProject project;
        private final DeployData deployData;
        private final DeployResult result;

        public CompletedJob(
            IntegrationProject project,
            DeployData deployData,
            DeployResult result) {

            this.project = project;
            this.deployData = deployData;
            this.result = result;
        }

        @Override
        public void run() {
            // The display is submitted to the application worker, while the project update runs in
            // this thread right after the submit.
            displayResult();
            updateProject();
        }

        private void displayResult() {
            DeployLog.LOG.fine("Displaying the deploy result");
            Application.getWorker().submitForParallel(new ApplicationWorker.SafeRunnable() {
                @Override
                public void run() {
                    DeployResultDisplayer.display(CompletedJob.this.result, CompletedJob.this.project);
                }
            });
        }

        private void updateProject() {
            DeployLog.LOG.fine("Updating the project data");
            // Assumes the project has a ManagedProject extension registered.
            ManagedProject extensionObject = project.getExtensionObject(ManagedProject.class);
            PostDeployProjectUpdater updater = new PostDeployProjectUpdater(extensionObject, deployData);
            updater.handle(result);
        }
    }

}
