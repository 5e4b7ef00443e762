/*
 * Tests the model's expression. The expression is validated first; then the model is asked for a
 * new debug session, and once one is granted a blocking UI job sends the expression to the
 * server's test provider. The inner callback forwards completion, cancellation and errors to the
 * model's callback, aborting the session first on cancellation or error. The new session is given
 * to both the controller and the callback before the job is submitted.
 */
package org.alrania.integration.client.ui.script.debug;

import org.alrania.application.errorlog.ErrorLog;
import org.alrania.application.ui.job.UiJob;
import org.alrania.integration.client.info.ClientInfo;
import org.alrania.integration.client.server.IntegrationServer;
import org.alrania.integration.data.script.ScriptStatus;
import org.alrania.integration.data.script.ScriptValidator;
import org.alrania.integration.debug.client.DebugSession;
import org.alrania.integration.debug.client.DebuggingException;
import org.alrania.integration.debug.client.DefaultDebugController;
import org.alrania.integration.debug.client.SessionRequester;
import org.alrania.integration.debug.client.TestResult;
import org.alrania.integration.debug.serverapi.AbstractServerTestCallback;
import org.alrania.integration.debug.serverapi.ServerTestCallback;
import org.alrania.integration.debug.serverapi.TestScriptProvider;

final class Debugger {

	private final ScriptDebugModel model;
	

	public Debugger(ScriptDebugModel model) {
		this.model = model;
	}


	/**
	 * When validation fails, only the error message is set; start is disabled only once the script
	 * is valid.
	 */
	public void start() {
		if (validate()) {
			model.setStartTestEnabled(false);
			model.setDebugMessage("The expression is valid. Testing it...");
			doTestOnServer();
		}
	}
	
	private boolean validate() {
		// Clears any earlier message so a valid run shows no stale error.
		model.setDebugMessage("");
		ScriptValidator validator = new ScriptValidator();
		validator.setSourceDataElementContainer(model.getSourceDataElementContainer());
		ScriptStatus status = validator.validate(model.getExpressionToTest());
		if (status.isInvalid()) {
			model.setDebugMessage(status.getMessage());
			return false;
		}
		return true;
	}
	
	private void doTestOnServer() {
		try {
			// The controller and callback are created before any session exists and receive it
			// later in newSessionStarted.
			final CallbackImpl callback = new CallbackImpl();
			final DefaultDebugController controller = new DefaultDebugController(callback, TestScriptProvider.class);
			model.startNewSession(TestScriptProvider.ID, controller, "Run", new SessionRequester() {
				public void newSessionStarted(DebugSession session) {
					controller.setSession(session);
					callback.setSession(session);
					new StartTestJob(session, callback).submit();
				}
				// A denied request is ignored; no job is submitted.
				public void requestDenied() {}
			});
		} catch (DebuggingException e) {
			// A DebuggingException from startNewSession is logged and no test runs.
			ErrorLog.attention(this, "Could not start the test", e);
		}
	}
	
	
	private class StartTestJob extends UiJob {
		
		private final DebugSession session;
		private final ServerTestCallback callback;
		
		public StartTestJob(DebugSession session, ServerTestCallback callback) {
			super("Starting the test");
			this.session = session;
			this.callback = callback;
			setBlockUntilDone(true);
			String message = "Running the test";
			// The message mentions the server except when running as the data loader client.
			if (!ClientInfo.isDataLoader())
				message += " on the server";
			setMessage(message);
		}

		@Override
		protected void runImpl() throws InterruptedException {
			IntegrationServer.getInstance().getServerCall(TestScriptProvider.class)
				.testExpression(session, model.getExpressionToTest(), callback);
		}
		
		@Override
		protected void onJobCancelled() {
			// Cancelling the job stops the session through its controller.
			session.getController().stop();
		}
	}
	
	
	private class CallbackImpl extends AbstractServerTestCallback {

		/**
		 * Null until newSessionStarted passes the session in. cancelled and caught abort this
		 * stored session, while doCompletionWork gets its session as an argument.
		 */
		private DebugSession session;
		
		public CallbackImpl() {
			super(model.getDebugService());
		}
		
		public void setSession(DebugSession session) {
			this.session = session;
		}
		
		@Override
		protected void doCompletionWork(DebugSession session, TestResult result) {
			model.getCallback().completed(session, result);
		}

		@Override
		public void cancelled() {
			abort(session);
			model.getCallback().cancelled();
		}

		@Override
		public void caught(Throwable t) {
			abort(session);
			model.getCallback().caught(t);
		}
	}
}
