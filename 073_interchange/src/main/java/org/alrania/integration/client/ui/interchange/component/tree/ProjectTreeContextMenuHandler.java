/*
 * Decides which popup to show when the project tree asks for a context menu. When entities are
 * selected, the tree focuses itself and the tree-site popup for those entities is shown on a later
 * pass of the event queue. When no entities are selected, the special node handlers are asked in
 * list order for a menu for one selected node. The return value tells the caller whether the
 * request was handled.
 */
package org.alrania.integration.client.ui.interchange.component.tree;

import com.google.common.base.Function;

import java.awt.Component;
import java.awt.EventQueue;
import java.awt.event.MouseEvent;
import java.util.List;

import javax.swing.JPopupMenu;

import org.alrania.application.ui.action.popup.PopupMenuDisplayer;
import org.alrania.integration.client.ui.entity.tree.IntegrationEntityTree;
import org.alrania.integration.client.ui.interchange.core.action.popup.PopupMenuSites;
import org.alrania.integration.data.entity.IntegrationEntity;
import org.alrania.ui.util.PopupMenuRequestHandler;
import org.alrania.ui.widget.tree.KongaTreeNode;

final class ProjectTreeContextMenuHandler implements PopupMenuRequestHandler {

    private final IntegrationEntityTree tree;
    private final PopupMenuDisplayer popupMenuDisplayer;
    private final List<Function<KongaTreeNode, JPopupMenu>> specialNodeHandlers;

    public ProjectTreeContextMenuHandler(IntegrationEntityTree tree,
            PopupMenuDisplayer popupMenuDisplayer,
            List<Function<KongaTreeNode, JPopupMenu>> specialNodeHandlers) {
        this.tree = tree;
        this.popupMenuDisplayer = popupMenuDisplayer;
        this.specialNodeHandlers = specialNodeHandlers;
    }

    @Override
    public boolean popupMenuRequested(Component component, MouseEvent e) {
        List<IntegrationEntity> selectedEntities = tree.getSelectedEntities();
        // No entities selected can still mean a category or root node is selected, so those
        // handlers get a chance.
        if (selectedEntities.isEmpty()) {
            return checkSpecialNodes();
        }

        invokePopupForProjectItems(selectedEntities);
        // Reported as handled at once, even though the menu only appears when the queued task
        // runs.
        return true;
    }

    private boolean checkSpecialNodes() {
        List<KongaTreeNode> selected = tree.getSelectedNodes();
        // Zero or several selected nodes get no special menu, and false is returned.
        if (selected.size() == 1) {
            KongaTreeNode selectedNode = selected.get(0);
            // The first handler returning a non-null menu wins; the ones after it are not asked.
            for (Function<KongaTreeNode, JPopupMenu> handler : specialNodeHandlers) {
                JPopupMenu menu = handler.apply(selectedNode);
                if (menu != null) {
                    tree.showPopupMenu(menu);
                    return true;
                }
            }
        }
        return false;
    }

    private void invokePopupForProjectItems(final List<IntegrationEntity> items) {
        // Focus is requested before the menu is queued, so the tree already owns focus when the
        // menu shows.
        tree.requestFocusInWindow();
        EventQueue.invokeLater(new Runnable() {
            @Override
            public void run() {
                popupMenuDisplayer.showPopupMenu(PopupMenuSites.TREE, items, tree);
            }
        });
    }
}
