/*
 * Callback with a single no-argument notice that the system queue was deleted.
 */
package org.alrania.integration.activity.serverapi.queue;

import org.alrania.integration.client.server.ServerCallback;

public interface DeleteSystemQueueCallback extends ServerCallback
{
    void systemQueueWasDeleted();
}
