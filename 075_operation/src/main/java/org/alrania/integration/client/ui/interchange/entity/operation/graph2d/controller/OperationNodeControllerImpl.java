/*
 * Node-level controller for operation nodes. It hands out a menu provider bound to the graph
 * controller and turns explicit collapse or expand requests into that controller's single toggle
 * call.
 */
package org.alrania.integration.client.ui.interchange.entity.operation.graph2d.controller;

import org.alrania.integration.client.ui.interchange.entity.operation.graph2d.node.OperationNodeController;
import org.alrania.integration.client.ui.interchange.entity.operation.graph2d.node.OperationNodeMenuProvider;
import org.alrania.integration.client.ui.interchange.entity.operation.graph2d.node.OperationWrapperNode;

class OperationNodeControllerImpl implements OperationNodeController {

    private final OperationGraphController controller;
    private final OperationNodeMenuProvider menuProvider;

    public OperationNodeControllerImpl(OperationGraphController controller) {
        this.controller = controller;
        menuProvider = new OperationNodeMenuProviderImpl(controller);
    }

    @Override
    public OperationNodeMenuProvider getMenuProvider() {
        return menuProvider;
    }

    @Override
    public void collapseNode(OperationWrapperNode n) {
        // The toggle has no direction, so it runs only when the layout reports the node expanded.
        // Collapsing an already collapsed node therefore does nothing instead of expanding it.
        if (controller.getGraph().getLayout().isExpanded(n)) {
            controller.toggleNodeExpansion(n);
        }
    }

    @Override
    public void expandNode(OperationWrapperNode n) {
        // Mirror of collapseNode: a node that is already expanded is left as it is.
        if (controller.getGraph().getLayout().isCollapsed(n)) {
            controller.toggleNodeExpansion(n);
        }
    }
}
