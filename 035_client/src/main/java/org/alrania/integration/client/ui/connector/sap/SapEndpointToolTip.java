/*
 * Builds the tooltip for an SAP endpoint: the entries added by the base class, plus the host and
 * user name taken from its connection parameters when it has any.
 */
package org.alrania.integration.client.ui.connector.sap;

import org.alrania.integration.data.connector.SapEndpoint;
import org.alrania.integration.jitterbitconnector.EndpointParameters;
import org.alrania.integration.uidelegate.entity.tooltip.IntegrationEntityToolTip;

public final class SapEndpointToolTip extends IntegrationEntityToolTip {

	public SapEndpointToolTip(SapEndpoint entity) {
		super(entity);
		addConnectionParams(entity);
	}

	private void addConnectionParams(SapEndpoint endpoint) {
		EndpointParameters params = endpoint.getConnectionParameters();
		// An endpoint without connection parameters keeps only the base tooltip entries.
		if (params == null) {
			return;
		}
		addEntry("Host", params.getServer().getHost());
		addEntry("User", params.getUserCredentials().getUsername());
	}
}
