/*
 * Receives the immutable list of BasicEntityDetails that
 * MSCrmDesignInfoProvider.getObjectDescriptions produces for an endpoint, through gotDescriptions.
 */
package org.alrania.integration.client.connector.mscrm.serverapi;

import com.google.common.collect.ImmutableList;

import org.alrania.integration.client.server.ServerCallback;
import org.alrania.integration.mscrm.metadata.BasicEntityDetails;

public interface GetObjectDescriptionsCallback extends ServerCallback {

  void gotDescriptions(ImmutableList<BasicEntityDetails> objectNames);
}
