/*
 * Checks that a selection read from a sorted table and written back selects the same view rows.
 */
package org.alrania.ui.widget.table;

import static org.junit.Assert.assertArrayEquals;

import javax.swing.SortOrder;

import org.junit.Test;

public class KongaRowTableTest {

    @Test
    public void selectionTakenFromASortedTableSelectsTheSameRows() {
        KongaTable sorted = new KongaTable(AbstractKongaTableModelTest.newModel("d", "c", "b", "a"));
        sorted.setAutoCreateRowSorter(true);
        sorted.setSortingStatus(0, SortOrder.ASCENDING);
        KongaRowTable table = new KongaRowTable(sorted);
        // After the ascending sort, view row 0 holds "a", which is model row 3, so view and model
        // indices differ here.
        sorted.setRowSelectionInterval(0, 0);

        // The round trip must map the indices both ways and leave view row 0 selected.
        table.setSelection(table.getSelection());

        assertArrayEquals(new int[] { 0 }, sorted.getSelectedRows());
    }
}
