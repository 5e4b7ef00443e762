/*
 * Builds the context popup for an operation node. The shared menu provider fills in the standard
 * action items first, then an expand/collapse toggle for that same node is appended as the last
 * item. Both the provider and the toggle act through the controller given to the constructor.
 */
package org.alrania.integration.client.ui.interchange.entity.operation.graph2d.controller;

import javax.swing.JPopupMenu;

import org.alrania.integration.client.ui.interchange.entity.operation.graph2d.node.OperationWrapperNode;
import org.alrania.ui.widget.popup.KongaPopupMenu;

class OperationContextMenuFactory {

    private final OperationGraphController controller;
    private final OperationNodeMenuProviderImpl actionMenuProvider;

    public OperationContextMenuFactory(OperationGraphController controller) {
        this.controller = controller;
        actionMenuProvider = new OperationNodeMenuProviderImpl(controller);
    }

    public JPopupMenu createMenu(OperationWrapperNode node) {
        KongaPopupMenu menu = new KongaPopupMenu();
        actionMenuProvider.provideActionItems(node, menu);
        menu.add(new ToggleOperationNodeExpansionAction(controller, node));
        return menu;
    }
}
