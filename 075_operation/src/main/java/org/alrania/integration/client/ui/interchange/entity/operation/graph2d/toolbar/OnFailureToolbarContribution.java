/*
 * Supplies the toolbar's "On Failure" menu, whose items are built for the single operation node
 * selected in the graph. The toolbar calls contributeTo once to add the menu and then passes on
 * each selection change; the menu stays disabled until exactly one operation node is resolved.
 */
package org.alrania.integration.client.ui.interchange.entity.operation.graph2d.toolbar;

import javax.swing.JMenu;

import org.alrania.integration.client.ui.interchange.entity.operation.graph2d.controller.OnFailureMenuBuilder;
import org.alrania.integration.client.ui.interchange.entity.operation.graph2d.controller.OperationGraphController;
import org.alrania.integration.client.ui.interchange.entity.operation.graph2d.node.OperationWrapperNode;

public class OnFailureToolbarContribution extends SingleOperationNodeToolbarContribution {

    private final OperationGraphController controller;
    private final JMenu menu;
    /**
     * Node the menu items were last built for; it is kept across deselection, so reselecting the
     * same node reuses the existing items.
     */
    private OperationWrapperNode currentNode;

    public OnFailureToolbarContribution(OperationGraphController controller) {
        this.controller = controller;
        this.menu = new JMenu("On Failure");
        this.menu.setEnabled(false);
    }

    @Override
    public void contributeTo(OperationGraphToolbar toolbar) {
        toolbar.addMenu(menu);
    }

    @Override
    protected void handleNoSelection() {
        menu.setEnabled(false);
    }

    @Override
    protected void handleOperationNode(OperationWrapperNode currentNode) {
        if (currentNode != this.currentNode) {
            this.currentNode = currentNode;
            OnFailureMenuBuilder builder = new OnFailureMenuBuilder(controller, currentNode);
            menu.removeAll();
            builder.addToMenu(menu);
        }
        menu.setEnabled(true);
    }
}
