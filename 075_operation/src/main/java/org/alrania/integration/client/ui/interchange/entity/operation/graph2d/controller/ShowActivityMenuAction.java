/*
 * Keyboard shortcut on the plain A key, with no modifiers, that opens the operation-type popup
 * menu for a selected operation wrapper node.
 */
package org.alrania.integration.client.ui.interchange.entity.operation.graph2d.controller;

import java.awt.event.KeyEvent;

import javax.swing.JPopupMenu;
import javax.swing.KeyStroke;

import org.alrania.integration.client.ui.interchange.entity.operation.graph2d.node.OperationWrapperNode;

class ShowActivityMenuAction extends NodeContextMenuShortCutAction<OperationWrapperNode> {

	public ShowActivityMenuAction(OperationGraphController controller) {
		super(controller, OperationWrapperNode.class);
		putValue(ACCELERATOR_KEY, KeyStroke.getKeyStroke(KeyEvent.VK_A, 0));
	}

	@Override
	protected JPopupMenu getPopupMenu(OperationWrapperNode node) {
		// Yields null for nodes whose operation type cannot be changed, so no menu is built for
		// them.
		return node.isOperationTypeChangeable() ? new OperationTypeMenuBuilder(controller, node).buildPopupMenu() : null;
	}
}
