package org.alrania.ui.widget.table;

import com.google.common.base.Preconditions;

import java.awt.event.ActionEvent;
import java.util.Arrays;

import org.alrania.ui.action.ActionDecorator;
import org.alrania.ui.selection.AbstractSelectionAction;
import org.alrania.ui.selection.IndexedSelection;
import org.alrania.ui.selection.Selection;

/**
 * An action that deletes the selected rows from a {@link KongaRowTable
 * KongaRowTable's} {@link KongaRowTableModel model}.
 *
 * <p>Which rows may be deleted can be restricted by subtypes overriding
 * {@link #canRowBeDeleted(int)}.
 */
public class DefaultDeleteRowsAction extends AbstractSelectionAction {

    /**
     * Never null once construction completes.
     */
    private KongaRowTable table;



    /**
     * @throws NullPointerException if {@code table} is {@code null}
     */
    public DefaultDeleteRowsAction(KongaRowTable table) {
        setTable(table);
    }

    /**
     * @throws NullPointerException if {@code table} or {@code decorator}
     * is {@code null}
     */
    public DefaultDeleteRowsAction(KongaRowTable table, ActionDecorator decorator) {
        // The decorator is used before the table is checked, so a null decorator fails first.
        decorator.decorate(this);
        setTable(table);
    }



    /**
     * Sets the table for this action.
     *
     * @throws NullPointerException if {@code table} is {@code null}
     */
    public final void setTable(KongaRowTable table) {
        this.table = Preconditions.checkNotNull(table);
        setSelectionSource(table);
    }

    /**
     * {@inheritDoc}
     *
     * <p>For each row selected, {@link #canRowBeDeleted(int)} is invoked to
     * determine if the row should be deleted. Rows for which it returns
     * {@code false} are skipped.
     */
    @Override
    public void actionPerformed(ActionEvent e) {

        // Indices are read at the time of the action, and canRowBeDeleted is asked again for each
        // row.
        int[] selectedRows = getSelection().indeces();
        int[] modelRows = new int[selectedRows.length];
        int count = 0;
        for (int viewRow : selectedRows) {
            if (canRowBeDeleted(viewRow)) {
                modelRows[count++] = table.getAdaptee().convertRowIndexToModel(viewRow);
            }
        }
        Arrays.sort(modelRows, 0, count);
        KongaRowTableModel model = table.getModel();
        // Walking backwards means each deletion shifts only rows already handled, provided the
        // indices are ascending. For example, selection {1, 3} deletes row 3 and then row 1.
        for (int i = count - 1; i >= 0; i--) {
            model.deleteRow(modelRows[i]);
        }
    }

    /**
     * Returns the most-recently updated selection. The value is never
     * {@code null}.
     */
    @Override
    public final IndexedSelection getSelection() {
        Selection selection = super.getSelection();
        // A missing selection becomes EMPTY. Any other selection type fails the cast with a
        // ClassCastException.
        return selection == null ? IndexedSelection.EMPTY : (IndexedSelection) selection;
    }

    /**
     * Disables this action if the selection is empty or if any of the selected
     * rows should not be deleted.
     *
     * <p>The method invoked for this check is {@link #canRowBeDeleted(int)},
     * which defaults to return {@code true}.
     */
    @Override
    protected final void handleSelectionChange() {
        IndexedSelection selection = getSelection();
        if (selection.isEmpty()) {
            setEnabled(false);
        } else {
            // The action is enabled only if every selected row passes canRowBeDeleted.
            setEnabled(areAllSelectedRowsDeletable(selection));
        }
    }

    protected final KongaRowTable getTable() {
        return table;
    }

    private boolean areAllSelectedRowsDeletable(IndexedSelection selection) {
        // Stops at the first row that may not be deleted.
        for (int row : selection.indeces()) {
            // Short-circuit if the row shouldn't be deleted.
            if (!canRowBeDeleted(row)) {
                return false;
            }
        }

        return true;
    }

    /**
     * Determines if the table row at the given row index should be deleted.
     * Subtypes should override. By default this method returns {@code true}.
     *
     * @param index the table row index
     * @return {@code true} if row should be deleted
     */
    protected boolean canRowBeDeleted(int index) {
        return true;
    }

}
