/*
 * Draws an AutoDesk function activity in the operation graph, with a placeholder look while no
 * function is assigned and the function's own name, tooltip and icon once one is. Each getter
 * re-reads the activity's content, so each call reflects the current assignment.
 */
package org.alrania.integration.client.ui.connector.autodesk.operation;

import javax.swing.Icon;

import org.alrania.integration.client.ui.interchange.entity.operation.graph2d.node.AbstractPipelineActivityNodeUi2D;
import org.alrania.integration.client.ui.operation.OperationTypeIcons;
import org.alrania.integration.data.connector.AutoDeskFunction;
import org.alrania.integration.data.connector.operation.AutoDeskFunctionActivity;
import org.alrania.integration.data.connector.operation.AutoDeskOperationType;
import org.alrania.integration.uidelegate.entity.EntityIcons;
import org.alrania.integration.uidelegate.entity.tooltip.ToolTipStringFactory;
import org.alrania.ui.graph2d.Graph2D;

final class AutoDeskFunctionNodeUi2D extends AbstractPipelineActivityNodeUi2D {

	/**
	 * Loaded once for the class and shared by every empty node.
	 */
	private static final Icon ICON_WHEN_EMPTY = OperationTypeIcons.largeIcon(AutoDeskOperationType.TYPE);

	public AutoDeskFunctionNodeUi2D(Graph2D graph, AutoDeskFunctionActivityNode node) {
		super(graph, node);
	}

	@Override
	public AutoDeskFunctionActivity getActivity() {
		return getNodeObject().getDataObject();
	}

	@Override
	protected String getContentString() {
		AutoDeskFunction function = getFunction();
		// An empty activity shows its role in place of a function name.
		return function != null ? function.getName() : getActivity().getRole();
	}

	private AutoDeskFunction getFunction() {
		return getActivity().getContent();
	}

	@Override
	protected String getContentToolTip() {
		AutoDeskFunction function = getFunction();
		return function != null
				? ToolTipStringFactory.getToolTip(function)
				: "Right-click or use drag & drop to populate this place holder";
	}

	@Override
	protected Icon getIcon() {
		AutoDeskFunction function = getFunction();
		if (function == null) {
			return ICON_WHEN_EMPTY;
		}
		// A filled node uses the large default icon of the function's entity type.
		return EntityIcons.forType(function.getEntityType())
				.getDefaultIcon(EntityIcons.Size.LARGE);
	}

	@Override
	public AutoDeskFunctionActivityNode getNodeObject() {
		return (AutoDeskFunctionActivityNode) super.getNodeObject();
	}
}
