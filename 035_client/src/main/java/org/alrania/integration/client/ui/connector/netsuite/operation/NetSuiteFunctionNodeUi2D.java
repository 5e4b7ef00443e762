/*
 * Draws a NetSuite function activity in the graph, taking all of its content from the activity.
 * When no function is set, the node shows the activity role as text, a fixed hint as tooltip and
 * the NetSuite operation type's large icon. Once a function is set, it shows the function's name,
 * its tool tip string and the large default icon of its entity type.
 */
package org.alrania.integration.client.ui.connector.netsuite.operation;

import javax.swing.Icon;

import org.alrania.integration.client.ui.interchange.entity.operation.graph2d.node.AbstractPipelineActivityNodeUi2D;
import org.alrania.integration.client.ui.operation.OperationTypeIcons;
import org.alrania.integration.data.connector.NetSuiteFunction;
import org.alrania.integration.data.connector.operation.NetSuiteFunctionActivity;
import org.alrania.integration.data.connector.operation.NetSuiteOperationType;
import org.alrania.integration.uidelegate.entity.EntityIcons;
import org.alrania.integration.uidelegate.entity.tooltip.ToolTipStringFactory;
import org.alrania.ui.graph2d.Graph2D;

final class NetSuiteFunctionNodeUi2D extends AbstractPipelineActivityNodeUi2D {

	/**
	 * Static, so it is built once and shared by every node of this kind.
	 */
	private static final Icon ICON_WHEN_EMPTY =
			OperationTypeIcons.largeIcon(NetSuiteOperationType.TYPE);

	public NetSuiteFunctionNodeUi2D(Graph2D graph, NetSuiteFunctionActivityNode node) {
		super(graph, node);
	}

	@Override
	public NetSuiteFunctionActivity getActivity() {
		return getNodeObject().getDataObject();
	}

	@Override
	protected String getContentString() {
		NetSuiteFunction function = getFunction();
		// Falls back to the role, so an empty placeholder still has a label.
		return function != null ? function.getName() : getActivity().getRole();
	}

	private NetSuiteFunction getFunction() {
		return getActivity().getContent();
	}

	@Override
	protected String getContentToolTip() {
		NetSuiteFunction function = getFunction();
		if (function != null) {
			return ToolTipStringFactory.getToolTip(function);
		}
		return "Right-click or use drag & drop to populate this place holder";
	}

	@Override
	protected Icon getIcon() {
		NetSuiteFunction function = getFunction();
		if (function == null) {
			return ICON_WHEN_EMPTY;
		}
		return EntityIcons
				.forType(function.getEntityType())
				.getDefaultIcon(EntityIcons.Size.LARGE);
	}

	@Override
	public NetSuiteFunctionActivityNode getNodeObject() {
		// The constructor accepts only a NetSuiteFunctionActivityNode, and this cast expects that
		// node back from super.
		return (NetSuiteFunctionActivityNode) super.getNodeObject();
	}
}
