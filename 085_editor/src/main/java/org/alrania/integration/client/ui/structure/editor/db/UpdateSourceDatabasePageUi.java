/*
 * Presents every column of one database object in a three-column table. Update key columns are
 * marked, locked and drawn disabled, while the other columns take a free text value. One shared
 * key set drives all three behaviours: the model uses it for the marker text and the edit lock,
 * and the renderer uses it for the disabled look. populateColumnValues reads the entered values
 * back out for the page, populateUi loads stored values, and decorate lays the table out under an
 * optional warning label.
 */
package org.alrania.integration.client.ui.structure.editor.db;

import com.google.common.collect.Maps;

import java.awt.Component;
import java.awt.Font;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

import org.apache.commons.lang.StringUtils;
import org.alrania.application.ui.look.TableStyles;
import org.alrania.application.ui.look.TextStyles;
import org.alrania.application.ui.widget.ComponentFactories;
import org.alrania.integration.data.structure.DatabaseStructure;
import org.alrania.integration.data.structure.database.DbFields;
import org.alrania.integration.data.structure.database.UpdateValue;
import org.alrania.integration.database.info.DatabaseColumn;
import org.alrania.integration.database.info.DatabaseObject;
import org.alrania.ui.UiCanvas;
import org.alrania.ui.UiProvider;
import org.alrania.ui.layout.CaptionLayout;
import org.alrania.ui.style.TextStyle;
import org.alrania.ui.widget.table.KongaRowTable;
import org.alrania.ui.widget.table.KongaTable;
import org.alrania.ui.widget.table.TableColumnMetaData;
import org.alrania.ui.widget.table.TableStringEditor;
import org.alrania.ui.widget.table.TableUndoRedoService;
import org.alrania.ui.widget.table.TypedAbstractKongaTableModel;

final class UpdateSourceDatabasePageUi implements UiProvider {

    /**
     * The same instance is handed to both the model and the renderer, so they always agree on
     * which rows are keys.
     */
    private Set<DatabaseColumn> updateKeys;
    private final KongaRowTable table;
    private boolean showDisclaimer;

    public UpdateSourceDatabasePageUi(DatabaseObject dbObject, Set<DatabaseColumn> updateKeys) {
        // Fall back to the primary keys when no update keys are given
        if ((updateKeys == null) || (updateKeys.isEmpty())) {
        	// For example, given null or an empty set for an object whose primary key is ID, the
        	// key set becomes {ID}.
        	updateKeys = new HashSet<DatabaseColumn>(dbObject.getPrimaryKeys());
        } 
        this.updateKeys = updateKeys;
        table = createTable(dbObject);
        // Defaults to showing the disclaimer. The page calls setShowDisclaimer right after
        // construction.
        showDisclaimer = true;
    }

    private KongaRowTable createTable(DatabaseObject dbObject) {
        TableModel model = new TableModel(updateKeys, dbObject);
        KongaTable table = ComponentFactories.tableFactory().newTable(model, 4);
        TableStyles.wide().makeOver(table);

        // Cell renderer and editor...
        table.setCellRendererAt(2, new ValueRenderer(updateKeys));

        TableStringEditor valueEditor = new TableStringEditor();
        // A single click starts editing a value.
        valueEditor.setClickCountToStart(1);
        table.setCellEditorAt(2, valueEditor);
        // Ends editing when focus leaves the table, so a typed value reaches the model before the
        // page reads it.
        table.setTerminateEditOnFocusLost(true);

        // Add undo / redo capability
        TableUndoRedoService service = new TableUndoRedoService();
        service.install(table, true);

        return new KongaRowTable(table);
    }

    public void populateColumnValues(List<DatabaseColumn> columns, List<String> values) {
        getTableModel().populateColumnValues(columns, values);
    }

    public void populateUi(DatabaseStructure structure, DatabaseObject dbObject) {
        getTableModel().setValues(structure, dbObject);
    }

    private TableModel getTableModel() {
        return (TableModel) table.getModel();
    }

    public void setShowDisclaimer(boolean showDisclaimer) {
        this.showDisclaimer = showDisclaimer;
    }

