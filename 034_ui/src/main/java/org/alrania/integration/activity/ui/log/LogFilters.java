/*
 * A composite of three filter panels: log status, a time window on status changes, and message
 * text. The entry limit comes from the stored max-entries preference when the object is created.
 * Each getter returns the filter of one panel, and the time panel's change listeners can be
 * reached through addTimeWindowFilterListener.
 */
package org.alrania.integration.activity.ui.log;

import javax.swing.event.ChangeListener;

import org.alrania.integration.activity.client.filter.TimeWindowFilter;
import org.alrania.integration.activity.client.log.LogStatusFilter;
import org.alrania.integration.activity.client.log.MessageFilter;
import org.alrania.integration.activity.client.log.OperationLogEntry;
import org.alrania.integration.activity.ui.MaxLogEntriesToFetchPreference;
import org.alrania.integration.activity.ui.component.filter.ActivityEntryFilterUi;
import org.alrania.integration.activity.ui.component.filter.MaxEntriesCompositeFilter;
import org.alrania.integration.activity.ui.component.filter.TimeWindowFilterUi;

/**
 * Provides filter options.
 */
final class LogFilters extends MaxEntriesCompositeFilter<OperationLogEntry> {

    private final LogStatusFilterUi statusFilter = new LogStatusFilterUi();
    private final TimeWindowFilterUi<OperationLogEntry> timeWindowFilter;
    private final MessageFilterUi messageFilter;

    public LogFilters() {
        // The maximum entry count is read from the preference once, here, so later changes to that
        // preference do not reach this instance.
        super(PackageResources.FILTER_TITLE, new MaxLogEntriesToFetchPreference().get());

        addFilter(statusFilter);
        timeWindowFilter = new TimeWindowFilterUi<OperationLogEntry>("Time Filter");
        // The two bounds are labeled as limits on when an entry's status changed.
        timeWindowFilter.setFieldLabels("Status changed after", "Status changed before");
        addFilter(timeWindowFilter);
        messageFilter = new MessageFilterUi();
        addFilter(messageFilter);
    }

    public LogStatusFilter getStatusFilter() {
        return statusFilter.getFilter();
    }

    public TimeWindowFilter getTimeFilter() {
        return timeWindowFilter.getFilter();
    }

    /**
     * Only the time window panel forwards change listeners this way; status and message changes
     * are read through their getters.
     */
    public void addTimeWindowFilterListener(ChangeListener listener) {
        timeWindowFilter.addChangeListener(listener);
    }

    public MessageFilter getMessageFilter() {
        return messageFilter.getFilter();
    }

    @Override
    protected boolean useScrollPane() {
        return true;
    }

    /**
     * Every column index gives null here, whatever its value.
     */
    public ActivityEntryFilterUi<OperationLogEntry> getFilterForColumn(int columnIndex) {
        return null;
    }
}
