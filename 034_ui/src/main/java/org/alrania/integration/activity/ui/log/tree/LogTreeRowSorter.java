package org.alrania.integration.activity.ui.log.tree;

import com.google.common.base.Preconditions;
import com.google.common.collect.Lists;

import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import javax.swing.RowSorter;
import javax.swing.SortOrder;
import javax.swing.table.TableModel;

import org.alrania.integration.activity.client.log.OperationLogEntry;
import org.alrania.integration.activity.ui.log.OperationLogTableColumn;
import org.alrania.integration.activity.ui.log.SortStatus;
import org.alrania.integration.activity.ui.log.SortStatusTranslator;
import org.alrania.lang.Objects;

/**
 * A sorter that allows sorting the tree nodes that represent the top-level
 * log entries.
 * <p>
 * Row indices are never converted, since only the top-level nodes of the
 * tree are reordered. This sorter supports at most one sort key; toggling
 * the sort order of the current column switches between ascending and
 * descending order.
 */
@SuppressWarnings("all")
public final class LogTreeRowSorter extends RowSorter<TableModel> {

    private final OperationLogTree tree;
    private final OperationLogTreeModel treeModel;
    private final TableModel tableModel;
    private List<SortKey> sortKeys = Collections.emptyList();

    /**
     * Constructor.
     * 
     * @param tree can't be null
     */
    public LogTreeRowSorter(OperationLogTree tree) {
        this.tree = tree;
        // Captured once; if the tree later gets a new model, this sorter still sorts the old one,
        // so each model needs a new sorter.
        treeModel = (OperationLogTreeModel) tree.getTreeTableModel();
        tableModel = tree.getModel(); // a convenience
    }

    @Override
    public TableModel getModel() {
        return tableModel;
    }

    @Override
    public void toggleSortOrder(int column) {
        boolean newKey = true;
        // Clicking the sorted column flips its order; any other column starts ascending. E.g.
        // ascending on column 2, click 2 gives descending, then click 3 gives ascending on 3.
        if (sortKeys.size() == 1) {
            SortKey oldKey = sortKeys.get(0);
            if (oldKey.getColumn() == column) {
                sortKeys = Collections.singletonList(toggle(oldKey));
                newKey = false;
            }
        }
        if (newKey) {
            sortKeys = Arrays.asList(new SortKey(column, SortOrder.ASCENDING));
        }
        doSort();
        fireSortOrderChanged();
    }

    private static SortKey toggle(SortKey oldKey) {
        // Anything but ASCENDING, including UNSORTED, toggles to ascending.
        if (oldKey.getSortOrder() == SortOrder.ASCENDING) {
            return new SortKey(oldKey.getColumn(), SortOrder.DESCENDING);
        } else {
            return new SortKey(oldKey.getColumn(), SortOrder.ASCENDING);
        }
    }

    @Override
    public int convertRowIndexToModel(int index) {
        // Identity is valid because sorting reorders the tree model's nodes themselves instead of
        // mapping rows.
        return index;
    }

    @Override
    public int convertRowIndexToView(int index) {
        return index;
    }

    /**
     * Sets the current sort status so that it will be used next time a sort
     * kicks in.
     * 
     * @param sortStatus can be <code>null</code> if the sorter doesn't
     *        contain any keys
     */
    public void setCurrentSortStatus(SortStatus sortStatus) {
        if (sortStatus != null) {
            // -1 means the column is not shown in this tree; the sorter then falls back to no
            // keys.
            int indexOfColumn = treeModel.getIndexOfColumn(sortStatus.column);
            if (indexOfColumn != -1) {
                sortKeys = Arrays.asList(new SortKey(indexOfColumn, sortStatus.sortOrder));
                return;
            }
        }
        sortKeys = Collections.emptyList();
    }

    /**
     * Returns the current sort status, translated from a column index in the
     * table model to a column descriptor in the tree model.
     * 
     * @see #setCurrentSortStatus
     * 
     * @return <code>null</code> if no column was selected for the current
     *         sort status
     */
    public SortStatus getSortStatus() {
        if (sortKeys.isEmpty())
            return null;
        SortKey sortKey = sortKeys.get(0);
        // Translates the table column index back to its column descriptor.
        OperationLogTableColumn column = treeModel.getColumnDescriptor(sortKey.getColumn());
        return new SortStatus(column, sortKey.getSortOrder());
    }

    /**
     * Sets the key that defines the column used for sorting and the
     * criteria. The given list should contain <b>0 or 1 keys</b>, since
     * this sorter doesn't support multiple keys.
     * 
     * @param sortKeys the sort keys; <code>null</code> or an empty list
     *        means unsorted
     * 
     * @throws IllegalArgumentException if there are more than one keys on
     *         the list
     */
    @Override
    public void setSortKeys(List<? extends SortKey> sortKeys) {
        // Equal keys return early without firing an event, so listeners and the model write-back
        // are not triggered again.
        if (Objects.equal(sortKeys, this.sortKeys)) {
            return;
        }
        if (sortKeys == null) {
            this.sortKeys = Collections.emptyList();
        } else {
            // The keys are copied, so later changes to the caller's list do not affect this
            // sorter.
            Preconditions.checkArgument(sortKeys.size() < 2, "At most one SortKey is supported");
            this.sortKeys = Lists.newArrayList(sortKeys);
        }
        // An empty key list leaves the current node order unchanged, but the change event still
        // fires.
        if (!this.sortKeys.isEmpty()) {
            doSort();
        }
        fireSortOrderChanged();
    }

    private void doSort() {
        // A null comparator, for a column that is not naturally comparable, leaves the order and
        // expansion untouched.
        Comparator<OperationLogEntry> comparator = createComparator();
        if (comparator != null) {
            // Expansion is recorded by entry ID before the reorder and reapplied after it, so
            // expanded nodes are expanded again.
            ExpansionMemento memento = new ExpansionMemento(tree);
            treeModel.sortTopLevelNodes(comparator);
            memento.restore(tree);
        }
    }

    private Comparator<OperationLogEntry> createComparator() {
        // Requires exactly one key; both callers of doSort ensure the list is not empty.
        SortKey oldKey = sortKeys.get(0);
        int column = oldKey.getColumn();
        OperationLogTableColumn logColumn = treeModel.getColumnDescriptor(column);
        return SortStatusTranslator.toComparator(new SortStatus(logColumn, oldKey.getSortOrder()));
    }


    @Override
    public List<? extends SortKey> getSortKeys() {
        // Returns a copy so callers cannot change the internal keys.
        return Lists.newArrayList(sortKeys);
    }

    @Override
    public int getViewRowCount() {
        return tableModel.getRowCount();
    }

    @Override
    public int getModelRowCount() {
        return tableModel.getRowCount();
    }

    /**
     * The model-change callbacks do nothing; each entries change builds a new tree model and a new
     * sorter instead.
     */
    @Override
    public void modelStructureChanged() {
    }

    @Override
    public void allRowsChanged() {
    }

    @Override
    public void rowsInserted(int firstRow, int endRow) {
    }

    @Override
    public void rowsDeleted(int firstRow, int endRow) {
    }

    @Override
    public void rowsUpdated(int firstRow, int endRow) {
    }

    @Override
    public void rowsUpdated(int firstRow, int endRow, int column) {
    }
}
