/*
 * Base for keyboard shortcuts that open a node's context menu without the mouse. A subclass
 * supplies the menu for the selected node, and run shows it at the centre of that node's layout
 * bounds, so the menu appears over the node.
 */
package org.alrania.integration.client.ui.interchange.entity.operation.graph2d.controller;

import java.awt.Rectangle;
import java.awt.event.ActionEvent;

import javax.swing.JPopupMenu;

import org.alrania.ui.graph.node.AbstractGraphNode;
import org.alrania.ui.graphics.RectangleUtils;
import org.alrania.ui.selection.AbstractSingleObjectSelectionAction;

abstract class NodeContextMenuShortCutAction<T extends AbstractGraphNode> extends AbstractSingleObjectSelectionAction<T> {

    protected final OperationGraphController controller;

    protected NodeContextMenuShortCutAction(OperationGraphController controller, Class<T> nodeType) {
        super(nodeType);
        this.controller = controller;
    }

    @Override
    protected void run(T node, ActionEvent e) {

        JPopupMenu popupMenu = getPopupMenu(node);
        // A null menu means the node offers no menu, and nothing is shown.
        if (popupMenu != null) {
            Rectangle bounds = controller.getGraph().getLayout().getBounds(node);
            controller.getGraph().showContextMenu(popupMenu, RectangleUtils.getCenterPoint(bounds));
        }
    }

    /**
     * Called once per invocation. It may return null, which means no menu is shown.
     */
    protected abstract JPopupMenu getPopupMenu(T node);
}
