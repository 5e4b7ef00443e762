/*
 * Shows the selected tables as a two-column table of object and use count, kept in two-way sync
 * with the model's USAGE_COUNT property. From model to table, UsageCountBinding clears every row
 * and rebuilds it from the SelectedTables value. From table to model, update and delete events
 * rebuild a SelectedTables from all rows and push it back. Model.setValueAt checks each use-count
 * edit: a value of zero or less offers to delete the row, and a value above 100 is refused with an
 * error. Any property change on the selection model repaints the table, so the object column
 * follows the schema-name flag.
 */
package org.alrania.integration.client.ui.structure.editor.db;

import java.awt.Component;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.JTable;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.DefaultTableCellRenderer;

import org.alrania.application.ui.NonBlockingAlert;
import org.alrania.application.ui.ask.Ask;
import org.alrania.application.ui.look.TableStyles;
import org.alrania.application.ui.widget.ComponentFactories;
import org.alrania.collections.Pair;
import org.alrania.integration.database.BeginEndQuote;
import org.alrania.integration.database.info.DatabaseObject;
import org.alrania.ui.UiCanvas;
import org.alrania.ui.UiProvider;
import org.alrania.ui.action.ActionKeyBinding;
import org.alrania.ui.property.AbstractBinding;
import org.alrania.ui.selection.SelectionAction;
import org.alrania.ui.widget.table.KongaRowTable;
import org.alrania.ui.widget.table.KongaTable;
import org.alrania.ui.widget.table.TableColumnMetaData;
import org.alrania.ui.widget.table.TableIntegerEditor;
import org.alrania.ui.widget.table.TypedAbstractKongaTableModel;

final class TableUseCountTable implements UiProvider {
    private final TableSelectionModel selectionModel;
    private final Model tableModel;
    private final KongaRowTable table;

    public TableUseCountTable(TableSelectionModel selectionModel) {
        this.selectionModel = selectionModel;
        this.tableModel = new Model();
        // tableModel must exist before createTable, which passes it to the table factory.
        this.table = createTable();

        bindProperties();
    }

    private KongaRowTable createTable() {
        KongaTable table = ComponentFactories.tableFactory().newTable(tableModel, 4);
        TableStyles.normal().makeOver(table);
        // Ends any open cell edit when the table loses focus, so a typed count is not left in the
        // editor.
        table.setTerminateEditOnFocusLost(true);
        
        table.setCellRendererFor(Model.OBJECT, new ObjectRenderer());

        TableIntegerEditor intEditor = new TableIntegerEditor();
        // A single click opens the use-count editor.
        intEditor.setClickCountToStart(1);
        table.setCellEditorFor(Model.USE_COUNT, intEditor);

        return new KongaRowTable(table);
    }

    private void bindProperties() {
        // The binding is created and synced right away, so the table shows the model's current
        // usage before the user interacts with it.
        new UsageCountBinding().syncUi();

        // Repaints on every property change, not only USAGE_COUNT; a change to INCLUDE_SCHEMA
        // changes no table data but does change how ObjectRenderer draws names.
        selectionModel.addPropertyChangeListener(new PropertyChangeListener() {
            public void propertyChange(PropertyChangeEvent event) {
                table.getAdaptee().repaint();
            };
        });
    }

    public void installAction(SelectionAction action) {
        // The action works on the rows selected in this table, and its key binding is installed on
        // the inner JTable.
        action.setSelectionSource(table);
        ActionKeyBinding.install(action, table.getAdaptee());
    }

    public void decorate(UiCanvas canvas) {
        table.decorate(canvas);
    }

    public void requestFocus() {
        table.requestFocus();
        table.getAdaptee().selectFirstRow();
    }
    
    private class UsageCountBinding extends AbstractBinding<SelectedTables> {
        private final TableModelListener uiListener;

