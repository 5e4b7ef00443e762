/*
 * Draws an MSGP function activity and picks its label, tooltip and icon by whether the activity
 * already holds a function. When it holds none, the node shows the activity's role, a hint on how
 * to populate it, and the MSGP operation icon. When it holds one, the node shows the function's
 * name, its entity tooltip and the large default icon of its entity type. Each of the three reads
 * the content through getFunction on every call, so the node follows the activity's current state.
 */
package org.alrania.integration.client.ui.connector.msgp.operation;

import javax.swing.Icon;

import org.alrania.integration.client.ui.interchange.entity.operation.graph2d.node.AbstractPipelineActivityNodeUi2D;
import org.alrania.integration.client.ui.operation.OperationTypeIcons;
import org.alrania.integration.data.connector.MSGPFunction;
import org.alrania.integration.data.connector.operation.MSGPFunctionActivity;
import org.alrania.integration.data.connector.operation.MSGPOperationType;
import org.alrania.integration.uidelegate.entity.EntityIcons;
import org.alrania.integration.uidelegate.entity.tooltip.ToolTipStringFactory;
import org.alrania.ui.graph2d.Graph2D;

final class MSGPFunctionNodeUi2D extends AbstractPipelineActivityNodeUi2D {

	public MSGPFunctionNodeUi2D(Graph2D graph, MSGPFunctionActivityNode node) {
		super(graph, node);
	}

	@Override
	public MSGPFunctionActivity getActivity() {
		return getNodeObject().getDataObject();
	}

	@Override
	protected String getContentString() {
		MSGPFunction content = getFunction();
		// Example: an empty placeholder shows its role; once a function is dropped in, the
		// function's name replaces the role.
		return content != null ? content.getName() : getActivity().getRole();
	}

	private MSGPFunction getFunction() {
		// Null means the place holder is still empty.
		return getActivity().getContent();
	}

	@Override
	protected String getContentToolTip() {
		MSGPFunction content = getFunction();
		return content != null ? ToolTipStringFactory.getToolTip(content)
				: "Right-click or use drag & drop to populate this place holder";
	}

	/**
	 * Created once when the class loads and shared by every node of this type.
	 */
	private static final Icon ICON_WHEN_EMPTY = OperationTypeIcons.largeIcon(MSGPOperationType.TYPE);

	@Override
	protected Icon getIcon() {
		MSGPFunction function = getFunction();
		// A filled node takes its icon from the function's entity type, not from the operation
		// type.
		return function == null ? ICON_WHEN_EMPTY :
				EntityIcons.forType(function.getEntityType())
				.getDefaultIcon(EntityIcons.Size.LARGE);
	}

	@Override
	public MSGPFunctionActivityNode getNodeObject() {
		return (MSGPFunctionActivityNode) super.getNodeObject();
	}
}
