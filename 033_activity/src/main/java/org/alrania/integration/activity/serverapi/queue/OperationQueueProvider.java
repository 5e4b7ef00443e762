/*
 * Server call contract for the operation queue: fetch entries matching an OperationQueueRequest,
 * delete chosen entries by id, or delete the whole system queue. Each method reports success or
 * failure through its own callback type.
 */
package org.alrania.integration.activity.serverapi.queue;

import org.alrania.integration.client.server.ServerCall;

public interface OperationQueueProvider extends ServerCall
{
    void getOperationQueue(OperationQueueRequest req,
                           GetOperationQueueCallback c);

    void deleteQueueEntries(long[] entriesToDelete,
                            DeleteQueueEntriesCallback c);

    void deleteSystemQueue(DeleteSystemQueueCallback c);
}
