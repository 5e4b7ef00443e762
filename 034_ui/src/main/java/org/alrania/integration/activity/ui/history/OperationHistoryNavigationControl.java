/*
 * Navigation toolbar for operation history. It owns an OperationHistoryFilters, copies that filter
 * state into the model whenever the filters change, and asks the controller to download history
 * when records are requested.
 */
package org.alrania.integration.activity.ui.history;

import org.alrania.integration.activity.client.log.OperationLogEntry;
import org.alrania.integration.activity.ui.component.filter.FilteredNavigationControl;

final class OperationHistoryNavigationControl extends FilteredNavigationControl<OperationLogEntry> {

	private final OperationHistoryModel model;
	private final OperationHistoryController controller;
	
	public OperationHistoryNavigationControl(OperationHistoryModel model, OperationHistoryController controller) {
		this.model = model;
		this.controller = controller;
		setFilters(new OperationHistoryFilters());
	}
	
	@Override
	public void filtersChanged() {
		// The filters are copied into the model first, so the model's change handling sees the new
		// values.
		applyFiltersToModel();
		model.filtersChanged();
	}
	
	public void applyFiltersToModel() {
		OperationHistoryFilters filters = getFilters();
		model.setMaxEntriesFilter(filters.getMaxEntriesToGetFilter());
		model.setNameFilter(filters.getNameFilter());
		model.setTimeWindowFilter(filters.getTimeFilter());
		// An inactive size filter arrives here as null and clears the model's size filter.
		model.setSizeFilter(filters.getTransferSizeFilter());
	}
	
	@Override
	public OperationHistoryFilters getFilters() {
		// Relies on the constructor having installed an OperationHistoryFilters.
		return (OperationHistoryFilters) super.getFilters();
	}
	
	@Override
	public void onRecordsRequested() {
		// The download uses the filters already stored in the model, not ones re-read from the
		// toolbar.
		controller.downloadHistory();
	}
	
	@Override
	public String getTitle() {
		return PackageResources.OPERATION_TITLE;
	}
}
