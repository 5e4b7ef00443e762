/*
 * Callback told that queue entries were deleted, receiving their ids as a long array.
 */
package org.alrania.integration.activity.serverapi.queue;

import org.alrania.integration.client.server.ServerCallback;

public interface DeleteQueueEntriesCallback extends ServerCallback
{
    void entriesWereDeleted(long[] toDelete);
}
