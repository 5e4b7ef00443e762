/*
 * Runs the deployment of a list of web service calls as a blocking UI job and reports success as a
 * boolean. runImpl passes the calls to DeployFacade with a Callback. deployComplete on the
 * Callback sets the result, and awaitResult reads it. The same Callback serves as the uncaught
 * exception handler and receives cancellation from onJobCancelled.
 */
package org.alrania.integration.client.ui.interchange.entity.webservice.edit.wsdl;

import java.util.List;

import org.alrania.application.errorlog.ErrorLog;
import org.alrania.application.ui.job.UiJob;
import org.alrania.integration.client.deploy.serverapi.DeployCallback;
import org.alrania.integration.client.deploy.serverapi.DeployData;
import org.alrania.integration.client.deploy.serverapi.DeployResult;
import org.alrania.integration.client.server.ResultProducingServerCallback;
import org.alrania.integration.client.ui.interchange.deploy.DeployFacade;
import org.alrania.integration.data.entity.WebServiceCall;

final class DeployJob extends UiJob {

    private final DeployFacade deployFacade;
    private final List<WebServiceCall> wsCalls;
    private final Callback callback;

    public DeployJob(DeployFacade deployFacade, List<WebServiceCall> wsCalls) {
        super(Strings.get("EditWsdl.DeployJob.Name"));

        this.deployFacade = deployFacade;
        this.wsCalls = wsCalls;

        callback = new Callback();
        setUncaughtExceptionHandler(callback);
        setBlockUntilDone(true);
    }

    /**
     * Returns true only when deployComplete set true. An absent result falls back to false through
     * or(false). An exception while waiting is logged and also gives false.
     */
    public boolean awaitResult() {
        try {
            return callback.awaitResult().or(false);
        } catch (Exception e) {
            ErrorLog.attention(getClass(), null, e);
            return false;
        }
    }

    @Override protected void runImpl() throws InterruptedException {
        deployFacade.deploy(wsCalls, callback);
    }

    @Override protected void onJobCancelled() {
        callback.cancelled();
    }

    private final class Callback extends ResultProducingServerCallback<Boolean> implements DeployCallback {

        /**
         * A DeployResult whose cause is null counts as success; any non-null cause sets false.
         */
        @Override
        public void deployComplete(DeployData deployData, DeployResult deployResult) {
            set((deployResult.getCause() == null) ? true : false);
        }
    }
}
