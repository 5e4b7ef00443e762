/*
 * Shows a TableSelectionModel's available database objects in a header-less, non-editable JTable
 * where each cell holds one object and each row holds numberOfColumns of them. Every container
 * adds a bold header row, its objects that pass the current ListFilter, and an empty spacer row.
 * The table model is rebuilt when AvailableObjectsBinding pushes new containers or when handle
 * receives a filter, and any property change of the selection model repaints the table. The
 * selected cell is turned into a one-object ordered selection for SelectionListeners, or an empty
 * one when the cell holds no object.
 */
package org.alrania.integration.client.ui.structure.editor.db;

import com.google.common.collect.Lists;

import java.awt.Color;
import java.awt.Component;
import java.awt.EventQueue;
import java.awt.Font;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Arrays;
import java.util.List;

import javax.swing.Action;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableCellRenderer;

import org.alrania.application.ui.look.TableStyles;
import org.alrania.application.ui.look.TextStyles;
import org.alrania.integration.database.info.DatabaseObject;
import org.alrania.integration.database.info.DatabaseObjectContainer;
import org.alrania.system.callback.Receiver;
import org.alrania.ui.UiCanvas;
import org.alrania.ui.UiProvider;
import org.alrania.ui.property.AbstractBinding;
import org.alrania.ui.selection.ListSelectionDispatcher;
import org.alrania.ui.selection.OrderedSelection;
import org.alrania.ui.selection.Selection;
import org.alrania.ui.selection.SelectionFactory;
import org.alrania.ui.selection.SelectionListener;
import org.alrania.ui.util.Fonts;
import org.alrania.ui.widget.DefaultActionHandler;
import org.alrania.ui.widget.KongaScrollPane;
import org.alrania.ui.widget.list.ListFilter;
import org.alrania.ui.widget.table.TableUtils;

/**
 * Grid from which the user selects the available tables. The tables are shown
 * as a grid, grouped by container, with a header row per object type.
 */
final class AvailableTablesGrid implements UiProvider, Receiver<ListFilter> {

    private final TableSelectionModel selectionModel;
    private final SelectionDispatcher selectionDispatcher = new SelectionDispatcher();
    private final int numberOfColumns;
    private final TableImpl table;
    /**
     * Never null: handle replaces a null filter with ACCEPT_ALL.
     */
    private ListFilter filter = ListFilter.ACCEPT_ALL;

    public AvailableTablesGrid(TableSelectionModel selectionModel, int numberOfColumns) {
        this.selectionModel = selectionModel;
        this.numberOfColumns = numberOfColumns;
        table = createEmptyTable();
        bindToModel();
    }

    private TableImpl createEmptyTable() {
        // Starts with zero rows; the binding and handle later swap in filled models.
        TableImpl table = new TableImpl(new Object[0][numberOfColumns], getColumnNames());
        table.setCellSelectionEnabled(true);
        table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        table.getSelectionModel().addListSelectionListener(selectionDispatcher);
        // Also listens to column selection, because moving to another cell in the same row changes
        // only the column and not the row.
        table.getColumnModel().getSelectionModel().addListSelectionListener(selectionDispatcher);
        table.setTableHeader(null);
        Renderer renderer = installRenderer(table);
        table.setDefaultRenderer(DatabaseObject.class, renderer);
        TableStyles.normal().makeOver(table);
        Font font = TextStyles.DefaultTableText.getFont();
        table.setFont(font.deriveFont(font.getSize() + 1f));
        TableUtils.setVisibleRowCount(table, 4);
        return table;
    }

    private Object[] getColumnNames() {
        Object[] names = new Object[numberOfColumns];
        Arrays.fill(names, "");
        return names;
    }

    private Renderer installRenderer(TableImpl table) {
        Renderer renderer = new Renderer();
        for (int i = 0; i < numberOfColumns; i++) {
            table.getColumnModel().getColumn(i).setCellRenderer(renderer);
        }
        return renderer;
    }

    private void bindToModel() {
        // syncUi is called at once, so the table is filled from the model's current value instead
        // of staying empty until a change arrives.
        new AvailableObjectsBinding().syncUi();
        selectionModel.addPropertyChangeListener(new PropertyChangeListener() {

            @Override
            public void propertyChange(PropertyChangeEvent evt) {
                // Repaint so the cells reflect the changed selection model
                table.repaint();
            }
        });
    }

    public void setDefaultAction(Action action) {
        new DefaultActionHandler(table, action).install();
    }

    public void addSelectionListener(SelectionListener listener) {
        selectionDispatcher.addListener(listener);
    }

    public void removeSelectionListener(SelectionListener listener) {
        selectionDispatcher.removeListener(listener);
    }

    @Override
    public void handle(ListFilter filter) {
        // A null filter means accept all. The table is rebuilt from the model's current objects
        // because filtering is applied while rows are laid out, so an existing model cannot be
        // filtered in place.
        this.filter = (filter == null) ? ListFilter.ACCEPT_ALL : filter;
        DefaultTableModel model = createTableModel(selectionModel.getAvailableObjects());
        table.setModel(model);
    }

