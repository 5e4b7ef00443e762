package org.alrania.integration.activity.ui.history;

import org.alrania.integration.activity.client.filter.TimeWindowFilter;
import org.alrania.integration.activity.client.filter.TransferSizeFilter;
import org.alrania.integration.activity.client.history.SourceHistoryEntry;
import org.alrania.integration.activity.ui.MaxHistoryEntriesToFetchPreference;
import org.alrania.integration.activity.ui.component.filter.ActivityEntryFilterUi;
import org.alrania.integration.activity.ui.component.filter.MaxEntriesCompositeFilter;
import org.alrania.integration.activity.ui.component.filter.TimeWindowFilterUi;
import org.alrania.integration.activity.ui.component.filter.TransferSizeFilterUi;
import org.alrania.ui.widget.table.TableColumnMetaData;

/**
 * Filter set for the source history table: the inherited max-entries and name filters plus a
 * time-window filter and a file-size filter. getFilterForColumn maps table columns to the filter
 * UI that edits them.
 */
final class SourceHistoryFilters extends MaxEntriesCompositeFilter<SourceHistoryEntry> {

	private final TimeWindowFilterUi<SourceHistoryEntry> timeWindowFilter =
			new TimeWindowFilterUi<SourceHistoryEntry>();

	private final TransferSizeFilterUi<SourceHistoryEntry> fileSizeFilter =
			new TransferSizeFilterUi<SourceHistoryEntry>(PackageResources.SourceFilter.FILE_SIZE);

	public SourceHistoryFilters() {
		super(PackageResources.SourceFilter.TITLE,
			new MaxHistoryEntriesToFetchPreference().get());
		addFilter(timeWindowFilter);
		addFilter(fileSizeFilter);
	}

	public TimeWindowFilter getTimeFilter() {
		return timeWindowFilter.getFilter();
	}

	public TransferSizeFilter getFileSizeFilter() {
		// An inactive size filter gives null, so SourceHistoryModel leaves it out of both its
		// composite filter and the server request.
		return fileSizeFilter.isActive() ? fileSizeFilter.getFilter() : null;
	}

	/**
	 * Columns are matched by identity against the table model's constants. Any other column gets
	 * null, meaning it has no filter.
	 */
	public ActivityEntryFilterUi<SourceHistoryEntry> getFilterForColumn(TableColumnMetaData column) {
		if (column == SourceHistoryTableModel.OPERATION)
			return getNameFilterUi();

		if (column == SourceHistoryTableModel.FILE_SIZE)
			return fileSizeFilter;

		if (column == SourceHistoryTableModel.TIMESTAMP)
			return timeWindowFilter;

		return null;
	}
}
