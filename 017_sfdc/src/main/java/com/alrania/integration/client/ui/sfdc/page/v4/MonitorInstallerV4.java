/*
 * Connects a Salesforce item page to the integration server's operation log and queue. It builds
 * monitor APIs from the server calls for both providers and installs an OperationMonitor on the
 * page, after which the page lays itself out through that monitor.
 */
package com.alrania.integration.client.ui.sfdc.page.v4;

import org.alrania.integration.activity.serverapi.log.OperationLogProvider;
import org.alrania.integration.activity.serverapi.queue.OperationQueueProvider;
import org.alrania.integration.activity.ui.monitor.OperationMonitor;
import org.alrania.integration.activity.ui.monitor.OperationMonitorApis;
import org.alrania.integration.client.server.IntegrationServer;

public final class MonitorInstallerV4 {

	public static void installMonitor(AbstractSalesforceItemPageV4<?> page) {
		IntegrationServer server = IntegrationServer.getInstance();
		OperationMonitorApis localServerApis = new OperationMonitorApis(
				server.getServerCall(OperationLogProvider.class),
				server.getServerCall(OperationQueueProvider.class));

		page.installMonitoring(new OperationMonitor(localServerApis));
	}

	private MonitorInstallerV4() {
		// do not instantiate
	}

}
