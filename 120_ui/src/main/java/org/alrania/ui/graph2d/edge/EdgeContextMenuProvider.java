/*
 * Supplies the popup menu for an edge UI at the given coordinates.
 */
package org.alrania.ui.graph2d.edge;

import javax.swing.JPopupMenu;

public interface EdgeContextMenuProvider {

    JPopupMenu getPopupMenu(GraphEdgeUi2D edgeUi, int x, int y);
}
