/*
 * Shows the operation log model's filtered entries as a tree table and rebuilds the tree whenever
 * the model reports a change to its "entries" property. Each rebuild runs as a computation: the
 * producer builds a new tree model from the filtered list, reorders its top-level nodes when the
 * model supplies an order and attaches delete-selection handling, and the consumer installs that
 * model in the tree, rebinds the bulk selection actions, adds a row sorter holding the model's
 * saved sort status and expands every node. Sort changes made through the sorter are written back
 * to the model, so the next rebuild picks them up. dispose detaches the listener from the model.
 */
package org.alrania.integration.activity.ui.log.tree;

import com.google.common.base.Function;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Comparator;
import java.util.concurrent.Callable;

import javax.swing.event.RowSorterEvent;
import javax.swing.event.RowSorterListener;
import javax.swing.tree.TreePath;

import org.alrania.application.errorlog.ErrorLevel;
import org.alrania.application.ui.job.Computation;
import org.alrania.integration.activity.client.log.OperationLogEntry;
import org.alrania.integration.activity.ui.AbstractOperationLogModel;
import org.alrania.integration.activity.ui.DeleteSelectionListener;
import org.alrania.integration.activity.ui.log.LogDisplayMode;
import org.alrania.integration.activity.ui.log.LogEntryWidget;
import org.alrania.integration.activity.ui.log.OperationLogTableColumn;
import org.alrania.integration.activity.ui.log.SortStatus;
import org.alrania.integration.activity.ui.util.DeletableTableAction;
import org.alrania.system.callback.Receiver;
import org.alrania.ui.UiCanvas;
import org.alrania.ui.selection.SelectionListener;
import org.alrania.ui.widget.KongaScrollPane;

/**
 * Displays the log entries in a tree.
 * <p>
 * The parent-child relationship between log entries decides the nodes'
 * parent-child relationship in the tree.
 */
public final class LogEntryTreeWidget implements LogEntryWidget {

    private final AbstractOperationLogModel model;
    private final OperationLogTableColumn[] columnsToInclude;
    private final OperationLogTree tree;

    private final PropertyChangeListener modelListener;

    private DeletableTableAction selectAllAction;
    private DeletableTableAction unselectAllAction;

    public LogEntryTreeWidget(AbstractOperationLogModel model, OperationLogTableColumn... columnsToInclude) {
        this.tree = new OperationLogTree();
        this.model = model;
        // The array is copied so later changes to the caller's array cannot alter the columns used
        // by rebuilds.
        this.columnsToInclude = columnsToInclude.clone();

        // The tree turns each row's node into its log entry by taking the user object; this cast
        // assumes every such node is an operation node.
        tree.setNodeToObjectConversion(new Function<Object, OperationLogEntry>() {
            @Override
            public OperationLogEntry apply(Object input) {
                return ((OperationNode) input).getUserObject();
            }
        });

        modelListener = new PropertyChangeListener() {
            @Override
            public void propertyChange(PropertyChangeEvent evt) {
                syncWithModel();
            }
        };
        model.addPropertyChangeListener("entries", modelListener);
        // The first build is started right away, so the widget gets content without waiting for a
        // change event.
        syncWithModel();
    }

    private void syncWithModel() {
        Computation<OperationLogTreeModel> createTreeModel
                = Computation.create(new TreeModelProducer(), new TreeModelConsumer());
        // Errors from the computation are logged at attention level, and the model's wait service
        // is used while it runs.
        createTreeModel.swingWorkerBuilder()
                .withErrorLog(ErrorLevel.ATTENTION, getClass())
                .withWaitService(model.getTalkingToServerWaitService())
                .buildAndExecute();
    }

    @Override
    public LogDisplayMode getMode() {
        return LogDisplayMode.TREE;
    }

    @Override
    public void dispose() {
        model.removePropertyChangeListener("entries", modelListener);
    }

