/*
 * Applies new options to an operation node and records an undoable edit, but only when the options
 * differ from the current ones and the controller allows changes to the node.
 */
package org.alrania.integration.client.ui.interchange.entity.operation.graph2d.controller;

import org.alrania.integration.client.ui.interchange.entity.operation.graph2d.node.OperationWrapperNode;
import org.alrania.integration.client.ui.interchange.entity.operation.graph2d.undo.OperationOptionsEdit;
import org.alrania.integration.data.entity.operation.options.OperationOptions;

class OperationOptionsSetter {
	
	private final OperationGraphController controller;

	
	public OperationOptionsSetter(OperationGraphController controller) {
		this.controller = controller;
	}
	
	
	public void setOptions(OperationWrapperNode node, OperationOptions options) {
		if (doChange(node, options)) {
			// The edit is created while the data object still holds the old options, before
			// setOptions replaces them.
			OperationOptionsEdit edit = new OperationOptionsEdit(controller, node.getDataObject(), options);
			node.getDataObject().setOptions(options);
			controller.fireGraphDataEdit(edit);
		}
	}
	
	private boolean doChange(OperationWrapperNode node, OperationOptions options) {
		return !node.getDataObject().getOptions().equals(options) && controller.isChangeAllowed(node);
	}
}
