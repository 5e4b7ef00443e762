/*
 * Opens the graph's context menu from the keyboard context-menu key, for the single selected graph
 * node if there is one and otherwise for the canvas.
 */
package org.alrania.integration.client.ui.interchange.entity.operation.graph2d.controller;

import java.awt.Point;
import java.awt.event.ActionEvent;

import org.alrania.ui.graph.node.AbstractGraphNode;
import org.alrania.ui.selection.AbstractSelectionAction;
import org.alrania.ui.selection.OrderedSelection;
import org.alrania.ui.selection.Selection;
import org.alrania.ui.selection.SelectionUtils;
import org.alrania.ui.util.KeyUtils;

class TriggerContextMenuAction extends AbstractSelectionAction {

	private final OperationGraphController controller;

	public TriggerContextMenuAction(OperationGraphController controller) {
		this.controller = controller;
		putValue(ACCELERATOR_KEY, KeyUtils.CONTEXT_MENU);
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		final ContextMenuRequestHandler handler = new ContextMenuRequestHandler(controller);
		AbstractGraphNode selected = getSelectedNode();
		if (selected != null) {
			handler.handle(selected);
		} else {
			// With no single node selected, the canvas menu is requested at the fixed point (4,
			// 4), near the canvas's top-left corner.
			handler.handleCanvas(new Point(4, 4));
		}
	}

	@Override
	public boolean isEnabled() {
		// Overridden to stay enabled, so the key also works when nothing is selected.
		return true;
	}

	private AbstractGraphNode getSelectedNode() {
		Selection selected = getSelection();
		// Only an OrderedSelection is searched for a single AbstractGraphNode; any other selection
		// type is treated as nothing selected.
		if (selected instanceof OrderedSelection) {
			return SelectionUtils.getSingleSelection(selected, AbstractGraphNode.class);
		}
		return null;
	}
}
