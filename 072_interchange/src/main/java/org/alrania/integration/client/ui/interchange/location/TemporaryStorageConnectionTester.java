/*
 * Tests a temporary storage location as a source or a target. Each overload builds a
 * TestFileLocationCallback for the entity, starts the server's temporary storage test with the
 * stored location and returns the callback without waiting. LocationConnectionTester then blocks
 * on it, returns its result or null, and turns any exception into an error result naming the same
 * source or target.
 */
package org.alrania.integration.client.ui.interchange.location;

import org.alrania.integration.client.datalocation.connection.serverapi.TestSourceConnectionApi;
import org.alrania.integration.client.datalocation.connection.serverapi.TestTargetConnectionApi;
import org.alrania.integration.client.server.ResultProducingServerCallback;
import org.alrania.integration.data.entity.Source;
import org.alrania.integration.data.entity.Target;
import org.alrania.integration.data.location.TemporaryStorageLocation;
import org.alrania.integration.data.test.TestConnectionResult;

public final class TemporaryStorageConnectionTester extends LocationConnectionTester<TemporaryStorageLocation> {

	public TemporaryStorageConnectionTester(TemporaryStorageLocation location) {
		super(location);
	}

	@Override
	protected ResultProducingServerCallback<TestConnectionResult> makeServerCall(Source source, TestSourceConnectionApi serverApi) {
		TestFileLocationCallback callback = new TestFileLocationCallback(source);
		serverApi.testTemporaryStorage(source, location, callback);
		return callback;
	}

	@Override
	protected ResultProducingServerCallback<TestConnectionResult> makeServerCall(Target target, TestTargetConnectionApi serverApi) {
		TestFileLocationCallback callback = new TestFileLocationCallback(target);
		serverApi.testTemporaryStorage(target, location, callback);
		return callback;
	}
}
