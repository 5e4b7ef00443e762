package org.alrania.ui.widget.table.renderer;

import java.awt.Component;
import java.awt.Font;

import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;

import org.alrania.ui.util.Fonts;

/**
 * A renderer for applying the bold font to certain fields in a JTable. This class delegates the decision for whether or not to use the bold font to
 * its subclasses via {@link BoldFontRenderer#isBold(JTable, int, int)}. <br>
 * <br>
 * The JTable's default font is used as a base for applying the bold font.
 */
public abstract class BoldFontRenderer implements TableRendererPreparer {

    public boolean doDefaultPreparation() {
        return true;
    }

    /**
     * Only JLabel components get a font; any other component is returned unchanged.
     */
    public Component prepare(JTable table, TableCellRenderer renderer, Component component, int row, int column) {
        if (component instanceof JLabel) {
            JLabel labelComponent = (JLabel) component;
            Font font = getFont(table, row, column);
            labelComponent.setFont(font);
        }
        return component;
    }

    private Font getFont(JTable table, int row, int column) {
        // The font is always rebuilt from the table's font. A bold font set for an earlier cell on
        // a reused component therefore never carries over to a cell that is not bold.
        Font font = table.getFont();
        if (isBold(table, row, column)) {
            font = Fonts.bold(font);
        }
        return font;
    }

    /**
     * @param table The table hosting the cell.
     * @param row   The row of the cell that might be bolded.
     * @param col   The column of the cell that might be bolded.
     * @return True if the cell in the table is to be bolded; otherwise, false.
     */
    protected abstract boolean isBold(JTable table, int row, int col);

}
