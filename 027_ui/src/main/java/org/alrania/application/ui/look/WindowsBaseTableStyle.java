/*
 * Shared base for the Windows table styles. The constructor fixes a horizontal-only grid and white
 * and pale-blue alternating rows. makeOver then applies the subclass's header padding, header font
 * delta and row height factor, plus a light blue grid colour, before handing the table to the
 * inherited makeOver.
 */
package org.alrania.application.ui.look;

import java.awt.Color;
import java.awt.Insets;

import javax.swing.JTable;

import org.alrania.ui.style.AbstractTableStyle;
import org.alrania.ui.widget.table.TableGridMode;
import org.alrania.ui.widget.table.renderer.AlternateRowRenderer;

abstract class WindowsBaseTableStyle extends AbstractTableStyle
{
    /**
     * Set once by subclasses; the shown styles pass 1.0, 1.25 or 1.5.
     */
    private final double rowHeightFactor;
    private final Insets headerPadding;
    private final float headerFontSizeDelta;

    protected WindowsBaseTableStyle(double rowHeightFactor, Insets headerPadding, float headerFontSizeDelta)
    {
        this.rowHeightFactor = rowHeightFactor;
        this.headerPadding = headerPadding;
        this.headerFontSizeDelta = headerFontSizeDelta;
        setGridMode(TableGridMode.HORIZONTAL);
        addRendererPreparer(new AlternateRowRenderer(new Color[] {Color.WHITE, new Color(250, 254, 255)}));
    }

    @Override
    public void makeOver(JTable table)
    {
        setHeaderRenderer(table, headerPadding, headerFontSizeDelta);
        setRowHeight(table, rowHeightFactor);
        setGridColor(table, new Color(185, 211, 238));
        super.makeOver(table);
    }
}
