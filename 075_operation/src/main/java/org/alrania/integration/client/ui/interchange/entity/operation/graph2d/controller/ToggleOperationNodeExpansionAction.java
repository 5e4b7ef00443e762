/*
 * Graph expansion toggle that sends operation wrapper nodes to the controller's own expansion
 * handling and leaves every other node to the generic toggle.
 */
package org.alrania.integration.client.ui.interchange.entity.operation.graph2d.controller;

import org.alrania.integration.client.ui.interchange.entity.operation.graph2d.node.OperationWrapperNode;
import org.alrania.ui.graph2d.ToggleNodeExpansionAction;

class ToggleOperationNodeExpansionAction extends ToggleNodeExpansionAction {

	private final OperationGraphController controller;

	public ToggleOperationNodeExpansionAction(OperationGraphController controller) {
		super(controller.getGraph());
		this.controller = controller;
	}

	public ToggleOperationNodeExpansionAction(OperationGraphController controller, OperationWrapperNode opNode) {
		super(controller.getGraph(), opNode);
		this.controller = controller;
	}

	@Override
	protected void toggle(Object node) {
		// Operation wrapper nodes go through controller.toggleNodeExpansion; any other object,
		// including null, falls through to super.toggle.
		if (node instanceof OperationWrapperNode) {
			controller.toggleNodeExpansion((OperationWrapperNode) node);
		} else {
			super.toggle(node);
		}
	}
}
