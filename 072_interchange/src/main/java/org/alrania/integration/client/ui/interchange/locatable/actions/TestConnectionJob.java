/*
 * UiJob that runs one connection test for an entity. A non-null result is shown through the
 * displayer and then added to the history. The history starts as an empty implementation and can
 * be replaced through setHistory before submission.
 */
package org.alrania.integration.client.ui.interchange.locatable.actions;

import org.alrania.application.ui.LoggingExceptionHandler;
import org.alrania.application.ui.job.UiJob;
import org.alrania.integration.client.ui.interchange.testconnection.ConnectionTester;
import org.alrania.integration.data.entity.IntegrationEntity;
import org.alrania.integration.data.test.EmptyTestConnectionHistory;
import org.alrania.integration.data.test.TestConnectionHistory;
import org.alrania.integration.data.test.TestConnectionResult;

final class TestConnectionJob extends UiJob {
	private final IntegrationEntity entity;
	private final ConnectionTester tester;
	private final TestConnectionResultDisplayer resultDisplayer;
	/**
	 * volatile makes a value written by setHistory visible to whichever thread runs runImpl. The
	 * empty default means runImpl never needs a null check.
	 */
	private volatile TestConnectionHistory history = new EmptyTestConnectionHistory();
	
	public TestConnectionJob(
			IntegrationEntity entity,
			ConnectionTester testConnector,
			TestConnectionResultDisplayer resultDisplayer) {
		// The job title quotes the entity name, for example: Testing the connection to "Orders".
		super("Testing the connection to \"" + entity.getName() + "\"");
		this.entity = entity;
		this.tester = testConnector;
		this.resultDisplayer = resultDisplayer;
		setBlockUntilDone(true);
		// Any exception escaping the job goes to a logging handler with a generic message, tagged
		// with this class.
		setUncaughtExceptionHandler(LoggingExceptionHandler.attention(TestConnectionJob.class,
				"An unexpected error occurred."));
	}
	
	public void setHistory(TestConnectionHistory history) {
		this.history = history;
	}
	
	@Override
	protected void runImpl() throws InterruptedException {

		setMessage("Testing the connection");
		
		final TestConnectionResult result = tester.testConnection();
		// A null result is neither shown nor recorded. Otherwise display comes first and recording
		// in the history second.
		if(result != null) {
			resultDisplayer.showResult(entity, result);
			history.add(result);
		}
	}
}
