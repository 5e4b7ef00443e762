/*
 * Declares which endpoint properties search and replace can reach: each pairs a display name with
 * a parameter key, so "WSDL Name" edits the "domain" value.
 */
package org.alrania.integration.client.ui.connector.msax.endpoint;

import org.alrania.integration.client.entity.search.ReplaceableKeyValueStringProperty;
import org.alrania.integration.client.ui.connector.EndpointSearchAndReplaceMetaData;

public final class MSAXEndpointSearchAndReplaceProperties extends EndpointSearchAndReplaceMetaData {

  public MSAXEndpointSearchAndReplaceProperties() {
    super(
        new ReplaceableKeyValueStringProperty("Service URL", "service_url"),
        new ReplaceableKeyValueStringProperty("WSDL Name", "domain"));
  }
}
