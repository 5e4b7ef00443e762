/*
 * Loads the search record for a chosen NetSuite object on a Swing worker and hands it to the query
 * builder model. prepareModel pairs a producer, which builds the record from the endpoint, the
 * object and two lookups, with a consumer, which stores the record on the model, and runs them as
 * one Computation. A wait message is shown while it runs, and failures go to the error log at
 * attention level instead of reaching the model.
 */
package org.alrania.integration.client.ui.connector.netsuite.search.wizard;

import java.util.concurrent.Callable;

import org.alrania.application.errorlog.ErrorLevel;
import org.alrania.application.ui.job.Computation;
import org.alrania.integration.client.ui.connector.netsuite.lookup.NetSuiteCustomFieldsQueryBuilderLookup;
import org.alrania.integration.client.ui.connector.netsuite.lookup.NetSuiteDefinitionQueryBuilderLookup;
import org.alrania.integration.client.ui.connector.netsuite.search.record.NetSuiteSearchAdvancedFactory;
import org.alrania.integration.client.ui.connector.netsuite.search.record.NetSuiteSearchRecord;
import org.alrania.integration.data.connector.NetSuiteEndpoint;
import org.alrania.integration.jitterbitconnector.netsuite.NetSuiteConnectorObject;
import org.alrania.system.callback.Receiver;
import org.alrania.ui.wait.WaitService;

/**
 * Looks up the search definitions of a NetSuite object in the background and
 * sets the resulting search record on the model.
 */
final class ModelPreparer {

	public static void prepareModel(
			QueryBuilderModel model,
			NetSuiteEndpoint endpoint,
			NetSuiteConnectorObject netsuiteObject,
			NetSuiteDefinitionQueryBuilderLookup searchDefLookup,
			NetSuiteCustomFieldsQueryBuilderLookup customFieldsLookup,
			WaitService waitService)
	{
		// The model only changes once the consumer receives the record, so callers must not expect
		// setSearchObject to have run when this method returns.
		Computation.<NetSuiteSearchRecord>create(
				new ObjectProducer(
						endpoint,
						netsuiteObject,
						searchDefLookup,
						customFieldsLookup),
				new ObjectConsumer(model))
			.swingWorkerBuilder()
			.withErrorLog(ErrorLevel.ATTENTION, ModelPreparer.class)
			.withWaitMessage(waitService, "Looking up search definitions")
			.buildAndExecute();
	}

	private static class ObjectProducer implements Callable<NetSuiteSearchRecord> {

		private final NetSuiteEndpoint endpoint;
		private final NetSuiteConnectorObject netsuiteObject;
		private final NetSuiteDefinitionQueryBuilderLookup searchDefLookup;
		private final NetSuiteCustomFieldsQueryBuilderLookup customFieldsLookup;

		public ObjectProducer(
				NetSuiteEndpoint endpoint,
				NetSuiteConnectorObject netsuiteObject,
				NetSuiteDefinitionQueryBuilderLookup searchDefLookup,
				NetSuiteCustomFieldsQueryBuilderLookup customFieldsLookup) {
			this.endpoint = endpoint;
			this.netsuiteObject = netsuiteObject;
			this.searchDefLookup = searchDefLookup;
			this.customFieldsLookup = customFieldsLookup;
		}

		@Override
		public NetSuiteSearchRecord call() throws Exception {
			// Every input is fixed at construction, so the record is built from exactly the values
			// passed to prepareModel.
			return NetSuiteSearchAdvancedFactory.newSearchRecord(
					endpoint,
					netsuiteObject,
					searchDefLookup,
					customFieldsLookup);
		}
	}

	private static class ObjectConsumer implements Receiver<NetSuiteSearchRecord> {

		private final QueryBuilderModel model;

		public ObjectConsumer(QueryBuilderModel model) {
			this.model = model;
		}

		@Override
		public void handle(NetSuiteSearchRecord arg) {
			// The model takes the new record as its search object.
			model.setSearchObject(arg);
		}
	}

	private ModelPreparer() { }
}
