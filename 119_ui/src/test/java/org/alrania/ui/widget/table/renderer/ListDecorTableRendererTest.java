/*
 * Checks that ListDecorTableRenderer does not carry a decorator's text color over to later cells.
 * After rendering a decorator that sets red text, rendering a plain string must show the table's
 * black foreground again.
 */
package org.alrania.ui.widget.table.renderer;

import static org.junit.Assert.assertEquals;

import java.awt.Color;

import javax.swing.JTable;

import org.alrania.ui.util.decorator.ListDecor;
import org.alrania.ui.util.decorator.ListDecorator;
import org.junit.Test;

public class ListDecorTableRendererTest {

    @Test
    public void aDecoratorsTextColorDoesNotCarryOverToLaterCells() {
        JTable table = new JTable(1, 1);
        table.setForeground(Color.BLACK);
        ListDecorTableRenderer renderer = new ListDecorTableRenderer();
        ListDecorator red = new ListDecorator() {
            @Override
            public void decorate(ListDecor decor, boolean isSelected) {
                decor.setTextColor(Color.RED);
            }
        };

        // The same renderer instance draws both cells, so a color left over from this call would
        // show in the next one.
        renderer.getTableCellRendererComponent(table, red, false, false, 0, 0);
        renderer.getTableCellRendererComponent(table, "plain", false, false, 0, 0);
        assertEquals(Color.BLACK, renderer.getForeground());
    }
}
