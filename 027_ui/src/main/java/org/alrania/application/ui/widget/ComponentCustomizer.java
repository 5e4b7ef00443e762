/*
 * Adds tool tips to a table's String cells by wrapping whatever default String renderer the table
 * has at that moment. The wrapped renderer still does the drawing, and each cell's tool tip is its
 * value's text.
 */
package org.alrania.application.ui.widget;

import javax.swing.JTable;

import org.alrania.ui.widget.table.renderer.TableRendererWithToolTip;

public final class ComponentCustomizer
{
    /* ------------------------------------------------------------
       JTable
       ------------------------------------------------------------ */

    public static void customizeTable(final JTable table)
    {
        // Adding tool tips for all String cells
        TableRendererWithToolTip toolTipRdr = new TableRendererWithToolTip(
                table.getDefaultRenderer(String.class))
        {
            @Override
            public String getToolTipText(JTable table, Object value, boolean isSelected,
                                         boolean isFocused, int row, int column)
            {
                // A null cell value yields no tool tip.
                return value == null ? null : value.toString();
            }
        };

        // Calling this twice wraps the wrapper again; a String renderer set later replaces the
        // tool tips.
        table.setDefaultRenderer(String.class, toolTipRdr); 
    }

    /* ------------------------------------------------------------
       Private constructor
       ------------------------------------------------------------ */

    private ComponentCustomizer()
    {
    }
}
