/*
 * Tests an LDAP location as a source or a target. Each overload creates a callback remembering the
 * entity, asks the server to test the stored location, and returns the callback for
 * LocationConnectionTester to block on. A success result comes only from the connected
 * notification; exceptions raised while waiting become error results in the base class.
 */
package org.alrania.integration.client.ui.interchange.location;

import org.alrania.integration.client.datalocation.connection.serverapi.LdapConnectionCallback;
import org.alrania.integration.client.datalocation.connection.serverapi.TestSourceConnectionApi;
import org.alrania.integration.client.datalocation.connection.serverapi.TestTargetConnectionApi;
import org.alrania.integration.client.server.ResultProducingServerCallback;
import org.alrania.integration.data.entity.IntegrationEntity;
import org.alrania.integration.data.entity.Source;
import org.alrania.integration.data.entity.Target;
import org.alrania.integration.data.location.LdapLocation;
import org.alrania.integration.data.test.TestConnectionResult;

public final class LdapConnectionTester extends LocationConnectionTester<LdapLocation> {

	public LdapConnectionTester(LdapLocation location) {
		super(location);
	}

	@Override
	protected ResultProducingServerCallback<TestConnectionResult> makeServerCall(Source source, TestSourceConnectionApi serverApi) {
		InternalCallback callback = new InternalCallback(source);
		serverApi.testLdap(source, location, callback);
		return callback;
	}

	@Override
	protected ResultProducingServerCallback<TestConnectionResult> makeServerCall(Target target, TestTargetConnectionApi serverApi) {
		InternalCallback callback = new InternalCallback(target);
		serverApi.testLdap(target, location, callback);
		return callback;
	}

	/**
	 * Keeps the entity under test so that the success result it reports names the right source or
	 * target.
	 */
	private static class InternalCallback extends ResultProducingServerCallback<TestConnectionResult> implements LdapConnectionCallback {

		private final IntegrationEntity entity;

		public InternalCallback(IntegrationEntity entity) {
			this.entity = entity;
		}

		/**
		 * Being called at all means success; the entity's success result is passed to the
		 * inherited set.
		 */
		@Override
		public void connected() {
			set(TestConnectionResult.success(entity));
		}
	}
}
