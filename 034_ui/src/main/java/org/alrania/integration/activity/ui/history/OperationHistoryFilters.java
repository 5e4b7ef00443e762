/*
 * Filter set for operation history. It combines a maximum entry count taken from the user
 * preference, the name filter supplied by the base class, a transfer size filter and a time window
 * filter. It also maps table columns to the filter UI that controls each one.
 */
package org.alrania.integration.activity.ui.history;

import org.alrania.integration.activity.client.filter.TimeWindowFilter;
import org.alrania.integration.activity.client.filter.TransferSizeFilter;
import org.alrania.integration.activity.client.log.OperationLogEntry;
import org.alrania.integration.activity.ui.MaxHistoryEntriesToFetchPreference;
import org.alrania.integration.activity.ui.component.filter.ActivityEntryFilterUi;
import org.alrania.integration.activity.ui.component.filter.MaxEntriesCompositeFilter;
import org.alrania.integration.activity.ui.component.filter.TimeWindowFilterUi;
import org.alrania.integration.activity.ui.component.filter.TransferSizeFilterUi;
import org.alrania.integration.activity.ui.log.OperationLogTableColumn;
import org.alrania.ui.widget.table.TableColumnMetaData;

final class OperationHistoryFilters extends MaxEntriesCompositeFilter<OperationLogEntry> {

	private final TransferSizeFilterUi<OperationLogEntry> transferSizeFilter;
	private final TimeWindowFilterUi<OperationLogEntry> timeWindowFilter;
	
	public OperationHistoryFilters() {
		// The maximum entry count is read from the preference once, here, and passed to the base
		// class.
		super(PackageResources.OperationFilter.TITLE, new MaxHistoryEntriesToFetchPreference().get());
		transferSizeFilter = new TransferSizeFilterUi<>(PackageResources.OperationFilter.TRANSFER_SIZE);
		timeWindowFilter = new TimeWindowFilterUi<>();
		addFilter(transferSizeFilter);
		addFilter(timeWindowFilter);
	}
	
	public TimeWindowFilter getTimeFilter() {
		return timeWindowFilter.getFilter();
	}
	
	public TransferSizeFilter getTransferSizeFilter() {
		// Null when the size filter is inactive. The model then leaves size out of both the local
		// composite filter and the server request, and any non-null value adds it to both.
		return transferSizeFilter.isActive() ? transferSizeFilter.getFilter() : null;
	}
	
	/**
	 * For example, TIME_STARTED and TIME_DONE both return the one time window filter. A column
	 * with no filter, such as DURATION, returns null.
	 */
	public ActivityEntryFilterUi<OperationLogEntry> getFilterForColumn(TableColumnMetaData data) {
		if (data == OperationLogTableColumn.OPERATION) {
			return getNameFilterUi();
		}
		if (data == OperationLogTableColumn.TRANSFER_SIZE) {
			return transferSizeFilter;
		} else if (data == OperationLogTableColumn.TIME_STARTED || data == OperationLogTableColumn.TIME_DONE) {
			return timeWindowFilter;
		}
		return null;
	}
}
