/*
 * Runs a connection test for one endpoint as a blocking UI job. On success it shows a non-blocking
 * info alert; on failure it logs the result's details as an attention-level error.
 */
package org.alrania.integration.client.ui.connector;

import org.alrania.application.errorlog.ErrorLog;
import org.alrania.application.ui.LoggingExceptionHandler;
import org.alrania.application.ui.NonBlockingAlert;
import org.alrania.application.ui.job.UiJob;
import org.alrania.integration.data.connector.ConnectorEndpoint;
import org.alrania.integration.data.test.TestConnectionResult;

public final class TestConnectionJob extends UiJob {

	private final ConnectorEndpoint endpoint;
	private final ConnectorConnectionTesterFactory testFactory;

	public TestConnectionJob(ConnectorEndpoint endpoint,
			ConnectorConnectionTesterFactory testFactory) {

		super("Testing the connection to " + endpoint.getName());
		this.endpoint = endpoint;
		this.testFactory = testFactory;

		setBlockUntilDone(true);
		// Unexpected exceptions are logged at attention level with a generic message.
		setUncaughtExceptionHandler(LoggingExceptionHandler.attention(
				TestConnectionJob.class, "An unexpected error occurred."));
	}

	@Override
	protected void runImpl() throws InterruptedException {
		setMessage("Sending connection parameters to the server");
		TestConnectionResult result =
				testFactory.getConnectionTester(endpoint).testConnection();
		// A null result ends the job with neither an alert nor a log entry.
		if (result == null) {
			return;
		}

		if (result.isSuccess()) {
			NonBlockingAlert.info("Connection successful.", "Success");
		}
		else {
			// The result details become the message of a new Exception, so they appear in the
			// error log.
			ErrorLog.attention(getClass(), "The connection test failed.",
					new Exception(result.getDetails()));
		}
	}
}
