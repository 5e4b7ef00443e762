/*
 * Navigation bar for the source history half. It owns a SourceHistoryFilters and copies its values
 * into the model whenever they change. It asks the controller to download when records are
 * requested.
 */
package org.alrania.integration.activity.ui.history;

import org.alrania.integration.activity.client.history.SourceHistoryEntry;
import org.alrania.integration.activity.ui.component.filter.FilteredNavigationControl;

final class SourceHistoryNavigationControl extends FilteredNavigationControl<SourceHistoryEntry> {

	private final SourceHistoryModel model;
	private final SourceHistoryController controller;

	public SourceHistoryNavigationControl(SourceHistoryModel model,
	        SourceHistoryController controller) {

		this.model = model;
		this.controller = controller;
		setFilters(new SourceHistoryFilters());
	}

	@Override
	public void filtersChanged() {
		// Filters are copied first, so the model's filtersChanged handling sees the new values.
		applyFiltersToModel();
		model.filtersChanged();
	}

	public void applyFiltersToModel() {
		SourceHistoryFilters filters = getFilters();
		model.setMaxEntriesFilter(filters.getMaxEntriesToGetFilter());
		model.setNameFilter(filters.getNameFilter());
		model.setTimeWindowFilter(filters.getTimeFilter());
		model.setSizeFilter(filters.getFileSizeFilter());
	}

	@Override
	public SourceHistoryFilters getFilters() {
		// The constructor installs a SourceHistoryFilters, which this cast relies on.
		return (SourceHistoryFilters) super.getFilters();
	}

	@Override
	public void onRecordsRequested() {
		controller.downloadHistory();
	}

	@Override
	public String getTitle() {
		return PackageResources.SOURCE_TITLE;
	}
}
