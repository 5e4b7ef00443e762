/*
 * Prepares a connector endpoint for export by blanking its "password" property through the
 * post-export manager.
 */
package org.alrania.integration.data.connector;

import org.alrania.application.extension.ExtensionObjectConstructor;
import org.alrania.integration.client.project.jitterpack.ExportItemPreparer;
import org.alrania.integration.client.project.jitterpack.PostExportManager;

public final class ConnectorEndpointPreparer extends ExportItemPreparer {

	private final ConnectorEndpoint endpoint;

	@ExtensionObjectConstructor
	public ConnectorEndpointPreparer(ConnectorEndpoint endpoint) {
		this.endpoint = endpoint;
	}

	@Override
	public void prepareItem(PostExportManager manager) {
		// Uses the property key that EBSEndpoint and MSAXEndpoint list as "password".
		blankOutPassword(endpoint, "password", manager);
	}

}
