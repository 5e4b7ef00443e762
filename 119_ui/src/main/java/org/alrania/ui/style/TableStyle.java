package org.alrania.ui.style;

import javax.swing.JTable;

import org.alrania.ui.widget.table.TableGridMode;
import org.alrania.ui.widget.table.renderer.TableRendererPreparer;

/**
 * Defines the styling for tables, similar to what is possible for text
 * components with {@link TextStyle}.
 */
public interface TableStyle {

    /**
     * Applies this style to the table; AbstractTableStyle sets the grid mode, the renderer
     * preparer for KongaTable, and the font.
     */
    void makeOver(JTable table);

    /**
     * Adds a table cell renderer preparer used to modify the appearance of
     * the table's cell renderers.
     */
    void addRendererPreparer(TableRendererPreparer preparer);

    /**
     * AbstractTableStyle rejects null here.
     */
    void setGridMode(TableGridMode gridMode);

}
