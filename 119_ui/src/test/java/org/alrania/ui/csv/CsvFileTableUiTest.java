/*
 * Builds a CSV file with a two-name header and records of two and three values, shows it through
 * CsvFileTableUi and checks both the table and the selection the UI reports.
 */
package org.alrania.ui.csv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import com.google.common.collect.ImmutableList;

import java.awt.Component;

import javax.swing.JScrollPane;
import javax.swing.JTable;

import org.alrania.ui.UiCanvas;
import org.alrania.util.csv.CsvFile;
import org.alrania.util.csv.Record;
import org.junit.Test;

public class CsvFileTableUiTest {

    @Test
    public void showsOneColumnPerValueAndSelectsRecords() {
        Record first = new Record(ImmutableList.of("1", "Ann"));
        Record second = new Record(ImmutableList.of("2", "Bob", "extra"));
        CsvFile csv = new CsvFile(new Record(ImmutableList.of("Id", "Name")), ImmutableList.of(first, second));

        CsvFileTableUi ui = new CsvFileTableUi(csv);
        // A one-element array, so the anonymous canvas can hand back the component it is given.
        final Component[] shown = new Component[1];
        ui.decorate(new UiCanvas() {
            @Override
            public void display(Component component) {
                shown[0] = component;
            }
        });
        // The displayed component is expected to be a scroll pane whose view is the table.
        JTable table = (JTable) ((JScrollPane) shown[0]).getViewport().getView();

        // Three columns: the widest record sets the count, not the two-name header.
        assertEquals(3, table.getColumnCount());
        assertEquals("Name", table.getColumnName(1));
        // The first record has no third value, so that cell reads as an empty string.
        assertEquals("", table.getValueAt(0, 2));
        assertEquals("extra", table.getValueAt(1, 2));

        table.setRowSelectionInterval(1, 1);
        // Selecting row 1 must report the very Record object behind it, so assertSame is used.
        assertSame(second, ui.getSelection().items().iterator().next());
    }
}