        public UsageCountBinding() {
            super(selectionModel, TableSelectionModel.USAGE_COUNT);

            uiListener = new TableModelListener() {
                public void tableChanged(TableModelEvent event) {
                    // Syncs the model only when the base binding allows UI-to-model updates;
                    // INSERT events are ignored, so rows added by addRow alone do not trigger a
                    // sync.
                    if (isEventOfInterest(event) && isUiToModelEnabled()) {
                        syncModel();
                    }
                }

                private boolean isEventOfInterest(TableModelEvent event) {
                    int type = event.getType();
                    return type == TableModelEvent.UPDATE || type == TableModelEvent.DELETE;
                }
            };

            tableModel.addTableModelListener(uiListener);
        }

        protected SelectedTables getValueFromUi() {
            // Builds the value from every row in order; for example, rows (A, 3) and (B, 1) yield
            // a SelectedTables with A used 3 times and B once.
            SelectedTables usage = new SelectedTables();

            for (int i = 0; i < tableModel.getRowCount(); ++i) {
                usage.setTableUsage(tableModel.getRowObjectAt(i), tableModel.getUseCount(i));
            }

            return usage;
        }

        protected void updateUiWithValue(SelectedTables value) {
            // Clears all rows first, so the table holds exactly the entries of the new value.
            tableModel.deleteAll();

            int row = 0;

            for (Pair<DatabaseObject, Integer> usage : value.getTableUsage()) {
                // addRow starts the count at 1 from getColumnDataForTypedObject; the next line
                // overwrites it with the stored count, going through the checks in
                // Model.setValueAt.
                tableModel.addRow(usage.first);
                tableModel.setValueAt(usage.second, row, Model.USE_COUNT);
                ++row;
            }
        }

        protected void disposeUiListener() {
            tableModel.removeTableModelListener(uiListener);
        }
    }

    private static class Model extends TypedAbstractKongaTableModel<DatabaseObject> {
        public static final TableColumnMetaData OBJECT = new TableColumnMetaData(
                "Table/View", DatabaseObject.class, false, 200);
        public static final TableColumnMetaData USE_COUNT = new TableColumnMetaData(
                "Use Count", Integer.class, true, 75);

        public Model() {
            super(DatabaseObject.class, new TableColumnMetaData[]{ OBJECT, USE_COUNT });
        }

        @Override
        protected Object[] getColumnDataForTypedObject(DatabaseObject rowObject) {
            // A newly added object starts with a use count of 1.
            return new Object[]{ rowObject, 1 };
        }

        public int getUseCount(int row) {
            return (Integer)getValueAt(row, USE_COUNT);
        }

        @Override
        public void setValueAt(Object value, int row, int column) {
            // Only Integer values in the use-count column are checked; every other edit goes
            // straight to the superclass.
            if (getColumnDescriptor(column) == USE_COUNT && (value instanceof Integer)) {
                final int count = ((Integer)value).intValue();

                // For example, entering 0 asks whether to remove the table: Yes deletes the row,
                // which fires a DELETE event and syncs the model; No or Cancel returns without
                // storing the value, so the old count stays.
                if (count <= 0) {
                    if (askAboutRemoval()) {
                        deleteRow(row);
                    }

                    return;
                }

                // 100 is the highest count accepted; entering 101 shows the error and leaves the
                // previous count in place.
                if (count > 100) {
                    NonBlockingAlert.error(
                            "A table cannot be used more than 100 times.",
                            "Value Too Large");

                    return;
                }
            }

            super.setValueAt(value, row, column);
        }

        private boolean askAboutRemoval() {
            return Ask.yesNoOrCancel(
                    "You have entered a value <= 0. Do you want to remove this table?",
                    "Remove Table?").isYes();
        }
    }

    private class ObjectRenderer extends DefaultTableCellRenderer {
        @Override
        public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
            // The superclass call sets the selection and focus styling; only the text is replaced
            // afterwards.
            super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);

            DatabaseObject object = (DatabaseObject)value;
            
            // Reads the schema flag at paint time, which is why the property-change listener
            // repaints the table.
            setText(selectionModel.isSchemaNameIncluded() ? getQualifiedName(object) : object.getName());

            return this;
        }

        private String getQualifiedName(DatabaseObject object) {
            BeginEndQuote quotes = selectionModel.getBeginEndQuotes();
            
            return quotes.escapeName(object.getSchema()) + "." + quotes.escapeName(object.getName());
        }
    }
}
