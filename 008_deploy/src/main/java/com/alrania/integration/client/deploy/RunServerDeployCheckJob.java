/*
 * Runs the server-side pre-deploy check as a UI job and turns every outcome into one result for
 * the receiver. runImpl sends the project to the ServerDeployChecker server call, and the inner
 * Callback reports back: the server's result on completion, null on cancellation, and
 * ServerDeployCheckResult.EMPTY after an error.
 */
package com.alrania.integration.client.deploy;

import com.alrania.integration.client.deploy.api.ServerDeployCheckCallback;
import com.alrania.integration.client.deploy.api.ServerDeployCheckResult;
import com.alrania.integration.client.deploy.api.ServerDeployChecker;

import org.alrania.application.errorlog.ErrorLog;
import org.alrania.application.ui.job.ResultProducingUiJob;
import org.alrania.integration.client.deploy.serverapi.DeployData;
import org.alrania.integration.client.server.IntegrationServer;
import org.alrania.system.callback.Receiver;

public final class RunServerDeployCheckJob extends ResultProducingUiJob<ServerDeployCheckResult> {
	private final DeployData data;
	private final Callback callback;
	
	public RunServerDeployCheckJob(DeployData data, Receiver<ServerDeployCheckResult> resultReceiver) {
		super("Run Pre-Deploy Check On The Server");
		this.data = data;
		this.callback = new Callback();
		
		setResultReceiver(resultReceiver);
		// Cancellation reports a null result, which the receiver in ServerDeployCheckJobFactory
		// reads as ABORT.
		setIgnoreNullResult(false);
		setUncaughtExceptionHandler(callback);
		setBlockUntilDone(true);
	}
	
	@Override
	protected void runImpl() throws InterruptedException {
		setMessage("Sending deploy information to the server");
		ServerDeployChecker checker = IntegrationServer.getInstance().getServerCall(ServerDeployChecker.class);
		// This only starts the check; the result arrives later through callback, not as a return
		// value.
		checker.checkProjectForDeploy(data.getProject(), callback);
	}
	
	@Override
	protected void onJobCancelled() {
		callback.cancelled();
	}
	
	
	private final class Callback implements ServerDeployCheckCallback {
		public void deployCheckComplete(ServerDeployCheckResult result) {
			setMessage("Handling the returned result");
			resultWasComputed(result);
		}
		
		public void cancelled() {
			resultWasComputed(null);
		}
		
		public void caught(Throwable exception) {
			ErrorLog.log(RunServerDeployCheckJob.class, "An error was reported from the pre-deploy processing on the server side: " + exception.getMessage(), exception);
			// The receiver maps EMPTY to CONTINUE, so a server-side error lets the deploy go on
			// without any warning.
			resultWasComputed(ServerDeployCheckResult.EMPTY);
		}
	}
}
