/*
 * Keyboard shortcut on the plain F key that shows a popup for choosing what follows a selected
 * operation node on failure, built by OnFailureMenuBuilder.
 */
package org.alrania.integration.client.ui.interchange.entity.operation.graph2d.controller;

import java.awt.event.KeyEvent;

import javax.swing.JPopupMenu;
import javax.swing.KeyStroke;

import org.alrania.integration.client.ui.interchange.entity.operation.graph2d.node.OperationWrapperNode;

class ShowOnFailureMenuAction extends NodeContextMenuShortCutAction<OperationWrapperNode> {

	public ShowOnFailureMenuAction(OperationGraphController controller) {
		super(controller, OperationWrapperNode.class);
		putValue(ACCELERATOR_KEY, KeyStroke.getKeyStroke(KeyEvent.VK_F, 0));
	}

	@Override
	protected JPopupMenu getPopupMenu(OperationWrapperNode node) {
		// A new popup is created on each request and holds the single menu returned by the
		// builder.
		JPopupMenu menu = new JPopupMenu();
		menu.add(new OnFailureMenuBuilder(controller, node).buildMenu());
		return menu;
	}
}
