/*
 * Server call that can fetch source history for a HistoryRequest and delete history entries by
 * operation instance id, with results delivered through callbacks.
 */
package org.alrania.integration.activity.serverapi.history;

import org.alrania.integration.client.server.ServerCall;

public interface SourceHistoryProvider extends ServerCall {
    void getSourceHistory(HistoryRequest request, GetSourceHistoryCallback callback);
    void deleteSourceHistoryEntries(long[] opInstanceIds, DeleteSourceHistoryCallback callback);
}