    @Override
    public OperationLogEntry getSelectedLogEntry() {
        int[] selectedRows = tree.getSelectedRows();
        // An entry is returned only for exactly one selected row; no selection or a multiple
        // selection gives null.
        if (selectedRows.length == 1) {
            int row = selectedRows[0];
            TreePath treePath = tree.getPathForRow(row);
            OperationNode node = (OperationNode) treePath.getLastPathComponent();
            return node.getUserObject();
        }
        return null;
    }

    @Override
    public void decorate(UiCanvas canvas) {
        canvas.display(new KongaScrollPane(tree));
    }

    @Override
    public void requestFocus() {
        tree.requestFocusInWindow();
    }

    @Override
    public void addSelectionListener(SelectionListener listener) {
        tree.addSelectionListener(listener);
    }

    @Override
    public void removeSelectionListener(SelectionListener listener) {
        tree.removeSelectionListener(listener);
    }

    @Override
    public void setBulkSelectionActions(DeletableTableAction selectAllAction,
            DeletableTableAction unselectAllAction) {
        this.selectAllAction = selectAllAction;
        this.unselectAllAction = unselectAllAction;
        // Binds the actions to the tree model currently installed; each later rebuild rebinds them
        // to its new model in the consumer.
        bindBulkSelectionActionsToModel((OperationLogTreeModel) tree.getTreeTableModel());
    }

    private void bindBulkSelectionActionsToModel(OperationLogTreeModel model) {
        // Until both actions have been set, nothing is bound, so a rebuild that finishes earlier
        // leaves them untouched.
        if (selectAllAction != null && unselectAllAction != null) {
            selectAllAction.setTableModel(model);
            unselectAllAction.setTableModel(model);
        }
    }

    private class TreeModelProducer implements Callable<OperationLogTreeModel> {

        @Override
        public OperationLogTreeModel call() {
            OperationLogTreeModel newTreeModel = OperationLogTreeModel.build(model.getFilteredList(), columnsToInclude);
            sortTopLevelNodes(newTreeModel);

            // Delete-selection events are forwarded only when the log model itself implements the
            // listener.
            if (model instanceof DeleteSelectionListener) {
                newTreeModel.addDeleteSelectionListener((DeleteSelectionListener) model);
            }
            return newTreeModel;
        }

        private void sortTopLevelNodes(OperationLogTreeModel newTreeModel) {
            Comparator<OperationLogEntry> topLevelOrder = model.getTopLevelOrder();
            // With no top-level order from the model, the nodes keep the order the new tree model
            // was built in.
            if (topLevelOrder != null) {
                newTreeModel.sortTopLevelNodes(topLevelOrder);
            }
        }
    }

    private class TreeModelConsumer implements Receiver<OperationLogTreeModel> {
        @Override
        public void handle(OperationLogTreeModel newTree) {
            // The actions are pointed at the new model before it is shown, so they never act on
            // the tree model being replaced.
            bindBulkSelectionActionsToModel(newTree);
            tree.setTreeTableModel(newTree);
            tree.updateColumnWidths(columnsToInclude);
            // The sorter must be created after setTreeTableModel, because its constructor reads
            // the tree's current model; created earlier it would sort the old one.
            installSorter(newTree);
            tree.expandAll();
            tree.requestFocusInWindow();
        }

        private void installSorter(final OperationLogTreeModel newTree) {
            final LogTreeRowSorter sorter = new LogTreeRowSorter(tree);
            SortStatus sortStatus = model.getSortStatus();
            // Setting the saved status only records the sort key and does not sort; the top-level
            // order seen at this point comes from the producer.
            sorter.setCurrentSortStatus(sortStatus);
            sorter.addRowSorterListener(new RowSorterListener() {
                @Override
                public void sorterChanged(RowSorterEvent e) {
                    // Whenever the user changes the sort, the status is saved to the model; it is
                    // null when the sorter holds no key.
                    model.setSortStatus(sorter.getSortStatus());
                }
            });
            tree.setRowSorter(sorter);
        }
    }
}
