/*
 * Handles a delete keystroke on the field table. When exactly one row and a column are selected
 * and that cell enters edit mode, a text editor is emptied instead of deleting anything. Otherwise
 * the table's own delete action runs.
 */
package org.alrania.integration.client.ui.interchange.entity.document.page.table;

import java.awt.Component;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.DefaultCellEditor;
import javax.swing.table.TableCellEditor;
import javax.swing.text.JTextComponent;

final class KeyStrokeDeleteAction
        extends AbstractAction {

    /**
     * Supplies the table at the moment the key is pressed instead of holding a reference to it.
     */
    interface TableProvider {
        DocDefTable getTable();
    }

    private final DocDefTableUi ui;
    private final TableProvider tableProvider;

    
    KeyStrokeDeleteAction(DocDefTableUi ui, TableProvider tableProvider) {

        this.ui = ui;
        this.tableProvider = tableProvider;
    }

    @Override
    public void actionPerformed(ActionEvent e) {

        // Row deletion happens only when no single cell could be put into edit mode.
        if ( ! couldEdit()) {
            tableProvider.getTable().getDeleteAction().actionPerformed(e);
        }
    }

    private boolean couldEdit() {

        // With several rows selected the key always deletes rows.
        if (ui.getSelectedRowCount() > 1) {
            // cannot edit multiple rows
            return false;
        }

        final int row = ui.getSelectedRow();
        if (row == -1) {
            // no selection; no edit
            return false;
        }
        return processEditOnSelectedColumn(row);
    }

    private boolean processEditOnSelectedColumn(int row) {

        final int column = ui.getSelectedColumn();
        // editCellAt both starts editing and reports failure for cells that cannot be edited,
        // which falls back to deletion.
        if (column == -1 || !ui.editCellAt(row, column)) {
            // no edit
            return false;
        }
        // The cell stays in edit mode here, so the key still counts as handled even when its
        // editor is not a text field.
        processEdit();
        return true;
    }

    private void processEdit() {

        TableCellEditor cellEditor = ui.getCellEditor();

        if (cellEditor instanceof DefaultCellEditor) {
            Component component = ((DefaultCellEditor)cellEditor).getComponent();

            // Only text editors are cleared; the user still has to commit the empty value.
            if (component instanceof JTextComponent) {
                ((JTextComponent)component).setText("");
            }
        }
    }
}
