/*
 * Callback that receives the retrieved queue contents, typed as the same OperationLogEntry records
 * used for the operation log.
 */
package org.alrania.integration.activity.serverapi.queue;

import java.util.List;

import org.alrania.integration.activity.client.log.OperationLogEntry;
import org.alrania.integration.client.server.ServerCallback;

public interface GetOperationQueueCallback extends ServerCallback
{
    void queueWasRetrieved(List<OperationLogEntry> queueEntries);
}
