/*
 * Activity-entry filter that keeps log entries whose log status matches a chosen queue status, or
 * keeps every entry when no status was given.
 */
package org.alrania.integration.activity.client.queue;

import org.alrania.integration.activity.client.filter.ActivityEntryFilter;
import org.alrania.integration.activity.client.log.OperationLogEntry;

/**
 * Filters by queue status.
 */
public final class QueueStatusFilter extends ActivityEntryFilter {

    private final QueueStatus status;

    public QueueStatusFilter(final QueueStatus status) {
        this.status = status;
    }

    public QueueStatus getQueueStatus() {
        return status;
    }

    @Override
    public boolean isValid(final OperationLogEntry entry) {
        final QueueStatus status = getQueueStatus();
        // A null status accepts all entries; otherwise a RUNNING filter keeps only entries whose
        // getLogStatus() is the same reference as LogStatus.RUNNING.
        return status == null || status.toLogStatus() == entry.getLogStatus();
    }
}
