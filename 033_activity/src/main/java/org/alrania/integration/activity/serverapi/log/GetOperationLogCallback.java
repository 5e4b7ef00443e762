/*
 * Callback through which an operation log request hands back its retrieved entries as a list;
 * failures arrive through the inherited ServerCallback.
 */
package org.alrania.integration.activity.serverapi.log;

import java.util.List;

import org.alrania.integration.activity.client.log.OperationLogEntry;
import org.alrania.integration.client.server.ServerCallback;

public interface GetOperationLogCallback extends ServerCallback
{
    void logWasRetrieved(List<OperationLogEntry> resp);
}
