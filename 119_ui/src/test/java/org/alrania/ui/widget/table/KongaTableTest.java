/*
 * Checks that KongaTable.getValueAt with a column descriptor finds the value by that descriptor
 * rather than by view position. After the Name column moves from view index 0 to 1, asking for
 * Name still gives the row object "a".
 */
package org.alrania.ui.widget.table;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class KongaTableTest {

    @Test
    public void valueByDescriptorFollowsItsColumnAfterTheColumnsAreMoved() {
        TableColumnMetaData name = new TableColumnMetaData("Name", String.class, false, 50);
        TableColumnMetaData size = new TableColumnMetaData("Size", String.class, false, 50);
        AbstractKongaTableModel model = new AbstractKongaTableModel(name, size) {
            @Override
            protected Object[] getColumnDataFromObject(Object rowObject) {
                return new Object[] { rowObject, "12" };
            }
        };
        model.addRow("a");
        KongaTable table = new KongaTable(model);

        table.moveColumn(0, 1);

        assertEquals("a", table.getValueAt(0, name));
    }
}
