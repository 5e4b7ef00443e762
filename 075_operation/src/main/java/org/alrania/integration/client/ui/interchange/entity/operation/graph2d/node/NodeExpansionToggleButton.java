/*
 * Base class for a tool bar button that toggles node expansion; subclasses supply the icon, and
 * the tool tip is fixed.
 */
package org.alrania.integration.client.ui.interchange.entity.operation.graph2d.node;

import javax.swing.Icon;
import javax.swing.JButton;

import org.alrania.ui.widget.button.KongaButton;

abstract class NodeExpansionToggleButton extends OperationNodeToolBarButton {

	public NodeExpansionToggleButton(AbstractOperationNodeUi nodeUi) {
		super(nodeUi);
	}

	protected abstract Icon getToggleButtonIcon();

	@Override
	protected JButton createButton() {
		// This runs from the superclass constructor, so a subclass's getToggleButtonIcon cannot
		// rely on subclass fields, which are not yet set.
		final KongaButton button = new KongaButton(getToggleButtonIcon());
		return button.makeToolbarButton();
	}

	@Override
	public String getToolTipText() {
		return "Toggle the node expansion mode";
	}
}
