package org.alrania.integration.debug.client;

import com.google.common.base.Preconditions;

import org.alrania.application.Application;
import org.alrania.application.errorlog.ErrorLevel;
import org.alrania.application.ui.Alert;
import org.alrania.application.ui.LoggingExceptionHandler;
import org.alrania.application.ui.job.UiJob;
import org.alrania.application.worker.ApplicationWorker;
import org.alrania.integration.client.info.ClientInfo;
import org.alrania.integration.client.server.IntegrationServer;
import org.alrania.integration.debug.serverapi.ServerTestCall;
import org.alrania.integration.debug.serverapi.ServerTestCallback;

/**
 * Default implementation of the DebugController, which will perform testing
 * against a server.
 * 
 * @see DebugController
 */
public final class DefaultDebugController implements DebugController
{
	/**
	 * Resolved through IntegrationServer each time a job runs.
	 */
	private final Class<? extends ServerTestCall> serverCallClass;

	/**
	 * Callback used to hook into the test and provide feedback to the user
	 * during the test and after the test finished or is interrupted.
	 */
	private final ServerTestCallback callback;

	/**
	 * Session set after the controller is created but before the debugger 
	 * is actually started.
	 */
	private DebugSession session;

	
	/**
	 * Creates a new DefaultDebugController for a session,
	 * which will allow testing the server using the specified callback.
	 * @param callback
	 * @param serverCallClass
	 */
	public DefaultDebugController(ServerTestCallback callback, Class<? extends ServerTestCall> serverCallClass)
	{
		Preconditions.checkNotNull(callback, "callback");
		Preconditions.checkNotNull(serverCallClass, "serverCallClass");
		
		this.callback = callback;
		this.serverCallClass = serverCallClass;
	}


	/**
	 * Assigns the session controlled by this controller.
	 */
	public void setSession(DebugSession session)
	{
		// resume, step and the stop jobs use the session without checking it, so this must be
		// called before them.
		Preconditions.checkNotNull(session, "session");
		this.session = session;
	}

	
	/**
	 * Not implemented yet.
	 */
	@Override
	public void pause()
	{
		// Only shows an error alert. The test keeps running.
		Alert.error("Sorry, not implemented yet.", "Not implemented yet.");
	}
	
	@Override
	public void resume(DebuggingParameters params)
	{
		// Keeps the session ID, data elements, breakpoints and flags, and replaces only the
		// command. setParams notifies session listeners.
		DebuggingParametersBuilder builder = new DebuggingParametersBuilder(params);
		session.setParams(builder
				.setCommand("continue")
				.build());
		// The parameters are stored before the job is submitted, so the server call can read the
		// new command.
		submitContinueJob();
	}
	
	/**
	 * Steps the test by sending the "step" command to the server.
	 */
	@Override
	public void step(DebuggingParameters params)
	{
		// Same as resume, but with the "step" command.
		DebuggingParametersBuilder builder = new DebuggingParametersBuilder(params);
		session.setParams(builder
				.setCommand("step")
				.build());
		submitContinueJob();
	}
	
	/**
	 * Returns without waiting for the server. The callback is cancelled first, so events arriving
	 * during the stop are not handled.
	 */
	@Override
	public void stop()
	{
		// Mark the callback it needs to stop listening for events:
		callback.cancelled();
		
		// Send the actual stop server message:
		submitStopJob();
	}
	
	/**
	 * Variant of {@link #stop()} that waits for the "Stop Job"
	 * to complete.
	 */
	@Override
	public void stopAndWait() throws InterruptedException
	{
		// Mark the callback it needs to stop listening for events:
		callback.cancelled();
		
		// Send the actual stop server message:
		submitStopJobAndWait();
	}
	

	// JOB SUBMISSION METHODS

	private void submitContinueJob()
	{
		// callback.resumed is called after the job is submitted.
		new ContinueJob().submit();
		callback.resumed(session);
	}
	
	/**
	 * This stops the server job ONLY. Use {@link #stop()} to also 
	 * stop the callback.
	 */
	private void submitStopJob()
	{
		Runnable stopJob = createStopJob();
		// No exception handler is passed here, unlike in submitStopJobAndWait.
		Application.getWorker().submitForParallel(stopJob);
	}
	
	/**
	 * Variant of {@link #submitStopJob()} that waits for the job
	 * to complete.
	 */
	private void submitStopJobAndWait() throws InterruptedException
	{
		Runnable stopJob = createStopJob();
		// Waits for the job. Its errors are logged at ATTENTION level instead of reaching the
		// caller.
		Application.getWorker().submitForParallelAndWait(
				stopJob,
				new LoggingExceptionHandler(DefaultDebugController.class, ErrorLevel.ATTENTION, "An unexpected error occurred"));
	}
	
	/**
	 * Creates a job that tells the server to stop the test of the session.
	 */
	private Runnable createStopJob()
	{
		return new ApplicationWorker.SafeRunnable()
		{
			@Override
			public void run()
			{
				// Sends the actual message to the server:
				ServerTestCall call = IntegrationServer.getInstance().getServerCall(serverCallClass);
				// Uses the session as it is when the job runs.
				call.stopTest(session);
			}
		};
	}
	
	
	/**
	 * A job to run the remaining of the test from the given session.
	 */
	private final class ContinueJob extends UiJob
	{
		public ContinueJob()
		{
			super("Continuing the test");
			
			this.setBlockUntilDone(true);
			
			// Display the message depending on the product:
			String continueMsg = "Running the test";
			// Data Loader shows "Running the test". Other clients show "Running the test on the
			// server".
			if (!ClientInfo.isDataLoader())
			{
				continueMsg += " on the server";
			}
			this.setMessage(continueMsg);
		}
		
		@Override
		protected void runImpl() throws InterruptedException
		{
			ServerTestCall call = IntegrationServer.getInstance().getServerCall(serverCallClass);
			call.resumeTest(session, DefaultDebugController.this.callback);
		}

		@Override
		protected void onJobCancelled()
		{
			// Cancelling the job stops the server test and also cancels the callback.
			DefaultDebugController.this.stop();
		}
	}
}
