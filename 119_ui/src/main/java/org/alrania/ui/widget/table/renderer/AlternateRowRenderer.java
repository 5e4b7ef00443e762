package org.alrania.ui.widget.table.renderer;

import java.awt.Color;
import java.awt.Component;

import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;

import org.alrania.system.ArgCheck;

/**
 * A renderer for alternating the row backgrounds.
 */
public class AlternateRowRenderer implements TableRendererPreparer {

    /**
     * The colors are used in turn by row index, and the array always holds at least one color.
     */
    private final Color[] colors;

    /**
     * @param colors An array of colors to be used as backgrounds, rotating among each other. Cannot be empty.
     */
    public AlternateRowRenderer(Color[] colors) {
        ArgCheck.checkNotEmpty(colors, "colors");
        // The array is copied, so later changes to the caller's array do not change the row
        // colors.
        this.colors = colors.clone();
    }

    /**
     * @param evenRowColor The color for even-numbered rows (0, 2, 4, etc.).
     * @param oddRowColor  The color for odd-numbered rows (1, 3, 5, etc.).
     */
    public AlternateRowRenderer(Color evenRowColor, Color oddRowColor) {
        this(new Color[] { evenRowColor, oddRowColor });
    }

    public final boolean doDefaultPreparation() {
        return true;
    }

    public Component prepare(JTable table, TableCellRenderer renderer, Component component, int row, int column) {

        // Selected cells are left alone so that the selection background chosen by the renderer
        // still shows.
        if (!table.isCellSelected(row, column)) {
            component.setBackground(getBackground(row));
        }
        return component;
    }

    private Color getBackground(int row) {
        // The row must be non-negative. For example, with three colors, row 7 uses index 1.
        int index = row % colors.length;
        return colors[index];
    }

}
