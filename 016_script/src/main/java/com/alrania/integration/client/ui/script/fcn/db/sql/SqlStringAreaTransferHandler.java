/*
 * Adds drag-and-drop of tables, columns and data elements to the SQL area and hands every other
 * transfer to the wrapped handler. canImport first rejects drops at index 0 of a non-empty area,
 * then accepts any of the three flavours or whatever the delegate accepts. importData checks
 * flavours in a fixed order (table, columns, data element, delegate) and calls the area's matching
 * insert method. Dragged payloads are read through one helper that accepts either a single object
 * or a list.
 */
package com.alrania.integration.client.ui.script.fcn.db.sql;

import com.google.common.collect.Lists;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.util.List;

import javax.swing.TransferHandler;
import javax.swing.text.JTextComponent;

import org.alrania.integration.client.database.ui.dnd.TransferableDatabaseColumns;
import org.alrania.integration.client.database.ui.dnd.TransferableDatabaseObjects;
import org.alrania.integration.database.info.DatabaseColumn;
import org.alrania.integration.database.info.DatabaseObject;
import org.alrania.integration.dataelement.DataElementTemplate;
import org.alrania.integration.dataelement.ui.DeTemplateDataFlavor;
import org.alrania.ui.dnd.DelegatingTransferHandler;

final class SqlStringAreaTransferHandler extends DelegatingTransferHandler {

    private final SqlStringArea sqlArea;
    private final DeTemplateDataFlavor dataElementFlavor;

    public SqlStringAreaTransferHandler(SqlStringArea sqlArea, TransferHandler delegate) {
        super(delegate);
        this.sqlArea = sqlArea;
        this.dataElementFlavor = new DeTemplateDataFlavor();
    }

    @Override
    public boolean canImport(TransferSupport support) {
        // The location test applies to delegated transfers as well as to the three own flavours.
        return isSupportedDropLocation(support) && (isSupportedFlavor(support) || delegate.canImport(support));
    }

    private boolean isSupportedDropLocation(TransferSupport support) {
        JTextComponent.DropLocation loc = (JTextComponent.DropLocation) support.getDropLocation();
        // Index 0 of a non-empty area is refused; an empty area accepts any position.
        return loc.getIndex() > 0 || sqlArea.isEmpty();
    }

    private boolean isTableDrop(TransferSupport support) {
        return support.isDataFlavorSupported(TransferableDatabaseObjects.FLAVOR);
    }

    private boolean isSupportedFlavor(TransferSupport support) {
        return isTableDrop(support) || isColumnDrop(support) || isDataElementDrop(support);
    }

    private boolean isColumnDrop(TransferSupport support) {
        return support.isDataFlavorSupported(TransferableDatabaseColumns.FLAVOR);
    }

    private boolean isDataElementDrop(TransferSupport support) {
        return support.isDataFlavorSupported(dataElementFlavor);
    }

    /**
     * The first matching flavour wins, so a transfer offering both tables and columns is handled
     * as a table drop.
     */
    @Override
    public boolean importData(TransferSupport support) {
        if (isTableDrop(support)) {
            return dropTable(support);
        }
        if (isColumnDrop(support)) {
            return dropColumns(support);
        }
        if (isDataElementDrop(support)) {
            return dropDataElement(support);
        }
        return delegate.importData(support);
    }

    private boolean dropTable(TransferSupport support) {
        List<DatabaseObject> tables = getDraggedItems(support, TransferableDatabaseObjects.FLAVOR, DatabaseObject.class);
        // Exactly one table is required; several tables or a failed read refuse the drop.
        if (tables != null && tables.size() == 1) {
            DatabaseObject table = tables.get(0);
            sqlArea.insertTable(table);
            return true;
        }
        return false;
    }

    /**
     * Accepts transfer data that is either a List or a single object and keeps only elements of
     * itemClass, silently dropping others. Returns null when reading fails, which callers treat as
     * a refused drop.
     */
    @SuppressWarnings("unchecked")
    private static <T> List<T> getDraggedItems(TransferSupport support, DataFlavor flavor, Class<T> itemClass) {
        try {
            List<T> result = Lists.newArrayList();
            Transferable transferable = support.getTransferable();
            Object data = transferable.getTransferData(flavor);
            if (data instanceof List) {
                for (Object element: (List<Object>) data) {
                    if (itemClass.isInstance(element)) {
                        result.add(itemClass.cast(element));
                    }
                }
            } else {
                if (itemClass.isInstance(data)) {
                    result.add(itemClass.cast(data));
                }
            }
            return result;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    private boolean dropColumns(TransferSupport support) {
        List<DatabaseColumn> columns = getDraggedItems(support, TransferableDatabaseColumns.FLAVOR, DatabaseColumn.class);
        // Any non-empty list of columns is accepted and inserted in one step.
        if (columns == null || columns.isEmpty()) {
            return false;
        }
        sqlArea.insertColumns(columns);
        return true;
    }

    private boolean dropDataElement(TransferSupport support) {
        List<DataElementTemplate> dataElements = getDraggedItems(support, dataElementFlavor, DataElementTemplate.class);
        // Exactly one data element is required, matching the single-name insertGlobalDataElement
        // call.
        if (dataElements == null || dataElements.size() != 1) {
            return false;
        }
        sqlArea.insertGlobalDataElement(dataElements.get(0));
        return true;
    }

}
