package org.alrania.integration.activity.ui.log;

import com.google.common.base.Preconditions;

import javax.swing.SortOrder;

/**
 * Holds some metadata about the current sorting status.
 * <p>
 * Basically, it holds the column being used as sorting criteria and the
 * sorting order.
 */
public class SortStatus {

    /**
     * Both fields are final and checked non-null in the constructor, so a SortStatus always has a
     * column and an order.
     */
    public final OperationLogTableColumn column;
    public final SortOrder sortOrder;

    /**
     * Shorthand for sorting the given column in descending order.
     */
    public static SortStatus descending(OperationLogTableColumn column) {
        return new SortStatus(column, SortOrder.DESCENDING);
    }

    /**
     * The order of the parameters mimics the constructor of
     * <code>RowSorter.SortKey</code>.
     * 
     * @param column the column used for sorting, can't be null
     * @param sortOrder the sort order, can't be null
     */
    public SortStatus(OperationLogTableColumn column, SortOrder sortOrder) {
        this.column = Preconditions.checkNotNull(column);
        this.sortOrder = Preconditions.checkNotNull(sortOrder);
    }

    @Override
    public String toString() {
        return column.getName() + " " + sortOrder;
    }
}
