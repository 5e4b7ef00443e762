/*
 * Receives, as an immutable list of FetchXml, the saved queries
 * MSCrmDesignInfoProvider.getSavedQueries returns for one entity.
 */
package org.alrania.integration.client.connector.mscrm.serverapi;

import com.google.common.collect.ImmutableList;

import org.alrania.integration.client.server.ServerCallback;
import org.alrania.integration.mscrm.query.FetchXml;

public interface GetSavedQueriesCallback extends ServerCallback {

  void gotQueries(ImmutableList<FetchXml> queries);
}
