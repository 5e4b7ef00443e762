/*
 * Creates connection testers for targets. The filter limits applicable items to entities of type
 * Target, and each tester is built from the target's location and bound to the given server API.
 */
package org.alrania.integration.client.ui.interchange.entity.target;

import org.alrania.integration.client.datalocation.connection.serverapi.TestTargetConnectionApi;
import org.alrania.integration.client.ui.interchange.location.LocationConnectionTester;
import org.alrania.integration.client.ui.interchange.testconnection.ConnectionTester;
import org.alrania.integration.client.ui.interchange.testconnection.ConnectionTesterFactory;
import org.alrania.integration.data.entity.EntityType;
import org.alrania.integration.data.entity.IntegrationEntity;
import org.alrania.integration.data.entity.Target;
import org.alrania.integration.data.functors.EntityFilter;
import org.alrania.integration.data.functors.EntityFilters;

public final class TargetConnectionTesterFactory implements ConnectionTesterFactory {

	private final TestTargetConnectionApi serverApi;


	public TargetConnectionTesterFactory(TestTargetConnectionApi serverApi) {
		this.serverApi = serverApi;
	}

	public EntityFilter getApplicableItemsFilter() {
		return EntityFilters.allOfType(EntityType.Target);
	}

	@Override
	public ConnectionTester getConnectionTester(IntegrationEntity entity) {
		// Entities outside the filter would fail this cast with ClassCastException. The location
		// is read at call time, so the tester uses whatever location the target holds when this
		// method is called.
		Target target = (Target) entity;
		return LocationConnectionTester.forLocation(target.getLocation())
				.asTargetConnectionTester(target, serverApi);
	}

}
