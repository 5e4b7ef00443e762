package org.alrania.ui.widget.table.renderer;

import java.awt.Component;

import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableCellRenderer;

import org.alrania.ui.layout.HorizontalAlignment;

/**
 * Contains generic implementations of TableCellRenderer for various functions.
 */
public final class UtilityTableRenderers {

    private UtilityTableRenderers() {
        // The constructor throws, so even reflective creation fails; this class holds only static
        // factories.
        throw new UnsupportedOperationException();
    }

    /**
     * Returns a TableCellRenderer that uses the default renderer and then sets the horizontal alignment to the
     * one specified.
     */
    public static TableCellRenderer getAlignedRenderer(final HorizontalAlignment alignment) {
        // Each call builds a new renderer, so different columns can use different alignments
        // without affecting one another.
        return new DefaultTableCellRenderer() {
            @Override
            public Component getTableCellRendererComponent(
                    JTable table,
                    Object value,
                    boolean isSelected,
                    boolean hasFocus,
                    int row,
                    int column) {

                super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
                // The alignment is set on every call, after the super call, so every cell drawn by
                // this renderer uses it.
                this.setHorizontalAlignment(alignment.asSwingConstant());
                return this;
            }
        };
    }
}
