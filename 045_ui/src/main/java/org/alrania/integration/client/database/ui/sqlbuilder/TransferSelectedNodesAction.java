/*
 * Reads the current tree selection and pushes it into a SQL input area. Tables win: if any table
 * is selected, columns are ignored, and only a single selected table is inserted, so several
 * selected tables do nothing. Columns are passed on only when no table is selected.
 */
package org.alrania.integration.client.database.ui.sqlbuilder;

import java.awt.event.ActionEvent;
import java.util.List;

import org.alrania.integration.database.info.DatabaseColumn;
import org.alrania.integration.database.info.DatabaseObject;
import org.alrania.ui.selection.AbstractSelectionAction;

/**
 * Transfers selected table or column nodes in a {@link DbObjectsViewSelection} to a {@link SqlInputArea}.
 */
public final class TransferSelectedNodesAction extends AbstractSelectionAction {

    private final SqlInputArea inputArea;

    public TransferSelectedNodesAction(final SqlInputArea inputArea) {
        this.inputArea = inputArea;
    }

    @Override
    public void actionPerformed(final ActionEvent event) {
        // The cast requires the action to be bound to a DbObjectsViewSelection; any other
        // selection type throws ClassCastException.
        final DbObjectsViewSelection selection = (DbObjectsViewSelection) getSelection();

        final List<DatabaseObject> tables = selection.getTables();
        if (!tables.isEmpty()) {
            handleTables(tables);
            return;
        }

        final List<DatabaseColumn> columns = selection.getColumns();
        if (!columns.isEmpty()) {
            handleColumns(columns);
        }
    }

    private void handleTables(final List<DatabaseObject> tables) {
        if (tables.size() == 1) {
            inputArea.insertTable(tables.get(0));
        }
    }

    private void handleColumns(final List<DatabaseColumn> columns) {
        inputArea.insertColumns(columns);
    }
}
