/*
 * Navigation control for the queue page. It owns a QueueFilters and copies the current filter
 * values into the queue model whenever the filters change. When records are requested, it asks the
 * controller to download the queue.
 */
package org.alrania.integration.activity.ui.queue;

import org.alrania.integration.activity.client.log.OperationLogEntry;
import org.alrania.integration.activity.ui.component.filter.FilteredNavigationControl;

final class QueueNavigationControl
    extends FilteredNavigationControl<OperationLogEntry> {

    private final OperationQueueModel      model;
    private final OperationQueueController controller;

    public QueueNavigationControl(OperationQueueModel model, OperationQueueController controller) {
        this.model = model;
        this.controller = controller;

        setFilters(new QueueFilters());
    }

    @Override
    public void filtersChanged() {
        // The model must receive the new filter values before it is told they changed; otherwise
        // it would act on the old values.
        applyFiltersToModel();
        model.filtersChanged();
    }

    public void applyFiltersToModel() {
        QueueFilters filters = getFilters();
        model.setMaxEntriesFilter(filters.getMaxEntriesToGetFilter());
        model.setNameFilter(filters.getNameFilter());
        model.setStatusFilter(filters.getStatusFilter());
    }

    @Override
    public QueueFilters getFilters() {
        // The cast relies on the filters having been set to a QueueFilters in the constructor.
        return (QueueFilters)super.getFilters();
    }

    @Override
    public void onRecordsRequested() {
        controller.downloadQueue();
    }

    @Override
    public String getTitle() {
        return PackageResources.TITLE;
    }
}
