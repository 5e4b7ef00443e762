/*
 * Server callback that receives the retrieved source history as a List of SourceHistoryEntry.
 */
package org.alrania.integration.activity.serverapi.history;

import java.util.List;

import org.alrania.integration.activity.client.history.SourceHistoryEntry;
import org.alrania.integration.client.server.ServerCallback;

public interface GetSourceHistoryCallback extends ServerCallback {
    void historyWasRetrieved(List<SourceHistoryEntry> entries);
}
