package org.alrania.integration.activity.ui.log;

import java.util.Comparator;

import javax.swing.SortOrder;

import org.alrania.integration.activity.client.log.OperationLogEntry;

/**
 * Translates {@link SortStatus} instances into {@link Comparator}s.
 */
public final class SortStatusTranslator {

    /**
     * If the column specified in the <code>SortStatus</code> is not naturally
     * comparable, this method returns <code>null</code> (see {@link
     * OperationLogTableColumn#isNaturallyComparable}). Otherwise, it returns
     * a comparator that implements the chosen sort order using the column
     * specified.
     * 
     * @param sortStatus
     * @return null if sortStatus's column is not naturally comparable
     */
    public static Comparator<OperationLogEntry> toComparator(SortStatus sortStatus) {
        if (sortStatus.column.isNaturallyComparable()) {
            // Any order other than DESCENDING, including UNSORTED, yields an ascending comparator.
            return sortStatus.sortOrder == SortOrder.DESCENDING
                    ? LogColumnComparator.descending(sortStatus.column)
                    : LogColumnComparator.ascending(sortStatus.column);
        }
        // Callers must handle null; the tree sorter then leaves the node order as it is.
        return null;
    }

    private SortStatusTranslator() {
        // no instantiation
    }
}
