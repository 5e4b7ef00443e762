/*
 * Runs a deploy as a UI job, acting as the DeployManager's callback and relaying outcomes to an
 * external DeployCallback. runImpl passes the job itself to deployManager.deploy, so
 * deployComplete and caught are where results arrive. Once the job is cancelled, results and
 * errors are dropped rather than forwarded, while cancellation itself is always passed on.
 */
package org.alrania.integration.client.ui.deploy;

import org.alrania.application.ui.job.JobStatus;
import org.alrania.application.ui.job.UiJob;
import org.alrania.integration.client.deploy.serverapi.DeployCallback;
import org.alrania.integration.client.deploy.serverapi.DeployData;
import org.alrania.integration.client.deploy.serverapi.DeployResult;
import org.alrania.integration.client.deploy.serverapi.DeployResultVisitor;
import org.alrania.integration.client.project.deploy.DeployLog;
import org.alrania.integration.client.project.deploy.DeployManager;

public final class DeployJob extends UiJob implements DeployCallback {
    private final DeployManager deployManager;
    private final DeployData data;
    private final DeployCallback externalCallback;

    public DeployJob(
        DeployManager deployManager,
        DeployData data,
        DeployCallback externalCallback) {

        super(Strings.format("Deploy.Job.Name", data.getProject().getName()));

        this.deployManager = deployManager;
        this.data = data;
        this.externalCallback = externalCallback;
        setUncaughtExceptionHandler(this);
    }

    protected void runImpl() throws InterruptedException {
        DeployLog.LOG.info("DeployJob started");
        setMessage(Strings.get("Deploy.Job.Started"));

        deployManager.deploy(data, this);

        // Logged when deployManager.deploy returns, which is separate from the result reaching
        // deployComplete.
        DeployLog.LOG.info("DeployJob completed");
    }

    protected void onJobCancelled() {
        cancelled();
    }

    @Override
    public void deployComplete(DeployData data, DeployResult result) {
        // The result is logged even when the job was cancelled; only the forwarding is skipped.
        String message = new MessageFactory().visit(result);
        DeployLog.LOG.info("DeployJob completed. The result of deploy was: " + message + ". Result ID = " + result.getId());

        if (isCancelled()) {
            return;
        }

        setMessage(Strings.get("Deploy.Job.UpdatingClient"));
        externalCallback.deployComplete(data, result);
    }

    @Override
    public void cancelled() {
        DeployLog.LOG.info("Cancel request received");
        externalCallback.cancelled();
    }

    @Override
    public void caught(Throwable error) {
        // A failure after cancellation is swallowed without logging or changing the status.
        if (isCancelled()) {
            return;
        }

        DeployLog.LOG.info("DeployJob failed: " + error);
        // The job is marked ERROR before the external callback hears of the failure.
        setStatus(JobStatus.ERROR);
        externalCallback.caught(error);
    }

    /**
     * Maps the three outcomes a DeployResultVisitor distinguishes to short text, used only in the
     * log line of deployComplete.
     */
    private static class MessageFactory extends DeployResultVisitor<String> {
        @Override
        protected String onFailure(DeployResult result) {
            return "deploy failed";
        }

        @Override
        protected String onWarnings(DeployResult result) {
            return "deploy completed with non-fatal warnings";
        }

        @Override
        protected String onSuccess(DeployResult result) {
            return "success";
        }
    }

}
