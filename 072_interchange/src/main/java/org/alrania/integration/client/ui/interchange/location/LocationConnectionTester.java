/*
 * Tests whether a data location can be reached for a given source or target. forLocation picks the
 * subclass that matches the location's type. asSourceConnectionTester and asTargetConnectionTester
 * wrap the tester as a ConnectionTester whose testConnection calls the subclass's makeServerCall
 * to start the server request and get a callback. It then blocks in waitForResult until that
 * callback yields a result. Subclasses only start the request, while waiting and error handling
 * stay here, shared by both the source and target paths.
 */
package org.alrania.integration.client.ui.interchange.location;

import com.google.common.base.Preconditions;

import org.alrania.integration.client.datalocation.connection.serverapi.TestSourceConnectionApi;
import org.alrania.integration.client.datalocation.connection.serverapi.TestTargetConnectionApi;
import org.alrania.integration.client.server.ResultProducingServerCallback;
import org.alrania.integration.client.ui.interchange.testconnection.ConnectionTester;
import org.alrania.integration.data.entity.IntegrationEntity;
import org.alrania.integration.data.entity.Source;
import org.alrania.integration.data.entity.Target;
import org.alrania.integration.data.location.DataLocation;
import org.alrania.integration.data.location.DatabaseLocation;
import org.alrania.integration.data.location.FileShareLocation;
import org.alrania.integration.data.location.FtpLocation;
import org.alrania.integration.data.location.HttpLocation;
import org.alrania.integration.data.location.LdapLocation;
import org.alrania.integration.data.location.LocalFileLocation;
import org.alrania.integration.data.location.TemporaryStorageLocation;
import org.alrania.integration.data.test.TestConnectionResult;
import org.alrania.integration.data.test.TestResultException;

public abstract class LocationConnectionTester<T extends DataLocation> {

	/**
	 * Chooses the subclass from the location's reported type; each cast assumes the object's class
	 * matches that type. Any type without a case here throws a RuntimeException naming it.
	 */
	public static LocationConnectionTester<?> forLocation(DataLocation location) {
		switch (location.getDataLocationType()) {
		case Database:
			return new DatabaseConnectionTester((DatabaseLocation) location);
		case FTP:
			return new FtpConnectionTester((FtpLocation) location);
		case FileShare:
			return new FileShareConnectionTester((FileShareLocation) location);
		case TemporaryStorage:
			return new TemporaryStorageConnectionTester((TemporaryStorageLocation) location);
		case LocalFile:
			return new LocalFileConnectionTester((LocalFileLocation) location);
		case HTTP:
			return new HttpConnectionTester((HttpLocation) location);
		case LDAP:
			return new LdapConnectionTester((LdapLocation) location);
		default:
			throw new RuntimeException("Unexpected location type: " + location.getDataLocationType());
		}
	}

	protected final T location;

	protected LocationConnectionTester(T location) {
		// A null location fails at once with a NullPointerException labelled "location", so
		// subclasses can use the field without checking it.
		this.location = Preconditions.checkNotNull(location, "location");
	}

	public final ConnectionTester asSourceConnectionTester(final Source source, final TestSourceConnectionApi serverApi) {
		// Nothing is sent to the server until testConnection runs; each run makes a fresh server
		// call and callback, so the same tester can be run again.
		return new ConnectionTester() {

			@Override
			public TestConnectionResult testConnection() {
				return testSource(source, serverApi);
			}
		};
	}

	private TestConnectionResult testSource(Source source, TestSourceConnectionApi serverApi) {
		return waitForResult(source, makeServerCall(source, serverApi));
	}

	protected abstract ResultProducingServerCallback<TestConnectionResult> makeServerCall(Source source, TestSourceConnectionApi serverApi);

	public final ConnectionTester asTargetConnectionTester(final Target target, final TestTargetConnectionApi serverApi) {
		return new ConnectionTester() {

			@Override
			public TestConnectionResult testConnection() {
				return testTarget(target, serverApi);
			}
		};
	}

	private TestConnectionResult testTarget(Target target, TestTargetConnectionApi serverApi) {
		return waitForResult(target, makeServerCall(target, serverApi));
	}

	protected abstract ResultProducingServerCallback<TestConnectionResult> makeServerCall(Target target, TestTargetConnectionApi serverApi);

	/**
	 * orNull turns an absent result into null, so callers must accept null. Anything awaitResult
	 * throws is wrapped in a TestResultException and returned as an error result for the same
	 * entity instead of propagating.
	 */
	private TestConnectionResult waitForResult(IntegrationEntity entity, ResultProducingServerCallback<TestConnectionResult> callback) {
		try {
			return callback.awaitResult().orNull();
		} catch (Exception ex) {
			return TestConnectionResult.error(entity, new TestResultException(ex));
		}
	}
}
