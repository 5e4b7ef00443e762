/*
 * Navigation bar for the operation log page that copies its filter settings into the model and
 * passes record requests to the controller. It adds a "Get New Logs" action. A listener on the
 * time window filter updates that action on every change, and the action refuses to fetch while a
 * start or end date is set. filtersChanged pushes all five filters into the model before telling
 * the model to refilter.
 */
package org.alrania.integration.activity.ui.log;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import org.alrania.application.ui.NonBlockingAlert;
import org.alrania.integration.activity.client.filter.TimeWindowFilter;
import org.alrania.integration.activity.client.log.OperationLogEntry;
import org.alrania.integration.activity.ui.component.filter.FilteredNavigationControl;

final class OperationLogNavigationControl extends FilteredNavigationControl<OperationLogEntry> {

    private final OperationLogModel model;
    private final OperationLogController controller;
    
    private final GetNewLogsAction getNewLogsAction;
    
    public OperationLogNavigationControl(OperationLogModel model, OperationLogController controller) {
        this.model = model;
        this.controller = controller;
        
        // The action is created before setFilters so that the time window listener finds it in
        // place if it fires.
        this.getNewLogsAction = new GetNewLogsAction();
        addControl(getNewLogsAction, -1);
        setFilters(createLogFilters());
    }

    private LogFilters createLogFilters() {
        final LogFilters filters = new LogFilters();
        filters.addTimeWindowFilterListener(new ChangeListener() {
            @Override
            public void stateChanged(ChangeEvent e) {
                TimeWindowFilter timeFilter = filters.getTimeFilter();
                // The action's flag is updated only from here, so it stays false until the first
                // time window change.
                getNewLogsAction.update(timeFilter);
            }
        });
        return filters;
    }

    @Override
    public void filtersChanged() {
        // The filters must reach the model before model.filtersChanged, or the model would
        // refilter with the old settings.
        applyFiltersToModel();
        model.filtersChanged();
    }
    
    public void applyFiltersToModel() {
        LogFilters logFilters = getFilters();
        model.setMaxEntriesFilter(logFilters.getMaxEntriesToGetFilter());
        model.setMessageFilter(logFilters.getMessageFilter());
        model.setNameFilter(logFilters.getNameFilter());
        model.setStatusFilter(logFilters.getStatusFilter());
        model.setTimeWindowFilter(logFilters.getTimeFilter());
    }
    
    @Override
    public void onRecordsRequested() {
        controller.getLogEntries();
    }
    
    @Override
    public String getTitle() {
        return PackageResources.TITLE;
    }
    
    @Override
    public LogFilters getFilters() {
        // The cast holds because the constructor installs a LogFilters; installing any other type
        // would make it fail.
        return (LogFilters) super.getFilters();
    }
    
    private final class GetNewLogsAction extends AbstractAction {

        private boolean timeFilterIsSet;
        
        public GetNewLogsAction() {
            super("Get &New Logs");
            putValue(SHORT_DESCRIPTION, "Download log entries newer than the newest one currently displayed.");
        }
        
        @Override
        public void actionPerformed(ActionEvent e) {
            // While a time window is set, the action shows a non-blocking notice and does not
            // fetch.
            if (timeFilterIsSet) {
                NonBlockingAlert.info("The \"Get New Logs\" feature cannot be used when a time filter has been set.\n\n" +
                        "You must remove the existing time filter first, by clicking the \"Filter...\" button " +
                        "or by right-clicking on the \"Time Reported\" column header.",
                        "Not Applicable");
                
            } else {
                controller.getNewLogEntries();
            }
        }

        public void update(TimeWindowFilter timeFilter) {
            // Either bound is enough; for example, a start date with no end date still counts as
            // set.
            timeFilterIsSet = timeFilter.getStartDate() != null || timeFilter.getEndDate() != null;
        }
    }
}
