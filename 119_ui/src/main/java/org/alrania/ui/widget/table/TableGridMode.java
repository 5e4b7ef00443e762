package org.alrania.ui.widget.table;

import javax.swing.JTable;

/**
 * Sets the behaviour of the grid lines in a KongaTable.
 *
 * Implemented as a type-safe enum.
 */
public enum TableGridMode {

    /**
     * Draws BOTH horizontal and vertical lines to delimit the cells in a table.
     */
    BOTH,

    /**
     * Draws only HORIZONTAL lines to delimit the cells in a table
     */
    HORIZONTAL,

    /**
     * Draw only the VERTICAL lines on a table to delimit the cells in a table
     */
    VERTICAL,

    /**
     * Draw NO lines on a table, but still add space between the cells
     */
    NONE;

    /**
     * Applies this grid mode settings to the table.
     *
     * @param table The table
     */
    public void applyTo(JTable table) {
        // HORIZONTAL and VERTICAL set both line flags, so switching from one mode to another
        // leaves no lines from the previous mode.
        switch (this) {
        case BOTH:
            // setShowGrid sets the horizontal and vertical line flags together.
            table.setShowGrid(true);
            break;
        case HORIZONTAL:
            table.setShowHorizontalLines(true);
            table.setShowVerticalLines(false);
            break;
        case VERTICAL:
            table.setShowHorizontalLines(false);
            table.setShowVerticalLines(true);
            break;
        case NONE:
            table.setShowGrid(false);
            break;
        }
    }
}
