/*
 * Operation log model that adds a status filter and a message filter to the inherited name and
 * time filters, and records a time just after the newest received entry. On each non-empty batch
 * it picks the entry that LATEST_CHANGE_FIRST orders first and stores its status time plus one
 * second. getTimeOfLastEntry exposes that value, or null before any such batch.
 */
package org.alrania.integration.activity.ui.log;

import com.google.common.base.Preconditions;
import com.google.common.base.Predicate;

import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import org.alrania.integration.activity.ActivitySubject;
import org.alrania.integration.activity.client.ActivityEntry;
import org.alrania.integration.activity.client.filter.ActivityEntryFilter;
import org.alrania.integration.activity.client.filter.CompositeActivityEntryFilter;
import org.alrania.integration.activity.client.log.LogEntryComparator;
import org.alrania.integration.activity.client.log.LogStatusFilter;
import org.alrania.integration.activity.client.log.MessageFilter;
import org.alrania.integration.activity.client.log.OperationLogEntry;
import org.alrania.integration.activity.ui.AbstractOperationLogModel;

public final class OperationLogModel extends AbstractOperationLogModel {

    private LogStatusFilter statusFilter;
    private MessageFilter messageFilter;
    /**
     * -1 means no entry has been seen yet; getTimeOfLastEntry turns any negative value into null.
     */
    private long timeOfLastEntry = -1;
    
    public OperationLogModel(ActivitySubject activitySubject) {
        super(activitySubject);
        // Both filters start out built from null rather than being null, and the setters reject
        // null, so the composite filter never holds a null member.
        statusFilter = new LogStatusFilter(null);
        messageFilter = new MessageFilter(null);
    }

    @Override
    protected void newEntriesReceived(List<OperationLogEntry> newEntries) {
        updateTimeOfLatestEntry(newEntries);
    }
    
    private void updateTimeOfLatestEntry(List<OperationLogEntry> newEntries) {
        // A null or empty batch leaves the previously stored time unchanged.
        if (newEntries != null && !newEntries.isEmpty()) {
            // min returns the entry that LATEST_CHANGE_FIRST sorts first.
            OperationLogEntry logEntry = Collections.min(newEntries, LogEntryComparator.LATEST_CHANGE_FIRST);
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(logEntry.getStatusTime());
            // Example: a status time of 10:15:30.250 is stored as 10:15:31.250 in milliseconds.
            calendar.add(Calendar.SECOND, 1);
            this.timeOfLastEntry = calendar.getTimeInMillis();
        }
    }
    

    @Override
    protected Predicate<ActivityEntry> createCompositeFilter() {
        // The filter fields are read when this is called, so a filter replaced by a setter takes
        // effect only in composites built afterwards.
        return new CompositeActivityEntryFilter(new ActivityEntryFilter[] { statusFilter, getNameFilter(), getTimeFilter(), messageFilter });
    }

    public Date getTimeOfLastEntry() {
        return timeOfLastEntry >= 0 ? new Date(timeOfLastEntry) : null;
    }

    public LogStatusFilter getStatusFilter() {
        return statusFilter;
    }

    public void setStatusFilter(LogStatusFilter statusFilter) {
        this.statusFilter = Preconditions.checkNotNull(statusFilter);
    }

    public MessageFilter getMessageFilter() {
        return messageFilter;
    }

    public void setMessageFilter(MessageFilter messageFilter) {
        this.messageFilter = Preconditions.checkNotNull(messageFilter);
    }
}