    public void decorate(UiCanvas canvas) {
        // When the disclaimer is hidden, null is passed in place of the caption label.
        JLabel disclaimer = showDisclaimer ? createDisclaimer() : null;
        CaptionLayout.of(disclaimer, table).nonOpaque().decorate(canvas);
    }

    private static JLabel createDisclaimer() {
        return TextStyle.newStyle(TextStyles.ErrorInfoText, Font.BOLD).makeLabel(PackageResources.UpdateSourcePage.DISCLAIMER);
    }

    public void requestFocus() {
        table.requestFocus();
    }

    private static class TableModel extends TypedAbstractKongaTableModel<DatabaseColumn> {

        private final Set<DatabaseColumn> updateKeys;

        public TableModel(Set<DatabaseColumn> updateKeys, DatabaseObject dbObject) {
            super(DatabaseColumn.class, createColumnDescriptors());
            this.updateKeys = updateKeys;
            addRows(dbObject.getAllColumns());
        }

        private static TableColumnMetaData[] createColumnDescriptors() {
            TableColumnMetaData name = new TableColumnMetaData("Column", String.class, false, 300);
            TableColumnMetaData type = new TableColumnMetaData("Type", String.class, false, 100);
            TableColumnMetaData updateValue = new TableColumnMetaData("Update Value", String.class, true, 200);
            return new TableColumnMetaData[] { name, type, updateValue };
        }

        @Override protected Object[] getColumnDataForTypedObject(DatabaseColumn object) {
            boolean hasKey = updateKeys.contains(object);
            // Key rows show the marker "[update key]" in the value column. Other rows start blank.
            return new Object[] { object.getName(), object.getDataTypeString(), hasKey ? "[update key]" : "" };
        }

        @Override public boolean isCellEditable(int rowIndex, int columnIndex) {
            // The value column is editable only on non-key rows. Other columns follow their
            // metadata, where only the value column is marked editable.
            if (columnIndex == 2) {
                DatabaseColumn column = getRowObjectAt(rowIndex);
                return !updateKeys.contains(column);
            }

            return super.isCellEditable(rowIndex, columnIndex);
        }

        public void populateColumnValues(List<DatabaseColumn> columns, List<String> values) {
            for (int i = 0; i < getRowCount(); i++) {
                DatabaseColumn column = getRowObjectAt(i);

                // Key rows are skipped, so their marker text is never collected as a value.
                if (!updateKeys.contains(column)) {
                    String value = (String) getValueAt(i, 2);
                    // Null, empty and whitespace-only values are left out, and kept values are
                    // trimmed.
                    if (StringUtils.isNotBlank(value)) {
                        columns.add(column);
                        values.add(value.trim());
                    }
                }
            }
        }

        public void setValues(DatabaseStructure structure, DatabaseObject dbObject) {
            DbFields fields = structure.getDbFields();

            Map<DatabaseColumn, String> valueMap = Maps.newHashMap();
            // Maps each stored column to its value. If a column appears twice, the later entry
            // wins.
            for (UpdateValue sourceValue : fields.getUpdateValues(dbObject)) {
                valueMap.put(sourceValue.getColumn(), sourceValue.getValue());
            }

            for (int i = 0; i < getRowCount(); i++) {
                // A row whose column has no stored value gets null in its value cell.
                String value = valueMap.get(getRowObjectAt(i));
                setValueAt(value, i, 2);
            }
        }

    }

    /**
     * Draws the value cell as disabled on key rows, matching their read-only state in the model.
     */
    private static class ValueRenderer extends DefaultTableCellRenderer {

        private final Set<DatabaseColumn> updateKeys;

        public ValueRenderer(Set<DatabaseColumn> updateKeys) {
            this.updateKeys = updateKeys;
        }

        @Override
        public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected,
                boolean hasFocus, int row, int column) {
            // The base call sets the text and colours. The enabled state is then set per row.
            super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);

            // The cast relies on createTable having installed this file's TableModel on the table.
            DatabaseColumn rowObject = ((TableModel) table.getModel()).getRowObjectAt(row);
            setEnabled(!updateKeys.contains(rowObject));

            return this;
        }

    }

}
