/*
 * Wraps a NetSuite connector object created from a name, exposing its key and using its name as
 * the display text.
 */
package org.alrania.integration.client.ui.connector.netsuite.search.wizard;

import org.alrania.integration.jitterbitconnector.netsuite.NetSuiteConnectorObject;

/**
 * Represents a custom search object.
 */
public class NetSuiteCustomSearchObject {

	private final NetSuiteConnectorObject customSearchObject;

	NetSuiteCustomSearchObject(String name) {
		customSearchObject = new NetSuiteConnectorObject(name);
	}

	public NetSuiteConnectorObject getNetSuiteConnectorObject() {
		return customSearchObject;
	}

	public String getKey() {
		return customSearchObject.getKey();
	}

	/**
	 * Display text is the wrapped object's name, not its key.
	 */
	@Override
	public String toString() {
		return customSearchObject.getName();
	}
}
