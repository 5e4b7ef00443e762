/*
 * Sets a file-size filter through the filter UI of SourceHistoryNavigationControl and checks that
 * it reaches the model. The size field is filled by walking the filter's components. The filters
 * are then applied and the control is told they changed, so only entries that match survive in the
 * model's filtered list.
 */
package org.alrania.integration.activity.ui.history;

import static org.junit.Assert.assertEquals;

import java.awt.Component;
import java.awt.Container;
import java.util.Arrays;
import java.util.Date;

import javax.swing.text.JTextComponent;

import org.alrania.integration.activity.client.history.SourceHistoryEntry;
import org.alrania.integration.data.entity.id.OperationId;
import org.junit.Test;

public class SourceHistoryNavigationControlTest {

    @Test
    public void anAppliedFileSizeFilterNarrowsTheEntries() {
        SourceHistoryModel model = new SourceHistoryModel(null, false);
        SourceHistoryNavigationControl control = new SourceHistoryNavigationControl(model, null);
        SourceHistoryFilters filters = control.getFilters();
        // Only the size is typed; the operator and unit stay at their first items, < and bytes.
        filters.getFilterForColumn(SourceHistoryTableModel.FILE_SIZE).decorate(ui -> type(ui, "1"));
        filters.apply();
        control.filtersChanged();

        // Entries of size 0 and 5 are given. With the filter at less than 1 byte, only the 0-byte
        // entry passes, hence a filtered size of one.
        model.setActivityEntries(Arrays.asList(entry(0), entry(5)));
        assertEquals(1, model.getFilteredList().size());
    }

    private static SourceHistoryEntry entry(int size) {
        return new SourceHistoryEntry(size, new OperationId(), "Load", "in.csv", size, new Date(0));
    }

    /**
     * Writes the text into every text component below c, recursing through containers.
     */
    private static void type(Component c, String text) {
        if (c instanceof JTextComponent)
            ((JTextComponent) c).setText(text);
        if (c instanceof Container)
            for (Component child : ((Container) c).getComponents())
                type(child, text);
    }
}
