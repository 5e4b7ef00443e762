/*
 * Drop-down tool bar button with a down-arrow icon that opens the controller's action menu for the
 * node; its tool tip is Options.
 */
package org.alrania.integration.client.ui.interchange.entity.operation.graph2d.node;

import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JPopupMenu;

import org.alrania.application.ui.resources.ApplicationResources;
import org.alrania.ui.widget.button.KongaButton;

class OptionsButton extends OperationNodeToolBarDropDown {

	public OptionsButton(AbstractOperationNodeUi nodeUi) {
		super(nodeUi);
	}

	@Override
	protected JButton createButton() {
		Icon icon = ApplicationResources.ICONS.getIcon("ArrowDown.16");
		KongaButton button = new KongaButton(icon);
		return button.makeToolbarButton();
	}

	@Override
	protected JPopupMenu getPopupMenu(OperationNodeController controller) {
		return controller.getMenuProvider().getActionMenuFor(getNode());
	}

	@Override
	public String getToolTipText() {
		return "Options";
	}
}
