/*
 * Tests a database location as either a source or a target. Each makeServerCall builds a callback
 * bound to the entity, starts the server's database test with the stored location and returns the
 * callback at once, so that the base class can wait on it. A success result is produced only
 * through the connected notification; the base class turns failures thrown while waiting into
 * error results.
 */
package org.alrania.integration.client.ui.interchange.location;

import org.alrania.integration.client.datalocation.connection.serverapi.DatabaseConnectionCallback;
import org.alrania.integration.client.datalocation.connection.serverapi.TestSourceConnectionApi;
import org.alrania.integration.client.datalocation.connection.serverapi.TestTargetConnectionApi;
import org.alrania.integration.client.server.ResultProducingServerCallback;
import org.alrania.integration.data.entity.IntegrationEntity;
import org.alrania.integration.data.entity.Source;
import org.alrania.integration.data.entity.Target;
import org.alrania.integration.data.location.DatabaseLocation;
import org.alrania.integration.data.test.TestConnectionResult;
import org.alrania.integration.database.BeginEndQuote;

public final class DatabaseConnectionTester extends LocationConnectionTester<DatabaseLocation> {

	public DatabaseConnectionTester(DatabaseLocation location) {
		super(location);
	}

	@Override
	protected ResultProducingServerCallback<TestConnectionResult> makeServerCall(Source source, TestSourceConnectionApi serverApi) {
		InternalCallback callback = new InternalCallback(source);
		serverApi.testDatabase(source, location, callback);
		return callback;
	}

	@Override
	protected ResultProducingServerCallback<TestConnectionResult> makeServerCall(Target target, TestTargetConnectionApi serverApi) {
		InternalCallback callback = new InternalCallback(target);
		serverApi.testDatabase(target, location, callback);
		return callback;
	}

	/**
	 * Keeps the source or target under test so that the success result names it.
	 */
	private static class InternalCallback extends ResultProducingServerCallback<TestConnectionResult> implements DatabaseConnectionCallback {

		private final IntegrationEntity entity;

		public InternalCallback(IntegrationEntity entity) {
			this.entity = entity;
		}

		/**
		 * The quote type the server reports is ignored here; reaching this method alone counts as
		 * success, and the result goes to the inherited set.
		 */
		@Override
		public void connected(BeginEndQuote quoteType) {
			set(TestConnectionResult.success(entity));
		}
	}
}
