package org.alrania.ui.widget.table.renderer;

import java.awt.Component;

import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.table.DefaultTableCellRenderer;

import org.alrania.util.StorageSizeUnit;
import org.alrania.util.text.FileSizeFormatter;

/**
 * Renders a single long field as a sensible human-readable size unit. The unit is chosen based
 * on the size of the file, unless a fixed unit is set.
 */
public class FileSizeRenderer extends DefaultTableCellRenderer {

    private final FileSizeFormatter format;
    private StorageSizeUnit fixedUnit;

    public FileSizeRenderer() {
        this(null);
    }

    public FileSizeRenderer(StorageSizeUnit smallestUnit) {
        this.format = new FileSizeFormatter(smallestUnit);
        // Sizes are right-aligned so that digits and units line up down the column.
        this.setHorizontalAlignment(SwingConstants.RIGHT);
    }

    /**
     * Determines the smallest unit of size to display for any file.
     */
    public void setSmallestUnit(StorageSizeUnit smallestType) {
        format.setSmallestUnit(smallestType);
    }

    /**
     * Shows every size in the given unit, or, for null, in the unit chosen by its size.
     */
    public void setFixedUnit(StorageSizeUnit fixedType) {
        fixedUnit = fixedType;
    }

    @Override
    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int columnIndex) {
        super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, columnIndex);

        // If the formatter returns null, the text set from the value by the super call stays.
        // Values the formatter yields nothing for still show something.
        String s = fixedUnit != null && value instanceof Number
                ? fixedUnit.format(((Number) value).longValue()) : format.format(value);

        if (s != null) {
            this.setText(s);
        }

        return this;
    }
}
