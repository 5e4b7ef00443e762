/*
 * Mutable queue request that adds a volatile status filter to ActivityRequest, so writes are
 * visible across threads.
 */
package org.alrania.integration.activity.serverapi.queue;

import org.alrania.integration.activity.client.queue.QueueStatusFilter;
import org.alrania.integration.activity.serverapi.ActivityRequest;

public final class OperationQueueRequest extends ActivityRequest
{
    public volatile QueueStatusFilter statusFilter;
}
