/*
 * Fills a SaveSearchModel with the saved searches available for one NetSuite object. The object's
 * name is stored on the model at once. A producer then runs the saved-search lookup against the
 * endpoint as a background computation, and a consumer hands the resulting map to the model.
 * Errors are logged at attention level, and a wait message is shown while the lookup runs.
 */
package org.alrania.integration.client.ui.connector.netsuite.search.wizard;

import java.util.Map;
import java.util.concurrent.Callable;

import org.alrania.application.errorlog.ErrorLevel;
import org.alrania.application.ui.job.Computation;
import org.alrania.integration.client.ui.connector.netsuite.lookup.NetSuiteSearchObjectSavedSearchLookup;
import org.alrania.integration.data.connector.NetSuiteEndpoint;
import org.alrania.integration.jitterbitconnector.netsuite.NetSuiteConnectorObject;
import org.alrania.system.callback.Receiver;
import org.alrania.ui.wait.WaitService;

/**
 * Retrieves the Saved Search from the NetSuite endpoint and puts the saved
 * search into the Save Search model.
 */
public class SaveSearchModelPreparer {
	
	public static void prepareModel(SaveSearchModel model, 
			NetSuiteEndpoint endpoint, 
			NetSuiteConnectorObject netsuiteObject, 
			NetSuiteSearchObjectSavedSearchLookup savedSearchLookup, 
			WaitService waitService) {
		
		// Set synchronously, before the lookup starts, so the name is on the model whether the
		// lookup later succeeds, fails or is still running.
		model.setObjectName(netsuiteObject.getName());

	    // The producer runs off the event thread; the consumer receives the producer's map when
	    // the computation finishes.
	    Computation.create(new ObjectProducer(endpoint, netsuiteObject, savedSearchLookup), 
	    		new ObjectConsumer(model))
	            .swingWorkerBuilder()
	            .withErrorLog(ErrorLevel.ATTENTION, SaveSearchModelPreparer.class)
	            .withWaitMessage(waitService, "Looking up saved search")
	            .buildAndExecute();
	}
	
	/**
	 * Only the static entry point is meant to be used, so no instances are created.
	 */
	private SaveSearchModelPreparer() {
	}
		
	
	private static class ObjectProducer implements Callable<Map<String, String>>{
		
		private final NetSuiteEndpoint endpoint;
		private final NetSuiteConnectorObject netsuiteObject;
		private final NetSuiteSearchObjectSavedSearchLookup savedSearchLookup;
		
		public ObjectProducer(
				NetSuiteEndpoint endpoint, 
				NetSuiteConnectorObject netsuiteObject, 
				NetSuiteSearchObjectSavedSearchLookup savedSearchLookup) {
			
			this.endpoint = endpoint;
			this.netsuiteObject = netsuiteObject;
			this.savedSearchLookup = savedSearchLookup;
		}

		public Map<String, String> call() throws Exception {
			
			// The object's key, not its display name, identifies it to the lookup.
			return savedSearchLookup.savedSearchLookup(endpoint, netsuiteObject.getKey());
		}	
	}
	
	private static class ObjectConsumer implements Receiver<Map<String, String>> {
	    private final SaveSearchModel model;

	    public ObjectConsumer(SaveSearchModel model) {
	        this.model = model;
	    }

	    public void handle(Map<String, String> received) {
	        // The lookup result is stored on the model exactly as received.
	        model.setSavedSearch(received);
	    }
	}
}
