/*
 * Base for the Vista table styles, set up like the Windows base with a horizontal grid, white and
 * pale-blue alternate rows and the same grid colour. Its makeOver leaves the header renderer alone
 * and only scales the row height by the subclass factor before the inherited makeOver runs.
 */
package org.alrania.application.ui.look;

import java.awt.Color;

import javax.swing.JTable;

import org.alrania.ui.style.AbstractTableStyle;
import org.alrania.ui.widget.table.TableGridMode;
import org.alrania.ui.widget.table.renderer.AlternateRowRenderer;

abstract class WindowsVistaBaseTableStyle extends AbstractTableStyle
{
    private final double rowHeightFactor;

    protected WindowsVistaBaseTableStyle(double rowHeightFactor)
    {
        this.rowHeightFactor = rowHeightFactor;
        setGridMode(TableGridMode.HORIZONTAL);
        addRendererPreparer(new AlternateRowRenderer(new Color[] {Color.WHITE, new Color(250, 254, 255)}));
    }

    @Override
    public void makeOver(JTable table)
    {
        setRowHeight(table, rowHeightFactor);
        setGridColor(table, new Color(185, 211, 238));
        super.makeOver(table);
    }
}
