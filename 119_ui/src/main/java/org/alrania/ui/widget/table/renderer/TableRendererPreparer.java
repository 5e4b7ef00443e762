package org.alrania.ui.widget.table.renderer;

import java.awt.Component;

import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;

/**
 * A TableRendererPreparer is used to prepare a renderer for drawing at a particular position in a table.
 */
public interface TableRendererPreparer {

    /**
     * Because this preparer can be specified by a subclass of TableColumn, whose getCellRenderer method might be called
     * more than once per prepare operation, or not even be called by the prepare operation. The default preparer may
     * assume that the column renderer will be called exactly the number of times that it is in the cell drawing
     * methods. This means that, if the preparer needs to know the default renderer or component produced by the
     * column's renderer, then this method should return true. Otherwise, it should return false.
     * 
     * @returns True if the default preparation should be performed before the drawing of the column renderer, or false
     *          if the renderer might have to be called a different number of times than its location's cell drawing
     *          methods.
     */
    boolean doDefaultPreparation();

    /**
     * Prepares the renderer for drawing in the specified table, within the area for the specified cell.
     * 
     * @param table     The table that the renderer will be painting into.
     * @param renderer  The cell renderer.
     * @param component The component returned by the renderer.
     * @param row       The row being painted.
     * @param column    The column being painted.
     * 
     * @return A component appropriate for painting this cell. It may be component or a different component that delegates
     *         to it.
     */
    Component prepare(JTable table, TableCellRenderer renderer, Component component, int row, int column);

}
