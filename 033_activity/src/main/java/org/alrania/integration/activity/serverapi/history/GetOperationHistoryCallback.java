/*
 * Server callback that receives the retrieved operation log entries as a List of
 * OperationLogEntry.
 */
package org.alrania.integration.activity.serverapi.history;

import java.util.List;

import org.alrania.integration.activity.client.log.OperationLogEntry;
import org.alrania.integration.client.server.ServerCallback;

public interface GetOperationHistoryCallback extends ServerCallback {
    void historyWasRetrieved(List<OperationLogEntry> entries);
}
