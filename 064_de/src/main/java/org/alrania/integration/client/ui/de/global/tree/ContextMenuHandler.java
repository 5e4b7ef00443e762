/*
 * Handles popup requests on the data element tree by selecting the row nearest the click, then
 * showing a menu built from the supplied actions. The action list is fetched from the supplier on
 * each request, so it can depend on the selection just made.
 */
package org.alrania.integration.client.ui.de.global.tree;

import com.google.common.base.Supplier;

import java.awt.Component;
import java.awt.event.MouseEvent;
import java.util.List;

import javax.swing.Action;
import javax.swing.JTree;
import javax.swing.tree.TreePath;

import org.alrania.ui.util.PopupMenuRequestHandler;
import org.alrania.ui.widget.popup.KongaPopupMenu;

final class ContextMenuHandler implements PopupMenuRequestHandler {

    private final Supplier<List<Action>> actionProvider;

    public ContextMenuHandler(Supplier<List<Action>> actionProvider) {
        this.actionProvider = actionProvider;
    }

    @Override
    public boolean popupMenuRequested(Component component, MouseEvent event) {
        showMenu(component, event.getX(), event.getY());
        // Reports the request as handled even when the tree has no row and no menu appears.
        return true;
    }

    private void showMenu(Component component, int x, int y) {
        JTree tree = (JTree)component;
        TreePath path = tree.getClosestPathForLocation(x, y);
        if (path == null) {
            return;
        }

        tree.setSelectionPath(path);

        KongaPopupMenu menu = new KongaPopupMenu();
        menu.addActions(actionProvider.get());
        menu.show(component, x, y);
    }
}
