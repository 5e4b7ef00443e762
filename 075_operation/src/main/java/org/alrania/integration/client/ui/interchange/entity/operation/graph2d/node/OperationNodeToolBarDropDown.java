/*
 * Tool bar button that, when clicked, asks the node's controller for a popup menu and shows it
 * through the graph as the node's context menu.
 */
package org.alrania.integration.client.ui.interchange.entity.operation.graph2d.node;

import java.awt.Point;

import javax.swing.JPopupMenu;
import javax.swing.SwingUtilities;

abstract class OperationNodeToolBarDropDown extends OperationNodeToolBarButton {

	public OperationNodeToolBarDropDown(AbstractOperationNodeUi nodeUi) {
		super(nodeUi);
	}

	protected abstract JPopupMenu getPopupMenu(OperationNodeController controller);

	@Override
	protected final void doClick() {
		final OperationNodeController controller = getNode().getNodeController();
		// Does nothing when there is no controller or when the subclass returns no menu.
		if (controller != null) {
			JPopupMenu popupMenu = getPopupMenu(controller);
			if (popupMenu != null) {
				// Anchors the menu at (8,16) inside the button, converted into the node UI's
				// coordinates.
				Point point = SwingUtilities.convertPoint(getButton(), new Point(8, 16),
						getNodeUi());
				getNodeUi().getGraph().showContextMenu(popupMenu, getNode(), point);
			}
		}
	}
}
