/*
 * Runs a deployment. deploy checks its arguments and runs the registered pre-deploy jobs in order.
 * It then either cancels the caller's callback or sends the data to the server's
 * IntegrationProjectDeployer. Server events are fanned out by CallbackDispatcher, first to the
 * callbacks given at construction and then to the caller's callback. The factory list can be
 * replaced at any time under preDeployLock, and each deploy works from the list read under that
 * lock.
 */
package org.alrania.integration.client.project.deploy;

import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.Lists;

import java.util.ArrayList;
import java.util.List;

import org.alrania.integration.client.deploy.serverapi.DeployCallback;
import org.alrania.integration.client.deploy.serverapi.DeployData;
import org.alrania.integration.client.deploy.serverapi.DeployResult;
import org.alrania.integration.client.deploy.serverapi.IntegrationProjectDeployer;
import org.alrania.integration.client.server.IntegrationServer;

public final class DeployManager {

    /**
     * Copied into an immutable list at construction, so later changes to the caller's list have no
     * effect.
     */
    private final ImmutableList<DeployCallback> callbacks;

    /**
     * Guards reads and writes of preDeployJobFactories, which may come from different threads.
     */
    private final Object preDeployLock = new Object();
    /**
     * Starts empty, so until factories are set every deploy continues straight to the server.
     */
    private ImmutableList<PreDeployJobFactory> preDeployJobFactories =
        ImmutableList.of();

    /**
     * @see #DeployManager(List)
     */
    public DeployManager() {
        this(new ArrayList<DeployCallback>());
    }

    /**
     * @param callbacks  a list of callbacks to be notified when a deploy
     *     completes. The callbacks are notified in the order of the list,
     *     before the callback passed to the deploy call.
     */
    public DeployManager(List<DeployCallback> callbacks) {
        this.callbacks = ImmutableList.copyOf(callbacks);
    }

    /**
     * Sets a list of pre-deploy jobs to be executed before an interchange
     * is deployed.
     *
     * @param preDeployJobFactories  a list of pre-deploy job factories
     */
    public void setPreDeployJobFactories(
            List<PreDeployJobFactory> preDeployJobFactories) {

        synchronized (preDeployLock) {
            // ImmutableList.copyOf throws NullPointerException for a null list or a null element,
            // and the previous factories then stay in place.
            this.preDeployJobFactories =
                ImmutableList.copyOf(preDeployJobFactories);
        }
    }

    /**
     * Starts the deployment of a project.
     *
     * @param deployData  the preprocessed data to deploy to the server
     * @param callback  notifies when the deployment is complete
     */
    public void deploy(DeployData deployData, DeployCallback callback) {
        Preconditions.checkNotNull(deployData, "data");
        Preconditions.checkNotNull(callback, "callback");

        DeployLog.LOG.info("Running pre-deploy jobs");
        // On ABORT only the caller's callback gets cancelled(); the constructor callbacks are not
        // told, because the dispatcher is built only in sendDataToServer.
        PreDeployStatus status = runPreDeployJobs(deployData);
        if (status == PreDeployStatus.CONTINUE) {
            sendDataToServer(deployData, callback);
        }
        else {
            callback.cancelled();
        }
    }

    private PreDeployStatus runPreDeployJobs(DeployData deployData) {

        ImmutableList<PreDeployJobFactory> jobFactories;
        synchronized (preDeployLock) {
            // Reads the list under the lock so the loop below uses one consistent set even if
            // setPreDeployJobFactories runs meanwhile.
            jobFactories = ImmutableList.copyOf(preDeployJobFactories);
        }

        // Jobs run in factory order and the first ABORT ends the loop. For factories A, B and C,
        // if B's job aborts then C is never asked for a job. A null job is skipped.
        for (PreDeployJobFactory jobFactory : jobFactories) {
            PreDeployJob job = jobFactory.getJob(deployData);
            if (job != null) {
                DeployLog.LOG.info("Running PreDeployJob: " + job.getClass());
                PreDeployStatus status = job.run(deployData);
                if (status == PreDeployStatus.ABORT) {
                    return status;
                }
            }
        }
        return PreDeployStatus.CONTINUE;
    }

    private void sendDataToServer(
            DeployData deployData,
            DeployCallback callback) {

        // The deployer is taken from the IntegrationServer singleton on each deploy.
        IntegrationServer server = IntegrationServer.getInstance();
        IntegrationProjectDeployer deployer =
            server.getServerCall(IntegrationProjectDeployer.class);
        DeployLog.LOG.info("Sending data to the InterchangeProjectDeployer");

        // A fresh list is built for each deploy so the caller's callback is appended last without
        // touching the shared immutable list.
        List<DeployCallback> callbackList = Lists.newArrayList(callbacks);
        callbackList.add(callback);

        deployer.deployProject(deployData, new CallbackDispatcher(
                callbackList));
    }

    private static final class CallbackDispatcher implements DeployCallback {

        private final List<DeployCallback> callbacks;

        public CallbackDispatcher(List<DeployCallback> callbacks) {
            this.callbacks = callbacks;
        }

        public void deployComplete(
                DeployData deployData,
                DeployResult deployResult) {

            // Each event goes to the callbacks in list order; an exception thrown by one
            // propagates and the callbacks after it are not called.
            for (DeployCallback callback : callbacks) {
                callback.deployComplete(deployData, deployResult);
            }
        }

        public void cancelled() {
            for (DeployCallback callback : callbacks) {
                callback.cancelled();
            }
        }

        public void caught(Throwable t) {
            for (DeployCallback callback : callbacks) {
                callback.caught(t);
            }
        }
    }

}
