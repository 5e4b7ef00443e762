/*
 * History query that adds a time window, a transfer size filter and a sort order to the shared
 * ActivityRequest fields, all public, volatile and null until set.
 */
package org.alrania.integration.activity.serverapi.history;

import org.alrania.integration.activity.client.filter.TimeWindowFilter;
import org.alrania.integration.activity.client.filter.TransferSizeFilter;
import org.alrania.integration.activity.serverapi.ActivityRequest;
import org.alrania.util.SortOrder;

public final class HistoryRequest extends ActivityRequest {
    public volatile TimeWindowFilter timeFilter;
    public volatile TransferSizeFilter transferSizeFilter;
    public volatile SortOrder sortOrder;
}
