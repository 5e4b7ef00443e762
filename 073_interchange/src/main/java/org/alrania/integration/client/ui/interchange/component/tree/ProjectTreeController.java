/*
 * Wires keyboard and context-menu behaviour into an entity tree. The constructor builds a fixed
 * list of popup builders: one for category nodes, then one per content-viewer category root.
 * install binds Enter, Delete, F2, refresh and expand-everything keys. It also registers a
 * context-menu handler that is handed the current popup manager and those builders. A manager set
 * with setPopupMenuManager therefore only affects trees installed after that call.
 */
package org.alrania.integration.client.ui.interchange.component.tree;

import com.google.common.base.Function;
import com.google.common.collect.ImmutableList;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JPopupMenu;

import org.alrania.application.ui.action.popup.DefaultPopupMenuManager;
import org.alrania.application.ui.action.popup.PopupMenuManager;
import org.alrania.integration.client.ui.entity.EntityPageDisplayer;
import org.alrania.integration.client.ui.entity.tree.IntegrationEntityTree;
import org.alrania.integration.client.ui.entity.tree.IntegrationEntityTreeModel;
import org.alrania.integration.client.ui.interchange.content.ContentViewerCategory;
import org.alrania.integration.client.ui.interchange.entity.EntityConfigLookup;
import org.alrania.integration.data.entity.IntegrationEntity;
import org.alrania.ui.action.ActionKeyBinding;
import org.alrania.ui.util.KeyUtils;
import org.alrania.ui.util.PopupMenuRequestHandler;
import org.alrania.ui.util.PopupMenuRequestHandlers;
import org.alrania.ui.widget.DefaultActionHandler;
import org.alrania.ui.widget.tree.ActionNode;
import org.alrania.ui.widget.tree.ExpandEverythingUnderSelectedNodeAction;
import org.alrania.ui.widget.tree.KongaTreeNode;

public final class ProjectTreeController {

    private final EntityPageDisplayer pageDisplayer;
    private final Action deleteObjectAction;
    /**
     * The general category-node provider comes first, so it is asked before any per-category root
     * provider.
     */
    private final ImmutableList<Function<KongaTreeNode, JPopupMenu>> specialNodeHandlers;

    /**
     * Used unless another manager is set before install.
     */
    private PopupMenuManager popupMenuManager = new DefaultPopupMenuManager();

    public ProjectTreeController(EntityConfigLookup configs,
            Iterable<ContentViewerCategory> categories, EntityPageDisplayer pageDisplayer,
            Action deleteObjectAction) {
        this.pageDisplayer = pageDisplayer;
        this.deleteObjectAction = deleteObjectAction;
        specialNodeHandlers = buildSpecialNodeHandlers(configs, categories);
    }

    private ImmutableList<Function<KongaTreeNode, JPopupMenu>> buildSpecialNodeHandlers(
            EntityConfigLookup configs, Iterable<ContentViewerCategory> categories) {
        ImmutableList.Builder<Function<KongaTreeNode, JPopupMenu>> builder = ImmutableList.builder();
        builder.add(new CategoryNodeContextMenuProvider(configs));
        for (ContentViewerCategory category : categories) {
            builder.add(new CategoryRootContextMenuProvider(category, configs));
        }
        return builder.build();
    }

    public void setPopupMenuManager(PopupMenuManager popupMenuManager) {
        this.popupMenuManager = popupMenuManager;
    }

    /**
     * Key actions are registered before the context menu; both steps need the same tree instance.
     */
    public void install(final IntegrationEntityTree tree) {
        registerActions(tree);
        installContextMenu(tree);
    }

    private void registerActions(final IntegrationEntityTree tree) {
        EnterAction enterAction = new EnterAction(tree, pageDisplayer);
        // Enter goes through DefaultActionHandler with the action below.
        new DefaultActionHandler(tree, enterAction).install();
        // The caller's delete action is bound to the Delete key of this tree.
        ActionKeyBinding.install(deleteObjectAction, tree, KeyUtils.DELETE);
        ActionKeyBinding.install(new AbstractAction() {
            @Override
            public void actionPerformed(ActionEvent e) {
                tree.renameSelectedNode();
            }
        }, tree, KeyUtils.F2);

        // The refresh key re-sorts the children of each selected node; with no selection nothing
        // happens.
        ActionKeyBinding.install(new AbstractAction() {
            @Override
            public void actionPerformed(ActionEvent e) {
                IntegrationEntityTreeModel model = tree.getModel();
                for (KongaTreeNode node : tree.getSelectedNodes()) {
                    model.sortChildren(node);
                }
            }
        }, tree, KeyUtils.REFRESH);

        // Expands the whole subtree below the selected node.
        ActionKeyBinding.install(new ExpandEverythingUnderSelectedNodeAction(tree), tree,
                KeyUtils.EXPAND_EVERYTHING);
    }

    private void installContextMenu(IntegrationEntityTree tree) {
        PopupMenuRequestHandler handler = new ProjectTreeContextMenuHandler(tree,
                popupMenuManager, specialNodeHandlers);
        PopupMenuRequestHandlers.install(tree, handler);
    }

    /**
     * With exactly one selected node that is an action node, Enter triggers that node's action if
     * it is enabled and stops. Otherwise it opens a page for each selected entity, so three
     * selected entities open three pages. An action node among several selections is not
     * triggered.
     */
    private static class EnterAction extends AbstractAction {

        private final IntegrationEntityTree tree;
        private final EntityPageDisplayer pageDisplayer;

        public EnterAction(IntegrationEntityTree tree, EntityPageDisplayer pageDisplayer) {
            this.tree = tree;
            this.pageDisplayer = pageDisplayer;
        }

        @Override
        public void actionPerformed(ActionEvent e) {
            if (tree.getSelectionCount() == 1) {
                KongaTreeNode selected = tree.getSelectedNodes().get(0);
                if (selected instanceof ActionNode) {
                    ((ActionNode) selected).triggerActionIfEnabled(e);
                    return;
                }
            }

            for (IntegrationEntity entity : tree.getSelectedEntities()) {
                pageDisplayer.openPage(entity);
            }
        }
    }
}
