/*
 * Callback that receives operation progress messages as a list in each delivery, with failures
 * reported through the inherited ServerCallback.
 */
package org.alrania.integration.activity.serverapi.progress;

import java.util.List;

import org.alrania.integration.activity.client.progress.OperationProgressMessage;
import org.alrania.integration.client.server.ServerCallback;

public interface OperationProgressCallback extends ServerCallback
{
    void handleProgressMessages(List<OperationProgressMessage> messages);
}
