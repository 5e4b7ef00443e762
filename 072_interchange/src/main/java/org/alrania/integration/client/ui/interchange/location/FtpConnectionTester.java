/*
 * Tests an FTP location as a source or a target. Each overload builds a TestFileLocationCallback
 * tied to the entity, hands it to the server's FTP test along with the stored location, and
 * returns it straight away. LocationConnectionTester then blocks on that callback and turns any
 * exception into an error result for the same entity.
 */
package org.alrania.integration.client.ui.interchange.location;

import org.alrania.integration.client.datalocation.connection.serverapi.TestSourceConnectionApi;
import org.alrania.integration.client.datalocation.connection.serverapi.TestTargetConnectionApi;
import org.alrania.integration.client.server.ResultProducingServerCallback;
import org.alrania.integration.data.entity.Source;
import org.alrania.integration.data.entity.Target;
import org.alrania.integration.data.location.FtpLocation;
import org.alrania.integration.data.test.TestConnectionResult;

public final class FtpConnectionTester extends LocationConnectionTester<FtpLocation> {

	public FtpConnectionTester(FtpLocation location) {
		super(location);
	}

	@Override
	protected ResultProducingServerCallback<TestConnectionResult> makeServerCall(Source source, TestSourceConnectionApi serverApi) {
		TestFileLocationCallback callback = new TestFileLocationCallback(source);
		serverApi.testFtp(source, location, callback);
		return callback;
	}

	@Override
	protected ResultProducingServerCallback<TestConnectionResult> makeServerCall(Target target, TestTargetConnectionApi serverApi) {
		TestFileLocationCallback callback = new TestFileLocationCallback(target);
		serverApi.testFtp(target, location, callback);
		return callback;
	}
}
