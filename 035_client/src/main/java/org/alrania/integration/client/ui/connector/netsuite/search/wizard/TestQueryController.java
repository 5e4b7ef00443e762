package org.alrania.integration.client.ui.connector.netsuite.search.wizard;

import com.google.common.base.Preconditions;

import java.awt.EventQueue;
import java.awt.event.ActionEvent;
import java.util.concurrent.Callable;
import java.util.concurrent.Future;

import javax.swing.AbstractAction;

import org.alrania.application.errorlog.ErrorLevel;
import org.alrania.application.ui.Alert;
import org.alrania.application.ui.LoggingExceptionHandler;
import org.alrania.application.ui.job.Computation;
import org.alrania.integration.client.connector.serverapi.TestNetSuiteQueryApi;
import org.alrania.integration.client.connector.serverapi.TestNetSuiteQueryCallback;
import org.alrania.integration.client.server.ResultProducingServerCallback;
import org.alrania.integration.client.ui.icons.ClientIcons;
import org.alrania.integration.data.connector.NetSuiteEndpoint;
import org.alrania.integration.jitterbitconnector.ConnectorObject;
import org.alrania.system.callback.Receiver;
import org.alrania.system.thread.PendingFutures;
import org.alrania.ui.wait.WaitService;

/**
 * TestQueryController runs the query of a QueryBuilderModel against the server
 * to test it, and shows the records returned from the query.
 */
public final class TestQueryController 
{

	private final QueryBuilderModel model;
	private final TestNetSuiteQueryApi testApi;
	/**
	 * Keeps the submitted test jobs so cancelRunningJobs can cancel them when the page is left.
	 */
	private final PendingFutures runningJobs = new PendingFutures();
	private final TestQueryAction testAction = new TestQueryAction();
	/**
	 * Volatile so that a value set on one thread is seen by code reading it on another.
	 */
	private volatile NetSuiteEndpoint endpoint;
	private volatile ConnectorObject netsuiteObject;
	private volatile WaitService waitService = WaitService.NONE;
	
	/**
	 * When creating an instance, you must provide QueryBuilderModel and
	 * TestNetSuiteQueryApi.
	 * 
	 *  You should call method {@link #setEndpointAndObject(NetSuiteEndpoint, ConnectorObject)} as soon as 
	 *  you have the two parameters available; so that the internal data is ready to call
	 *  {@link #testQuery()} and the action returned by method {@link #getTestAction()} will be enabled.
	 */
	public TestQueryController(final QueryBuilderModel model, final TestNetSuiteQueryApi api) {
		this.model = Preconditions.checkNotNull(model);
		this.testApi = Preconditions.checkNotNull(api);
	}

	/**
	 * Because the job may last a long time, we should present a waiting dialog to show the user
	 * something may be happening in halt.  To do that, a wait service is needed.  You should 
	 * call the method prior to call {@link #testQuery()}
	 */
    public void setWaitService(final WaitService service) {
        waitService = Preconditions.checkNotNull(service);
    }
	
	/**
	 * The method is used to set the two necessary parameters for the test query and
	 * enables the test action.
	 */
	public void setEndpointAndObject(NetSuiteEndpoint endpoint, ConnectorObject object) {
		this.endpoint = Preconditions.checkNotNull(endpoint);
		this.netsuiteObject = Preconditions.checkNotNull(object);
		// The action is enabled only here. Nothing in this class disables it again.
		testAction.setEnabled(true);
	}

	/**
	 * The returned action is only enabled once the two parameters are set.
	 */
	public TestQueryAction getTestAction() {
		return testAction;
	}

	public void cancelRunningJobs() {
		runningJobs.cancelAll();
	}

	public void testQuery() {
		Preconditions.checkState(endpoint != null, "Must set a NetSuite endpoint first.");
		Preconditions.checkState(netsuiteObject != null, "Must set a NetSuite object first");
		//
		model.updateResult();		
		
		// An invalid query shows an alert and starts no job.
		if(!model.isValueValid()){
			Alert.error(model.getInvalidMessage(),"Error Message");
			return;
		}
		
		final QueryRunner runner =
				new QueryRunner(testApi, endpoint, netsuiteObject, model.toXml());
		final ResultDisplayer displayer = new ResultDisplayer();
		final Future<?> newJob =
				Computation.create(runner, displayer)
				.swingWorkerBuilder()
				.withErrorHandler(
						new LoggingExceptionHandler(getClass(), ErrorLevel.ATTENTION))
				.withWaitMessage(waitService, "Testing the query")
				.buildAndExecute();
		runningJobs.addJob(newJob);
		// The job may already have finished by now. ResultDisplayer handles both orders of setJob
		// and handle.
		displayer.setJob(newJob);
	}

	private static class QueryRunner
	implements Callable<TestNetSuiteQueryApi.Result> {
		
		private final TestNetSuiteQueryApi testApi;
		private final NetSuiteEndpoint endpoint;
		private final ConnectorObject object;
		private final String xml;
		public QueryRunner(TestNetSuiteQueryApi api, NetSuiteEndpoint endpoint,
				ConnectorObject object, String xml) {
			this.testApi = api;
			this.endpoint = endpoint;
			this.object = object;
			this.xml = xml;
		}
		public TestNetSuiteQueryApi.Result call() throws Exception {
			Callback callback = new Callback();
			testApi.testQuery(endpoint, object, xml, callback);
			// Blocks the worker thread until the server callback sets a result. No result becomes
			// null.
			return callback.awaitResult().orNull();
	    }
	    private static class Callback
	    extends ResultProducingServerCallback<TestNetSuiteQueryApi.Result>
	    implements TestNetSuiteQueryCallback {
	    	public void testComplete(TestNetSuiteQueryApi.Result result) {
	            set(result);
	        }
	    }
	}
	
	private class ResultDisplayer implements Receiver<TestNetSuiteQueryApi.Result> {

        private Future<?> job;
        private boolean done;
        
        public synchronized void setJob(final Future<?> job) {
            // If handle ran first, the job is marked done at once; otherwise it is kept for handle
            // to mark.
            if (done) {
                runningJobs.jobDone(job);
            } else {
                this.job = job;
            }
        }
        
        public void handle(TestNetSuiteQueryApi.Result result) {
            // Shares the lock with setJob, so whichever runs second marks the job done, and that
            // happens exactly once.
            synchronized (this) {
                done = true;
                if (job != null) {
                    runningJobs.jobDone(job);
                }
            }
            // A null result shows nothing.
            if (result != null) {
                TestQueryResultDisplayer.showResult(result);
            }
        }
    }   
	
	private class TestQueryAction extends AbstractAction
	{
		public TestQueryAction(){
			super(
	            "&Test Query",
	            ClientIcons.VALIDATE_16);
	        putValue("KongaMediumIconKey", ClientIcons.VALIDATE_24);
	        putValue("SwingLargeIconKey", ClientIcons.VALIDATE_24);
	        setEnabled(false);//enabled once the endpoint and object are set
		}

		@Override
		public void actionPerformed(ActionEvent event) {
			// The test runs as a later event. The endpoint and object are checked again because
			// testQuery throws IllegalStateException without them.
			final Runnable runTastQuery = new Runnable() {
				@Override
				public void run() {
					if( endpoint == null
							|| netsuiteObject == null ){
						return;
					}
					testQuery();
				}
			};
			EventQueue.invokeLater(runTastQuery);
		}
	}
}
