/*
 * Combines the inherited name and maximum-entries filters with a status filter for the queue view.
 * The navigation control copies all three filters into the queue model. The class also maps table
 * columns to the filter UI that edits them.
 */
package org.alrania.integration.activity.ui.queue;

import org.alrania.integration.activity.client.log.OperationLogEntry;
import org.alrania.integration.activity.client.queue.QueueStatusFilter;
import org.alrania.integration.activity.ui.MaxQueueEntriesToFetchPreference;
import org.alrania.integration.activity.ui.component.filter.ActivityEntryFilterUi;
import org.alrania.integration.activity.ui.component.filter.MaxEntriesCompositeFilter;
import org.alrania.integration.activity.ui.log.OperationLogTableColumn;
import org.alrania.ui.widget.table.TableColumnMetaData;

final class QueueFilters extends MaxEntriesCompositeFilter<OperationLogEntry> {

    private final QueueStatusFilterUi statusFilter;

    @SuppressWarnings("synthetic-access")
    public QueueFilters() {
        super(
            PackageResources.FILTER_TITLE,
            new MaxQueueEntriesToFetchPreference().get());

        statusFilter = new QueueStatusFilterUi();
        addFilter(statusFilter);
    }

    public QueueStatusFilter getStatusFilter() {
        return statusFilter.getFilter();
    }

    /**
     * OPERATION maps to the name filter and STATUS to the status filter. Any other column, such as
     * TIME_RECEIVED or FROM, yields null.
     */
    public ActivityEntryFilterUi<OperationLogEntry> getFilterForColumn(TableColumnMetaData column) {
        if (column == OperationLogTableColumn.OPERATION) {
            return getNameFilterUi();
        } else if (column == OperationLogTableColumn.STATUS) {
            return statusFilter;
        }

        return null;
    }
}
