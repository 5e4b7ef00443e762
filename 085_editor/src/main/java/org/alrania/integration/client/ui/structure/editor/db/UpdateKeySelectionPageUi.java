/*
 * Shows every column of one database object as a row with its name, its type text and an "Update
 * Key" check box, and converts between ticked rows and sets of columns. The page asks it for the
 * ticked columns. When a structure is being edited, it ticks exactly the rows whose columns are
 * among the update keys already stored in that structure's DbFields. Row order follows
 * dbObject.getAllColumns, and each row's typed object is the DatabaseColumn itself, which is how a
 * tick maps back to a column.
 */
package org.alrania.integration.client.ui.structure.editor.db;

import com.google.common.collect.Sets;

import java.util.Set;

import org.alrania.application.ui.look.TableStyles;
import org.alrania.application.ui.widget.ComponentFactories;
import org.alrania.integration.data.structure.DatabaseStructure;
import org.alrania.integration.data.structure.database.DbFields;
import org.alrania.integration.database.info.DatabaseColumn;
import org.alrania.integration.database.info.DatabaseObject;
import org.alrania.ui.UiCanvas;
import org.alrania.ui.UiProvider;
import org.alrania.ui.layout.CaptionLayout;
import org.alrania.ui.widget.table.KongaRowTable;
import org.alrania.ui.widget.table.KongaTable;
import org.alrania.ui.widget.table.TableColumnMetaData;
import org.alrania.ui.widget.table.TypedAbstractKongaTableModel;

final class UpdateKeySelectionPageUi implements UiProvider {

    private final KongaRowTable table;

    public UpdateKeySelectionPageUi(DatabaseObject dbObject) {
        table = createTable(dbObject);
    }

    private KongaRowTable createTable(DatabaseObject dbObject) {
        TableModel model = new TableModel(dbObject);
        KongaTable table = ComponentFactories.tableFactory().newTable(model, 4);
        TableStyles.normal().makeOver(table);

        return new KongaRowTable(table);
    }

    public Set<DatabaseColumn> getSelectedColumns() {
        return getTableModel().getSelectedColumns();
    }

    public void setSelectedColumns(DatabaseStructure structure, DatabaseObject dbObject) {
        getTableModel().setSelectedColumns(structure, dbObject);
    }

    private TableModel getTableModel() {
        // The cast holds because createTable installs a TableModel and this class never sets
        // another model.
        return (TableModel) table.getModel();
    }

    public void decorate(UiCanvas canvas) {
        CaptionLayout.of(PackageResources.PrimaryKeySelectionPage.EXPLANATION, table).decorate(canvas);
    }

    public void requestFocus() {
        table.requestFocus();
    }

    private static class TableModel extends TypedAbstractKongaTableModel<DatabaseColumn> {

        public TableModel(DatabaseObject dbObject) {
            super(DatabaseColumn.class, createColumnDescriptors());
            addRows(dbObject.getAllColumns());
        }

        private static TableColumnMetaData[] createColumnDescriptors() {
            TableColumnMetaData name = new TableColumnMetaData("Column", String.class, false, 300);
            TableColumnMetaData type = new TableColumnMetaData("Type", String.class, false, 100);
            // Only this third column is editable. Every row starts unticked, because
            // getColumnDataForTypedObject supplies false.
            TableColumnMetaData selected = new TableColumnMetaData("Update Key", Boolean.class, true, 100);
            return new TableColumnMetaData[] { name, type, selected };
        }

        @Override protected Object[] getColumnDataForTypedObject(DatabaseColumn object) {
            return new Object[] { object.getName(), object.getDataTypeString(), false };
        }

        /**
         * Builds a new set on each call. For example, with rows ID, NAME and CODE, and ID and CODE
         * ticked, it returns {ID, CODE} in no particular order.
         */
        public Set<DatabaseColumn> getSelectedColumns() {
            Set<DatabaseColumn> selectedColumns = Sets.newHashSet();

            for (int i = 0; i < getRowCount(); i++) {
                if (isSelected(i)) {
                    selectedColumns.add(getRowObjectAt(i));
                }
            }

            return selectedColumns;
        }

        private boolean isSelected(int rowIndex) {
            // Index 2 is the check box column. Anything other than Boolean.TRUE, including null,
            // counts as unticked.
            Object object = getValueAt(rowIndex, 2);
            return Boolean.TRUE.equals(object);
        }

        public void setSelectedColumns(DatabaseStructure structure, DatabaseObject dbObject) {
            DbFields dbFields = structure.getDbFields();
            // Copied into a hash set so that each row's membership check is a hash lookup.
            Set<DatabaseColumn> updateKeys = Sets.newHashSet(dbFields.getUpdateKeys(dbObject));

            for (int i = 0; i < getRowCount(); i++) {
                // Every row is set, so a row ticked earlier whose column is not a stored key gets
                // cleared.
                boolean selected = updateKeys.contains(getRowObjectAt(i));
                setValueAt(selected, i, 2);
            }
        }

    }

}