    @Override
    public void decorate(UiCanvas canvas) {
        KongaScrollPane scroll = new KongaScrollPane(table);
        scroll.getViewport().setBackground(Color.WHITE);
        canvas.display(scroll);
    }

    @Override
    public void requestFocus() {
        table.requestFocusInWindow();
    }

    /**
     * Lays out the containers in array order, then copies the row list into the Object[][] that
     * DefaultTableModel needs; an empty array gives a table with no rows.
     */
    private DefaultTableModel createTableModel(DatabaseObjectContainer[] containers) {
        List<Object[]> rows = Lists.newArrayList();
        for (DatabaseObjectContainer container : containers) {
            createRowsFromContainer(container, rows);
        }
        Object[][] tableRows = new Object[rows.size()][];
        for (int i = 0; i < rows.size(); i++) {
            tableRows[i] = rows.get(i);
        }
        return new DefaultTableModel(tableRows, getColumnNames());
    }

    /**
     * Worked example with numberOfColumns 3 and five passing objects a to e: the rows are the
     * header, [a, b, c], [d, e, ""] and a row of nulls. With exactly three objects the full row is
     * added inside the loop, index returns to 0 and no padded row follows; with none, only the
     * header and the spacer remain.
     */
    private void createRowsFromContainer(DatabaseObjectContainer<?> container, List<Object[]> rows) {
        rows.add(headerRow(container.getObjectType().toString() + "S"));

        int index = 0;
        Object[] entries = new Object[numberOfColumns];
        for (DatabaseObject object : container.getAllObjects()) {
            if (filter.test(object)) {
                entries[index] = object;
                index++;
                if (index == numberOfColumns) {
                    rows.add(entries);
                    index = 0;
                    entries = new Object[numberOfColumns];
                }
            }
        }
        if (index > 0) {
            for (int i = index; i < numberOfColumns; i++) {
                entries[i] = "";
            }
            rows.add(entries);
        }
        rows.add(emptyRow());
    }

    private Object[] headerRow(String header) {
        // The header text sits in the first column and the other columns hold empty strings, so
        // the row has exactly numberOfColumns cells.
        List<String> headers = Lists.newArrayList(header);
        for (int i = 1; i < numberOfColumns; i++) {
            headers.add("");
        }
        return headers.toArray();
    }

    private Object[] emptyRow() {
        return new Object[numberOfColumns];
    }

    private class AvailableObjectsBinding extends AbstractBinding<DatabaseObjectContainer[]> {

        public AvailableObjectsBinding() {
            super(selectionModel, "availab...");
        }

        @Override
        protected void updateUiWithValue(DatabaseObjectContainer[] containers) {
            DefaultTableModel model = createTableModel(containers);
            table.setModel(model);
            EventQueue.invokeLater(new Runnable() {

                @Override
                public void run() {
                    requestFocus();
                }
            });
        }
    }

    /**
     * Table whose cells can never be edited and whose every cell, whatever its column, is drawn by
     * this class's own Renderer instance.
     */
    private class TableImpl extends JTable {

        private final Renderer renderer = new Renderer();

        public TableImpl(Object[][] data, Object[] columnNames) {
            super(data, columnNames);
        }

        @Override
        public boolean isCellEditable(int row, int column) {
            return false;
        }

        @Override
        public TableCellRenderer getCellRenderer(int row, int column) {
            return renderer;
        }

        /**
         * Returns null when no row or no column is selected, or when the selected cell holds
         * header text, padding or a spacer null rather than a DatabaseObject.
         */
        public DatabaseObject getSelectedTable() {
            int row = getSelectedRow();
            if (row == -1) {
                return null;
            }
            int column = getSelectedColumn();
            if (column == -1) {
                return null;
            }
            Object value = getValueAt(row, column);
            return (value instanceof DatabaseObject) ? (DatabaseObject) value : null;
        }
    }

    private class Renderer extends DefaultTableCellRenderer {

        @Override
        public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
            super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
            if (value instanceof DatabaseObject) {
                DatabaseObject object = (DatabaseObject) value;
                String name = selectionModel.isSchemaNameIncluded() ? selectionModel.getQualifiedName(object) : object.getName();
                setText(name);
                setFont(table.getFont());
            } else {
                setFont(Fonts.bold(table));
            }
            return this;
        }
    }

    private class SelectionDispatcher extends ListSelectionDispatcher {

        /**
         * Ignores the event and reads the table's current cell, so row and column events both
         * produce the same one-object or empty selection.
         */
        protected Selection getSelection(ListSelectionEvent e) {
            DatabaseObject object = table.getSelectedTable();
            return (object == null) ? OrderedSelection.EMPTY : SelectionFactory.newOrderedSelection(object);
        }
    }
}
