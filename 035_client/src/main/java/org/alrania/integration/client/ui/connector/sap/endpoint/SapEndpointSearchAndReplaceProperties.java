/*
 * Declares the three extra SAP connection parameters, by display label and property key, as text
 * that search and replace may change.
 */
package org.alrania.integration.client.ui.connector.sap.endpoint;

import org.alrania.integration.client.entity.search.ReplaceableKeyValueStringProperty;
import org.alrania.integration.client.ui.connector.EndpointSearchAndReplaceMetaData;

public final class SapEndpointSearchAndReplaceProperties extends EndpointSearchAndReplaceMetaData {

	public SapEndpointSearchAndReplaceProperties() {
		// The keys must match those that AdditionalSapParamsPanel stores in the connection
		// properties, or the searched values would not be the edited ones.
		super(
				new ReplaceableKeyValueStringProperty("System number", "systemnumber"),
				new ReplaceableKeyValueStringProperty("Client", "client"), 
				new ReplaceableKeyValueStringProperty("Lang", "lang"));
	}
}
