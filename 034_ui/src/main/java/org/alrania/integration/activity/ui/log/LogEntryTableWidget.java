/*
 * A flat table view of operation log entries that rebuilds its table model whenever the log model
 * reports an "entries" change. The constructor builds a table with an empty model, subscribes to
 * the log model and runs one sync straight away. Each sync sends a TableModelProducer and a
 * TableModelConsumer through a swing worker: the producer builds a table model from the filtered
 * list, and the consumer installs it, rebinds the bulk selection actions and restores sorting.
 * Table selection reaches outside listeners through the SelectionDispatcher, and dispose must be
 * called to stop the model subscription.
 */
package org.alrania.integration.activity.ui.log;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.concurrent.Callable;

import javax.swing.event.ListSelectionEvent;
import javax.swing.event.RowSorterEvent;
import javax.swing.event.RowSorterListener;

import org.alrania.application.errorlog.ErrorLevel;
import org.alrania.application.ui.job.Computation;
import org.alrania.integration.activity.client.log.OperationLogEntry;
import org.alrania.integration.activity.ui.AbstractOperationLogModel;
import org.alrania.integration.activity.ui.DeleteSelectionListener;
import org.alrania.integration.activity.ui.util.DeletableTableAction;
import org.alrania.system.callback.Receiver;
import org.alrania.ui.UiCanvas;
import org.alrania.ui.selection.ListSelectionDispatcher;
import org.alrania.ui.selection.OrderedSelection;
import org.alrania.ui.selection.SelectionListener;
import org.alrania.ui.widget.table.TableUtils;

final class LogEntryTableWidget implements LogEntryWidget {

    private final AbstractOperationLogModel model;
    private final OperationLogTableColumn[] columnsToInclude;
    private final OperationLogTable table;

    private final PropertyChangeListener modelListener;

    private final SelectionDispatcher selectionDispatcher = new SelectionDispatcher();

    private DeletableTableAction selectAllAction;
    private DeletableTableAction unselectAllAction;

    public LogEntryTableWidget(
            AbstractOperationLogModel model,
            OperationLogTableColumn... columns) {

        this.model = model;
        // The array is cloned so that later changes to the caller's array cannot alter the columns
        // of models built on each sync.
        this.columnsToInclude = columns.clone();
        table = createTable();

        modelListener = new PropertyChangeListener() {
            @Override
            public void propertyChange(PropertyChangeEvent event) {
                syncWithModel();
            }
        };
        model.addPropertyChangeListener("entries", modelListener);
        // The first sync fills the table at once instead of waiting for the first "entries" event.
        syncWithModel();
    }

    private OperationLogTable createTable() {
        // The table starts with a model that has the columns but no rows, so it can be shown
        // before the first sync ends.
        OperationLogTable table = new OperationLogTable(emptyTableModel());
        new OperationLogTableController(table).install();
        // The dispatcher stays on the table's selection model, which is kept across later setModel
        // calls, so listeners added through addSelectionListener keep receiving events after each
        // rebuild.
        table.getSelectionModel().addListSelectionListener(selectionDispatcher);
        table.setVisibleRowCount(10);
        return table;
    }

    private OperationLogTableModel emptyTableModel() {
        return new OperationLogTableModel(columnsToInclude);
    }

    private void syncWithModel() {
        // Each call starts a new background computation, and errors are logged at ATTENTION level.
        // The model's talking-to-server wait service is attached to every rebuild.
        Computation.create(
                new TableModelProducer(),
                new TableModelConsumer())
            .swingWorkerBuilder()
                .withErrorLog(ErrorLevel.ATTENTION, getClass())
                .withWaitService(model.getTalkingToServerWaitService())
                .buildAndExecute();
    }

    @Override
    public LogDisplayMode getMode() {
        return LogDisplayMode.FLAT;
    }

    @Override
    public OperationLogEntry getSelectedLogEntry() {
        return table.getSelectedLogEntry();
    }

    @Override
    public void addSelectionListener(SelectionListener listener) {
        selectionDispatcher.addListener(listener);
    }

    @Override
    public void removeSelectionListener(SelectionListener listener) {
        selectionDispatcher.removeListener(listener);
    }

    @Override
    public void decorate(UiCanvas canvas) {
        table.asUiProvider().decorate(canvas);
    }

    @Override
    public void requestFocus() {
        table.requestFocusInWindow();
    }

    @Override
    public void dispose() {
        // Only the "entries" subscription is removed, so after this call the table no longer
        // follows the log model.
        model.removePropertyChangeListener("entries", modelListener);
    }

    @Override
    public void setBulkSelectionActions(
            DeletableTableAction selectAllAction,
            DeletableTableAction unselectAllAction) {

        this.selectAllAction = selectAllAction;
        this.unselectAllAction = unselectAllAction;

        // The actions are bound to the model the table has now, so they work before the next sync
        // installs a newer model.
        bindBulkSelectionActionsToModel((OperationLogTableModel) table.getModel());
    }

    private void bindBulkSelectionActionsToModel(OperationLogTableModel model) {
        // Binding waits until both actions are set: if either is null, neither action is given a
        // model.
        if (selectAllAction == null || unselectAllAction == null) {
            return;
        }
        selectAllAction.setTableModel(model);
        unselectAllAction.setTableModel(model);
    }

    private class SelectionDispatcher extends ListSelectionDispatcher {
        @Override
        protected OrderedSelection getSelection(ListSelectionEvent event) {
            // The selection is built from the table's current model and selected rows, not from
            // the event's index range, so it always shows the whole current selection.
            return TableUtils.toSelection(
                    (OperationLogTableModel) table.getModel(),
                    table.getSelectedRows());
        }
    }

    private class TableModelProducer implements Callable<OperationLogTableModel> {

        @Override
        public OperationLogTableModel call() throws Exception {
            // The local name model is the new table model, while LogEntryTableWidget.this.model is
            // the log model that supplies the filtered list.
            OperationLogTableModel model = new OperationLogTableModel(
                    LogEntryTableWidget.this.model.getFilteredList(),
                    columnsToInclude);
            // When the log model also handles delete selections, it is registered on every new
            // table model, since each sync discards the old one.
            if (LogEntryTableWidget.this.model instanceof DeleteSelectionListener) {
                model.addDeleteSelectionListener((DeleteSelectionListener) LogEntryTableWidget.this.model);
            }
            return model;
        }
    }

    private class TableModelConsumer implements Receiver<OperationLogTableModel> {

        @Override
        public void handle(OperationLogTableModel model) {
            // The actions are rebound before setModel, so they never act on the model that is
            // being replaced.
            bindBulkSelectionActionsToModel(model);
            table.setModel(model);
            updateSorting();
            table.requestFocusInWindow();
        }

        private void updateSorting() {
            SortStatus sortStatus = LogEntryTableWidget.this.model.getSortStatus();
            // A null sort status leaves the table's default order in place.
            if (sortStatus != null) {
                table.setSortingStatus(sortStatus.column, sortStatus.sortOrder);
            }
            // The listener is added only after the saved status has been applied, so applying it
            // does not write it back. From then on, each sort change the user makes is stored in
            // the log model, and the next rebuild restores it.
            table
                .getRowSorter()
                .addRowSorterListener(new RowSorterListener() {
                    @Override
                    public void sorterChanged(RowSorterEvent event) {
                        LogEntryTableWidget.this.model.setSortStatus(table.getSortStatus());
                    }
                });
        }
    }
}
