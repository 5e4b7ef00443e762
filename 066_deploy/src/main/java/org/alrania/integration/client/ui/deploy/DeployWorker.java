/*
 * Runs one deploy at a time and tracks an IDLE or DEPLOYING state under a private lock. Callers
 * register callbacks while idle; deploy adds a history-updating callback, switches to DEPLOYING
 * and submits a DeployJob that reports to the single FixedCallback. FixedCallback passes
 * completion, failure or cancellation to every registered callback, then clears them and returns
 * to IDLE, so each registration lasts for one deploy only. Changing callbacks or starting a deploy
 * while DEPLOYING throws IllegalStateException.
 */
package org.alrania.integration.client.ui.deploy;

import com.google.common.base.Preconditions;
import com.google.common.collect.Lists;

import java.util.List;

import org.alrania.integration.client.deploy.history.DeployHistory;
import org.alrania.integration.client.deploy.serverapi.DeployCallback;
import org.alrania.integration.client.deploy.serverapi.DeployData;
import org.alrania.integration.client.deploy.serverapi.DeployResult;
import org.alrania.integration.client.project.deploy.DeployLog;
import org.alrania.integration.client.project.deploy.DeployManager;

public final class DeployWorker {

    private final DeployManager deployManager;
    
    /**
     * The same instance is handed to every DeployJob, and it is the only path by which the worker
     * leaves DEPLOYING.
     */
    private final DeployCallback fixedCallback;
    
    /**
     * Guards optionalCallbacks and the state check-and-set in the public methods.
     */
    private final Object lock;
    
    /**
     * Null whenever no callbacks are registered, so a null check stands for "none".
     */
    private List<DeployCallback> optionalCallbacks;
    
    /**
     * Volatile because done() writes the state from the job's callbacks without holding the lock,
     * and later checks must see that write.
     */
    private volatile State state;


    public DeployWorker(DeployManager deployManager) {

        this.deployManager = deployManager;
        lock = new Object();
        state = State.IDLE;
        fixedCallback = new FixedCallback();
    }

    /**
     * A null callback fails at once with NullPointerException. Duplicates are not filtered, so a
     * callback added twice is notified twice.
     */
    public void addCallback(DeployCallback callback) {
        Preconditions.checkNotNull(callback, "callback");
        
        synchronized (lock) {

            if (state == State.DEPLOYING) {

                illegalOperation("addCallback");
            }

            if (optionalCallbacks == null) {
                
                optionalCallbacks = Lists.newArrayList();
            }
            
            optionalCallbacks.add(callback);
        }
    }
    
    /**
     * A null callback, or no registered callbacks, returns quietly. Only the first matching entry
     * is removed, and an emptied list is dropped back to null.
     */
    public void removeCallback(DeployCallback callback) {
        
        if (callback == null) {
            
            return;
        }
        
        synchronized (lock) {

            if (state == State.DEPLOYING) {

                illegalOperation("removeCallback");
            }

            if (optionalCallbacks == null) {

                return;
            }

            if (optionalCallbacks.remove(callback) && optionalCallbacks.isEmpty()) {

                optionalCallbacks = null;
            }
        }
    }
    
    public void removeAllCallbacks() {
        
        synchronized (lock) {
            
            if (state == State.DEPLOYING) {

                illegalOperation("removeAllCallbacks");
            }

            optionalCallbacks = null;
        }
    }
    
    /**
     * The request is logged before the lock is taken, so the log shows a rejected second request
     * as well.
     */
    public void deploy(DeployData dataToDeploy, DeployHistory deployHistory) {
        Preconditions.checkNotNull(dataToDeploy, "dataToDeploy");
        
        logDeployRequest(dataToDeploy);
        
        synchronized (lock) {

            if (state == State.DEPLOYING) {

                illegalOperation("deploy");
            }

            // Must run before stateTransition, because addCallback rejects calls once the state is
            // DEPLOYING. The lock is reentrant, so the nested synchronized block in addCallback
            // does not block here.
            addHistoryUpdater(deployHistory);

            stateTransition(State.DEPLOYING);

            deployImpl(dataToDeploy);
        }
    }
    
    private void logDeployRequest(DeployData dataToDeploy) {

        DeployLog.LOG.info("Received deploy request. Project: "
                + dataToDeploy.getProject().getName()
                + " - Partial: " + dataToDeploy.isPartial());
        
        DeployLog.LOG.info("The following items will be deployed:\n"
                + dataToDeploy.getProject().getContentString());
    }
    
    private void deployImpl(DeployData dataToDeploy) {

        DeployJob job = new DeployJob(deployManager, dataToDeploy, fixedCallback);

        // The job runs without its own progress dialog.
        job.setUseProgressDialog(false);

        DeployLog.LOG.info("Submitting DeployJob");

        job.submit();
    }
   
    private void addHistoryUpdater(final DeployHistory history) {

        if (history != null) {

            addCallback(new DeployCallback.Adapter() {

                public void deployComplete(DeployData dataToDeploy, DeployResult result) {

                    history.addResult(result);
                }
            });
        }
    }

    /**
     * Logs the exception through the deploy log's throwing entry before throwing it, so the
     * rejected method name is recorded.
     */
    private static void illegalOperation(String methodName) throws IllegalStateException {
        
        IllegalStateException cause = new IllegalStateException(
                "This method cannot be called when a deploy is in progress.");
        
        DeployLog.LOG.throwing(DeployWorker.class.getName(), methodName, cause);
        
        throw cause;
    }
    
    private void stateTransition(State newState) {
        
        DeployLog.LOG.info("New state: " + newState);
        
        state = newState;
    }
    
    private enum State {
        IDLE, DEPLOYING
    }
    
    private final class FixedCallback implements DeployCallback {

        public void deployComplete(DeployData deployData, DeployResult result) {
            
            // If a callback throws, the remaining callbacks are skipped, but the finally block
            // still resets the worker, so a faulty listener cannot leave it stuck in DEPLOYING.
            try {

                if (optionalCallbacks != null) {

                    for (DeployCallback callback : optionalCallbacks) {

                        callback.deployComplete(deployData, result);
                    }
                }

            } finally {

                done();
            }
        }
        
        /**
         * Clearing the callbacks before returning to IDLE means the next deploy starts with only
         * the callbacks registered after this one ended.
         */
        private void done() {
            
            optionalCallbacks = null;
            
            stateTransition(State.IDLE);
        }
        
        public void caught(Throwable cause) {

            try {

                if (optionalCallbacks != null) {

                    for (DeployCallback callback : optionalCallbacks) {

                        callback.caught(cause);
                    }
                }

            } finally {

                done();
            }
        }

        public void cancelled() {

            try {

                if (optionalCallbacks != null) {

                    for (DeployCallback callback : optionalCallbacks) {

                        callback.cancelled();
                    }
                }

            } finally {

                done();
            }
        }
    }
}
