/*
 * Lets selected rows of the tree table be dragged or copied out but never dropped in.
 * createTransferable builds one DatabaseObject transfer or one column transfer from the selection.
 * A second object row, a column row after an object row, columns of different objects, or a row of
 * any other type yields null, so nothing is transferred.
 */
package org.alrania.integration.client.database.ui.sqlbuilder.tree;

import com.google.common.collect.Lists;

import java.awt.datatransfer.Transferable;
import java.util.Collections;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.TransferHandler;

import org.jdesktop.swingx.JXTreeTable;
import org.alrania.integration.client.database.ui.dnd.TransferableDatabaseColumns;
import org.alrania.integration.client.database.ui.dnd.TransferableDatabaseObjects;
import org.alrania.integration.database.info.DatabaseColumn;
import org.alrania.integration.database.info.DatabaseObject;

/**
 * Transfer handler of the tree table.
 */
final class TreeTransferHandler extends TransferHandler {

    @Override
    public boolean canImport(final TransferHandler.TransferSupport support) {
        // Rejects every import, so the table acts only as a drag source.
        return false;
    }

    @Override
    protected Transferable createTransferable(final JComponent component) {
        JXTreeTable table = (JXTreeTable) component;
        DatabaseObject dbObject = null;
        List<DatabaseColumn> columns = null;

        // Column 0 of each selected row holds the node's value, whose type decides the kind of
        // transfer.
        for (int r : table.getSelectedRows()) {
            Object userObject = table.getValueAt(r, 0);
            if (userObject instanceof DatabaseObject) {
                if (dbObject != null) {
                    return null;
                }
                dbObject = (DatabaseObject) userObject;
            }
            else if (userObject instanceof DatabaseColumn) {
                if (dbObject != null) {
                    return null;
                }
                DatabaseColumn column = (DatabaseColumn) userObject;
                if (columns == null) {
                    columns = Lists.newArrayList();
                }
                for (DatabaseColumn other : columns) {
                    // Owning objects are compared by identity, so all columns must share the same
                    // DatabaseObject instance; selecting columns of two tables returns null.
                    if (other.getDatabaseObject() != column.getDatabaseObject()) {
                        return null;
                    }
                }
                columns.add(column);
            }
            else {
                return null;
            }
        }

        // An object row takes precedence over any columns selected before it.
        if (dbObject != null) {
            return new TransferableDatabaseObjects(Collections.singletonList(dbObject));
        }
        else if (columns != null) {
            return new TransferableDatabaseColumns(columns);
        }
        return null;
    }

    @Override
    public int getSourceActions(final JComponent component) {
        // Only copying is offered, so a drag never changes the tree.
        return COPY;
    }
}
