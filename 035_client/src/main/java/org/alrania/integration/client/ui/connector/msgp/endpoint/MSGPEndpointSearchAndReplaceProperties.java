/*
 * Marks the two MSGP endpoint parameters, database name and service URL, as searchable and
 * replaceable, pairing each display label with the parameter key that AdditionalMSGPParamsPanel
 * reads and writes.
 */
package org.alrania.integration.client.ui.connector.msgp.endpoint;

import org.alrania.integration.client.entity.search.ReplaceableKeyValueStringProperty;
import org.alrania.integration.client.ui.connector.EndpointSearchAndReplaceMetaData;

public final class MSGPEndpointSearchAndReplaceProperties extends EndpointSearchAndReplaceMetaData {

	public MSGPEndpointSearchAndReplaceProperties() {
		super(
				new ReplaceableKeyValueStringProperty("Database Name", "databasename"),
				new ReplaceableKeyValueStringProperty("Service URL", "service_url")
		);
	}
}
