/*
 * Builds an editable table with one row per column of a database object. The user can type a
 * condition and pick a sort order for any column, and each row with either one set becomes a
 * DbTranFilters entry. Edits flow through TableModelImpl.updateObjectWithColumnData into mutable
 * RowObject fields, which provideDefinedFilters later reads. clear and addFilter change the model
 * on the event thread. Because clear swaps in a fresh model, tableModel is the only field that
 * changes after construction.
 */
package org.alrania.integration.client.ui.structure.editor.db;

import javax.swing.table.TableCellEditor;

import org.alrania.application.ui.look.TableStyles;
import org.alrania.application.ui.widget.ComponentFactories;
import org.alrania.integration.data.structure.database.DbTranFilters;
import org.alrania.integration.database.info.DatabaseColumn;
import org.alrania.integration.database.info.DatabaseObject;
import org.alrania.ui.UiProvider;
import org.alrania.ui.util.UiUtils;
import org.alrania.ui.widget.table.KongaRowTable;
import org.alrania.ui.widget.table.KongaTable;
import org.alrania.ui.widget.table.TableColumnMetaData;
import org.alrania.ui.widget.table.TableEnumEditor;
import org.alrania.ui.widget.table.TableStringEditor;
import org.alrania.ui.widget.table.TypedAbstractKongaTableModel;
import org.alrania.util.SortOrder;

public final class WhereClauseTable {

    private final DatabaseObject dbObject;

    /**
     * Replaced by clear together with the model set on the table.
     */
    private TableModelImpl tableModel;

    private final KongaRowTable table;

    public WhereClauseTable(DatabaseObject dbObject) {
        this.dbObject = dbObject;
        // The model must exist before createTable runs, because createTable reads it.
        this.tableModel = createTableModel(dbObject);

        this.table = createTable();
    }

    private TableModelImpl createTableModel(DatabaseObject dbObject) {
        TableModelImpl tableModel = new TableModelImpl();

        for (DatabaseColumn column : dbObject.getAllColumns()) {
            tableModel.addRow(new RowObject(column));
        }

        return tableModel;
    }

    private KongaRowTable createTable() {
        KongaTable table = ComponentFactories.tableFactory().newTable(this.tableModel);

        TableStyles.normal().makeOver(table);

        // Shows at most four rows. For example, an object with two columns gets a two-row view.
        table.setVisibleRowCount(Math.min(4, this.tableModel.getRowCount()));
        table.setShowVerticalLines(true);

        table.setTerminateEditOnFocusLost(true);

        installEditors(table);

        return new KongaRowTable(table);
    }

    /**
     * Column 1 holds the free text condition and column 2 the SortOrder choice. Each starts
     * editing on a single click.
     */
    private void installEditors(KongaTable table) {
        TableStringEditor valueEditor = new TableStringEditor();
        valueEditor.setClickCountToStart(1);
        table.setCellEditorAt(1, valueEditor);

        TableEnumEditor sortEditor = new TableEnumEditor(SortOrder.class);
        sortEditor.setClickCountToStart(1);
        table.setCellEditorAt(2, sortEditor);
        table.setTerminateEditOnFocusLost(true);
    }

    public DatabaseObject getDbObject() {
        return dbObject;
    }

    public UiProvider getUi() {
        return table;
    }

    public void clear() {
        UiUtils.runOnEventThread(new Runnable() {
            public void run() {
                // Discards every entered condition and order by rebuilding the rows from dbObject.
                tableModel = createTableModel(dbObject);
                table.setModel(tableModel);
            }
        });
    }

    public void terminateEdit() {
        KongaTable adaptee = table.getAdaptee();
        TableCellEditor cellEditor = adaptee.getCellEditor();
        if (cellEditor != null) {
            // Commits any value still in an open editor to the model, so that
            // provideDefinedFilters sees it.
            cellEditor.stopCellEditing();
        }
    }

    public void addFilter(String columnName, String condition, SortOrder sortOrder) {
        // Copied into final locals because the anonymous Runnable can only capture final
        // variables.
        final String cname = columnName;
        final String cond = condition;
        final SortOrder order = sortOrder;

        UiUtils.runOnEventThread(new Runnable() {
            public void run() {
                // Matched on the displayed column name. An unknown name leaves the table
                // unchanged.
                int index = tableModel.getRowIndexFor(cname);
                if (index >= 0) {
                    tableModel.setValueAt(cond, index, 1);
                    tableModel.setValueAt(order, index, 2);
                }
            }
        });
    }

    public void provideDefinedFilters(DbTranFilters filters) {
        // Reads the current model directly, in row order.
        for (int i = 0; i < tableModel.getRowCount(); i++) {
            RowObject row = tableModel.getRowObjectAt(i);
            row.provideDefinedFilters(filters);
        }
    }

    private static class RowObject {

        public final DatabaseColumn column;
        public String condition;
        /**
         * Both null and SortOrder.NONE mean the column is not sorted.
         */
        public SortOrder order;

        public RowObject(DatabaseColumn column) {
            this(column, "", null);
        }

        public RowObject(DatabaseColumn column, String condition, SortOrder order) {
            this.column = column;
            this.condition = condition;
            this.order = order;
        }

        public void provideDefinedFilters(DbTranFilters filters) {
            if (hasFilter()) {
                filters.addEntry(column, condition, order);
            }
        }

        private boolean hasFilter() {
            // For example, condition "" with order NONE adds nothing, while condition "> 10" with
            // order null adds an entry.
            return ((condition.length() > 0) || (order != null && order != SortOrder.NONE));
        }


    }

    private static class TableModelImpl extends TypedAbstractKongaTableModel<RowObject> {

        public TableModelImpl() {
            super(RowObject.class, createColumnDescriptors());
        }

        private static TableColumnMetaData[] createColumnDescriptors() {
            // Header texts are looked up by key through Strings.get. Only the condition and sort
            // columns are marked editable.
            TableColumnMetaData column = new TableColumnMetaData(Strings.get("Db.WhereClauseTable.Column"), String.class, false, 125);
            TableColumnMetaData condition = new TableColumnMetaData(Strings.get("Db.WhereClauseTable.Condition"), String.class, true, 400);
            TableColumnMetaData sort = new TableColumnMetaData(Strings.get("Db.WhereClauseTable.Sort"), SortOrder.class, true, 100);
            return new TableColumnMetaData[] { column, condition, sort };
        }

        public int getRowIndexFor(String columnName) {
            for (int i = 0; i < getRowCount(); i++) {
                // Compares against column 0, the column name, using equals. The first matching row
                // wins.
                if (columnName.equals(getValueAt(i, 0))) {
                    return i;
                }
            }
            return -1;
        }

        @Override
        protected Object[] getColumnDataForTypedObject(RowObject object) {
            return new Object[] { object.column.getName(), object.condition, object.order };
        }

        @Override
        protected boolean updateObjectWithColumnData(Object rowObject, int row,
                int col, Object value) {
            // Copies the edited value into the row object, which is where provideDefinedFilters
            // reads it from.
            switch (col) {
                case 0:
                    // Column 0 is marked not editable, so with assertions enabled, reaching this
                    // case fails.
                    assert false : "The column name is not editable";
                    break;
                case 1:
                    ((RowObject) rowObject).condition = (String) value;
                    break;
                case 2:
                    ((RowObject) rowObject).order = (SortOrder) value;
                    break;
                default:
                    break;
            }

            // Returns whatever the base class returns.
            return super.updateObjectWithColumnData(rowObject, row, col, value);
        }

    }

}
