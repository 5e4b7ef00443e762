/*
 * Turns a JTable's row selection into an IndexedSelection of backing row objects and publishes it
 * to SelectionListeners through SelectionSourceWidgetSupport. Each time the table's selection
 * settles, a list selection listener rebuilds the selection, caches it for getSelection and fires
 * the change. Subclasses supply the row objects by model index.
 */
package org.alrania.ui.widget.table;

import javax.swing.JTable;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import org.alrania.ui.selection.IndexedSelection;
import org.alrania.ui.selection.IndexedSelectionBuilder;
import org.alrania.ui.selection.SelectionAction;
import org.alrania.ui.selection.SelectionListener;
import org.alrania.ui.selection.SelectionSource;
import org.alrania.ui.selection.SelectionSourceWidgetSupport;

/**
 * Widget selection support.
 *
 * It is based on table row selections.
 */
public abstract class TableRowSelectionSource implements SelectionSource {

    private final JTable table;
    private final SelectionHandler selectionHandler;
    private final SelectionSourceWidgetSupport selectionSupport;

    /**
     * Constructor.
     *
     * @param table The table
     */
    public TableRowSelectionSource(JTable table) {
        this.table = table;
        this.selectionHandler = new SelectionHandler();

        table.getSelectionModel().addListSelectionListener(selectionHandler);

        // Listener registration and the default action are handed to this support object, which is
        // built from this source and the table.
        selectionSupport = new SelectionSourceWidgetSupport(this, table);
    }

    /**
     * Gets the backing object for the row with the given row index.
     *
     * @param rowIndex The 0-based row index (model, not view)
     * @return The row object or {@code null} if none
     */
    protected abstract Object getRowObjectAt(int rowIndex);

    @Override
    public final IndexedSelection getSelection() {
        return selectionHandler.getSelection();
    }

    @Override
    public final void addSelectionListener(SelectionListener listener) {
        selectionSupport.addListener(listener);
    }

    @Override
    public final void removeSelectionListener(SelectionListener listener) {
        selectionSupport.removeListener(listener);
    }

    /**
     * Sets the default action of the table.
     *
     * @param action The action
     */
    public final void setDefaultAction(SelectionAction action) {
        selectionSupport.setDefaultAction(action);
    }

    private class SelectionHandler implements ListSelectionListener {

        /**
         * The snapshot returned by getSelection. It starts empty and is replaced as a whole on
         * each settled change.
         */
        private IndexedSelection selection = IndexedSelection.EMPTY;

        @Override
        public void valueChanged(ListSelectionEvent event) {
            if (event.getValueIsAdjusting()) {
                return;
            }

            IndexedSelection newSelection = createSelection();
            handleNewSelection(newSelection);
        }

        private IndexedSelection createSelection() {
            IndexedSelectionBuilder builder = new IndexedSelectionBuilder();

            for (int rowIndex : table.getSelectedRows()) {
                // View indices are converted to model indices so a sorted or filtered table still
                // maps to the right object; under a sort, view row 0 may be model row 5.
                rowIndex = table.convertRowIndexToModel(rowIndex);
                Object object = getRowObjectAt(rowIndex);
                // Rows with no backing object are left out, so the selection can hold fewer
                // entries than there are selected rows.
                if (object != null) {
                    builder.add(object, rowIndex);
                }
            }

            return builder.build();
        }

        private void handleNewSelection(IndexedSelection newSelection) {
            selection = newSelection;

            // Listeners are notified even when the new selection equals the previous one.
            selectionSupport.fireSelectionChange(newSelection);
        }

        /**
         * Gets the selection.
         */
        public IndexedSelection getSelection() {
            return selection;
        }
    }
}
