/*
 * Search-and-replace metadata for EBS endpoints, passing the Connect URL, stored under the key
 * "connecturl", to the endpoint metadata superclass as a replaceable property.
 */
package org.alrania.integration.client.ui.connector.ebs.endpoint;

import org.alrania.integration.client.entity.search.ReplaceableKeyValueStringProperty;
import org.alrania.integration.client.ui.connector.EndpointSearchAndReplaceMetaData;

public final class EBSEndpointSearchAndReplaceProperties extends EndpointSearchAndReplaceMetaData {

    public EBSEndpointSearchAndReplaceProperties() {
        super(new ReplaceableKeyValueStringProperty("Connect URL", "connecturl"));
    }
}
