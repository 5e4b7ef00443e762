/*
 * Names connector objects for the name option labelled Key: a NetSuite object is named by its key,
 * and any other connector object by its ordinary name.
 */
package org.alrania.integration.client.ui.connector.netsuite.search.wizard;

import javax.annotation.Nullable;

import org.alrania.integration.client.ui.connector.wizard.NameOption;
import org.alrania.integration.jitterbitconnector.ConnectorObject;
import org.alrania.integration.jitterbitconnector.netsuite.NetSuiteConnectorObject;

/**
 * Name option that uses the key of a NetSuite object as its name.
 */
final class KeyAsNameOption implements NameOption {

	@Override
	@Nullable
	public String apply(@Nullable ConnectorObject connectorObject) {
		if (connectorObject instanceof NetSuiteConnectorObject) {
			NetSuiteConnectorObject netSuiteObject = (NetSuiteConnectorObject) connectorObject;
			return netSuiteObject.getKey();
		} else {
			// Fallback for any object that is not a NetSuiteConnectorObject.
			return connectorObject.getName();
		}
	}

	@Override
	public String getLabel() {
		return "Key";
	}
}
