/*
 * Adapts a CsvFile to the toolkit's table widgets. The nested Model turns the header into column
 * definitions and each record into one row, and a KongaTable shows them. A KongaRowTable wrapped
 * around that table is what gets decorated and focused, and what is asked for the selection. The
 * with methods restyle the table in place and return this, so they chain before decorate.
 */
package org.alrania.ui.csv;

import java.util.Collection;

import javax.swing.Action;

import org.alrania.ui.UiCanvas;
import org.alrania.ui.UiProvider;
import org.alrania.ui.selection.Selection;
import org.alrania.ui.selection.SelectionListener;
import org.alrania.ui.selection.SelectionSource;
import org.alrania.ui.style.TableStyle;
import org.alrania.ui.style.TextStyle;
import org.alrania.ui.util.PopupMenuRequestHandlers;
import org.alrania.ui.widget.label.KongaLabel;
import org.alrania.ui.widget.table.KongaRowTable;
import org.alrania.ui.widget.table.KongaTable;
import org.alrania.ui.widget.table.TableColumnMetaData;
import org.alrania.ui.widget.table.TypedAbstractKongaTableModel;
import org.alrania.util.csv.CsvFile;
import org.alrania.util.csv.Record;

/**
 * Shows a CsvFile as a read-only table: one column per header value, one row per record. The
 * selection holds the selected {@link Record}s.
 */
public final class CsvFileTableUi implements UiProvider, SelectionSource {

    /**
     * Every column starts this wide.
     */
    private static final int COLUMN_WIDTH = 100;

    private final KongaTable table;
    private final KongaRowTable rowTable;

    public CsvFileTableUi(CsvFile csvFile) {
        table = new KongaTable(new Model(csvFile));
        // Built after the table so that it wraps the finished table; every UiProvider and
        // SelectionSource call is forwarded to it.
        rowTable = new KongaRowTable(table);
    }

    public CsvFileTableUi withTableStyle(TableStyle style) {
        style.makeOver(table);
        return this;
    }

    public CsvFileTableUi withTextStyle(TextStyle style) {
        style.makeOver(table);
        return this;
    }

    /**
     * Shows the caption above the table.
     */
    public CsvFileTableUi withCaption(String caption) {
        table.setLabel(new KongaLabel(caption));
        return this;
    }

    public void installContextMenu(Collection<? extends Action> actions) {
        // The menu goes on the inner table, not on the row table that decorate shows.
        PopupMenuRequestHandlers.install(table, actions);
    }

    @Override
    public void decorate(UiCanvas canvas) {
        rowTable.decorate(canvas);
    }

    @Override
    public void requestFocus() {
        rowTable.requestFocus();
    }

    @Override
    public Selection getSelection() {
        return rowTable.getSelection();
    }

    @Override
    public void addSelectionListener(SelectionListener listener) {
        rowTable.addSelectionListener(listener);
    }

    @Override
    public void removeSelectionListener(SelectionListener listener) {
        rowTable.removeSelectionListener(listener);
    }

    /**
     * Records shorter than the widest one get empty cells; a column past the header has no name.
     */
    private static final class Model extends TypedAbstractKongaTableModel<Record> {

        Model(CsvFile csvFile) {
            // columns is static because it must run before the superclass constructor, while there
            // is no instance yet.
            super(Record.class, columns(csvFile), csvFile.getRecords());
        }

        private static TableColumnMetaData[] columns(CsvFile csvFile) {
            Record header = csvFile.getHeader();
            // The column count is the largest of the header size and every record's size. For
            // example, header a,b with records of sizes 2 and 3 gives three columns, the third
            // with an empty name; with no records the header alone counts.
            int count = header.size();
            for (Record record : csvFile.getRecords()) {
                count = Math.max(count, record.size());
            }
            TableColumnMetaData[] columns = new TableColumnMetaData[count];
            for (int i = 0; i < count; ++i) {
                String name = i < header.size() ? header.getValueAt(i) : "";
                columns[i] = new TableColumnMetaData(name, String.class, false, COLUMN_WIDTH, true);
            }
            return columns;
        }

        @Override
        protected Object[] getColumnDataForTypedObject(Record record) {
            // Sized by the model's column count, so every row is as long as the widest record,
            // whatever this record's size.
            Object[] data = new Object[getColumnCount()];
            for (int i = 0; i < data.length; ++i) {
                // In the example above, the size-2 record gets an empty string in its third cell.
                data[i] = i < record.size() ? record.getValueAt(i) : "";
            }
            return data;
        }
    }
}
