/*
 * Tests undo of row deletion on a one-column table model. The helpers build models and read rows
 * back, and the row table test reuses them.
 */
package org.alrania.ui.widget.table;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.undo.UndoableEdit;

import org.junit.Test;

public class AbstractKongaTableModelTest {

    /**
     * Each row object is its own single cell value, so rows can be compared directly with the
     * objects passed in.
     */
    static AbstractKongaTableModel newModel(Object... rowObjects) {
        AbstractKongaTableModel model = new AbstractKongaTableModel(
                new TableColumnMetaData("Name", String.class, false, 50)) {
            @Override
            protected Object[] getColumnDataFromObject(Object rowObject) {
                return new Object[] { rowObject };
            }
        };
        model.addRows(rowObjects);
        return model;
    }

    /**
     * Reads the row objects back in model order, for comparison with a plain list.
     */
    static List<Object> rowsOf(KongaRowTableModel model) {
        List<Object> rows = new ArrayList<>();
        for (int i = 0; i < model.getRowCount(); i++) {
            rows.add(model.getRowObjectAt(i));
        }
        return rows;
    }

    @Test
    public void undoOfDeletedRowsPutsThemBackInTheirOrder() {
        AbstractKongaTableModel model = newModel("a", "b", "c", "d");
        model.setUndoSupported(true);
        final List<UndoableEdit> edits = new ArrayList<>();
        // Collects every edit the model reports, so the test can undo the deletion by hand.
        model.addUndoableEditListener(e -> edits.add(e.getEdit()));

        model.deleteRows(1, 2);
        // The assertion needs the deleted rows back at their old positions, not added at the end.
        edits.get(0).undo();

        assertEquals(Arrays.asList("a", "b", "c", "d"), rowsOf(model));
    }
}
