/*
 * Checks that JitterPackTableModel spreads one JitterPack over fixed column indices: "Orders" in
 * column 1, a FileSizeColumn in column 2, and the descriptor's last two flags in columns 5 and 6.
 */
package org.alrania.integration.client.ui.jitterpack.table;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.util.Collections;

import org.alrania.integration.client.project.jitterpack.DefaultJitterPackDescriptor;
import org.alrania.integration.client.project.jitterpack.JitterPack;
import org.alrania.integration.client.project.jitterpack.VersionInfo;
import org.alrania.ui.widget.table.FileSizeColumn;
import org.junit.Test;

public class JitterPackTableModelTest {

    @Test
    public void largeRowFillsEveryColumnInOrder() {
        JitterPackTableModel model = new JitterPackTableModel(false);
        model.addRows(Collections.singletonList(new JitterPack(new File("orders.jpk"),
                new DefaultJitterPackDescriptor("Orders", VersionInfo.UNKNOWN, "Orders", null, "", true, false))));

        assertEquals("Orders", model.getValueAt(0, 1));
        assertTrue(model.getValueAt(0, 2) instanceof FileSizeColumn);
        // The descriptor's final arguments, true then false, come back in that order in columns 5
        // and 6.
        assertEquals(true, model.getValueAt(0, 5));
        assertEquals(false, model.getValueAt(0, 6));
    }
}
