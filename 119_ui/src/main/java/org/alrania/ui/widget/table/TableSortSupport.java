package org.alrania.ui.widget.table;

import com.google.common.collect.Maps;

import java.util.Comparator;
import java.util.Map;

import javax.swing.DefaultRowSorter;
import javax.swing.RowSorter;
import javax.swing.table.TableModel;

/**
 * Keeps comparator and re-sort settings so they can be applied again to any new row sorter.
 */
final class TableSortSupport {

    private final Map<Integer, Comparator<?>> indexCmps = Maps.newHashMap();
    private final Map<TableColumnMetaData, Comparator<?>> descriptorCmps = Maps.newHashMap();
    private boolean sortsOnUpdates;

    /**
     * Tells if the sorted items are re-sorted when the table data changes.
     */
    public boolean getSortsOnUpdates() {
        return sortsOnUpdates;
    }

    /**
     * Sets whether the sorted items are re-sorted when the table data changes.
     */
    public void setSortsOnUpdates(boolean sortsOnUpdates) {
        this.sortsOnUpdates = sortsOnUpdates;
    }

    /**
     * Sets the comparator for the column with the given 0-based column index.
     */
    public void setComparator(int index, Comparator<?> comparator) {
        if (comparator == null) {
            // Removing an entry only affects later apply calls. A comparator already set on a
            // sorter stays there.
            indexCmps.remove(index);
        } else {
            indexCmps.put(index, comparator);
        }
    }

    /**
     * Sets the comparator for the column with the given metadata.
     */
    public void setComparator(TableColumnMetaData metaData, Comparator<?> comparator) {
        if (comparator == null) {
            descriptorCmps.remove(metaData);
        } else {
            descriptorCmps.put(metaData, comparator);
        }
    }

    /**
     * Applies the sorting settings to the given table and row sorter.
     */
    public void apply(KongaTable table, RowSorter<? extends TableModel> sorter) {
        // Sorters that are not a DefaultRowSorter are ignored, and nothing is applied to them.
        if (sorter instanceof DefaultRowSorter) {
            applyImpl(table, (DefaultRowSorter<?, ?>) sorter);
        }
    }

    private void applyImpl(KongaTable table, DefaultRowSorter<?, ?> sorter) {
        // This is written on every apply, so the default false overrides the sorter's own setting.
        sorter.setSortsOnUpdates(sortsOnUpdates);

        // Index comparators are applied first, so a metadata comparator for the same column
        // replaces them.
        applyIndexComparators(sorter);
        applyColumnDescriptorComparators(table, sorter);
    }

    private void applyIndexComparators(DefaultRowSorter<?, ?> sorter) {
        for (Map.Entry<Integer, Comparator<?>> entry : indexCmps.entrySet()) {
            sorter.setComparator(entry.getKey(), (Comparator<?>) entry.getValue());
        }
    }

    private void applyColumnDescriptorComparators(KongaTable table, DefaultRowSorter<?, ?> sorter) {
        if (descriptorCmps.isEmpty()) {
            return;
        }

        TableModel tableModel = table.getModel();
        // Metadata comparators need a KongaTableModel to resolve their columns; with any other
        // model they are skipped.
        if (tableModel instanceof KongaTableModel) {
            KongaTableModel kongaModel = (KongaTableModel) tableModel;
            for (Map.Entry<TableColumnMetaData, Comparator<?>> entry : descriptorCmps.entrySet()) {
                // If the returned index is outside the model's columns, setComparator throws
                // IndexOutOfBoundsException.
                int index = kongaModel.indexOfColumn(entry.getKey());
                sorter.setComparator(index, entry.getValue());
            }
        }
    }
}
