/*
 * Mutable request for an operation log query, carrying status, message and time window filters, a
 * last log id and a sort order. Every field is volatile, so a value written by one thread is
 * visible to another thread that reads the request later.
 */
package org.alrania.integration.activity.serverapi.log;

import org.alrania.integration.activity.client.filter.TimeWindowFilter;
import org.alrania.integration.activity.client.log.LogStatusFilter;
import org.alrania.integration.activity.client.log.MessageFilter;
import org.alrania.integration.activity.serverapi.ActivityRequest;
import org.alrania.util.SortOrder;

public final class OperationLogRequest extends ActivityRequest
{
    public volatile LogStatusFilter statusFilter;

    public volatile MessageFilter messageFilter;

    public volatile TimeWindowFilter timeFilter;

    /**
     * Holds -1 until a caller sets a log id.
     */
    public volatile long lastLogId = -1;

    public volatile SortOrder sortOrder;
}
