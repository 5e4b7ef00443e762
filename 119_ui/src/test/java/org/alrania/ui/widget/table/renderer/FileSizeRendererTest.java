/*
 * Checks that FileSizeRenderer with a fixed kilobyte unit shows 3 × 1024 × 1024 bytes in kilobytes
 * instead of a larger unit. The rendered text must equal the unit's own format of that size.
 */
package org.alrania.ui.widget.table.renderer;

import static org.junit.Assert.assertEquals;

import javax.swing.JTable;

import org.alrania.util.StorageSizeUnit;
import org.junit.Test;

public class FileSizeRendererTest {

    @Test
    public void aFixedUnitShowsSizesThatReachALargerUnitInTheFixedUnit() {
        FileSizeRenderer renderer = new FileSizeRenderer();
        renderer.setFixedUnit(StorageSizeUnit.Kilobytes);
        long size = 3L * 1024 * 1024;

        renderer.getTableCellRendererComponent(new JTable(), size, false, false, 0, 0);

        assertEquals(StorageSizeUnit.Kilobytes.format(size), renderer.getText());
    }
}
