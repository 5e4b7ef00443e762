/*
 * Draws a function activity node. While a function fills the activity, it shows that function's
 * name, tooltip and entity-type icon. While the activity is empty, it falls back to the activity's
 * role, a hint tooltip and the operation type's large icon. Each getter reads the content again
 * through getFunction, so the drawing follows the activity's current state.
 */
package org.alrania.integration.client.ui.connector.mscrm.operation;

import javax.swing.Icon;

import org.alrania.integration.client.ui.interchange.entity.operation.graph2d.node.AbstractPipelineActivityNodeUi2D;
import org.alrania.integration.client.ui.operation.OperationTypeIcons;
import org.alrania.integration.data.connector.MSCrmFunction;
import org.alrania.integration.data.connector.operation.MSCrmFunctionActivity;
import org.alrania.integration.data.connector.operation.MSCrmOperationType;
import org.alrania.integration.uidelegate.entity.EntityIcons;
import org.alrania.integration.uidelegate.entity.tooltip.ToolTipStringFactory;
import org.alrania.ui.graph2d.Graph2D;

final class MSCrmFunctionNodeUi2D extends AbstractPipelineActivityNodeUi2D {

    /**
     * Static, so it is loaded once and shared by every node UI of this kind.
     */
    private static final Icon ICON_WHEN_EMPTY =
        OperationTypeIcons.largeIcon(MSCrmOperationType.TYPE);

    public MSCrmFunctionNodeUi2D(Graph2D graph, MSCrmFunctionActivityNode owner) {
        super(graph, owner);
    }

    @Override
    public MSCrmFunctionActivity getActivity() {
        return getNodeObject().getDataObject();
    }

    protected String getContentString() {
        MSCrmFunction function = getFunction();
        // For example, an empty placeholder whose role is "Source" shows "Source" until a function
        // is assigned to it.
        return (function != null) ? function.getName() : getActivity().getRole();
    }

    /**
     * Returns null while no function is assigned.
     */
    private MSCrmFunction getFunction() {
        return getActivity().getContent();
    }

    protected String getContentToolTip() {
        MSCrmFunction function = getFunction();
        return (function != null)
            ? ToolTipStringFactory.getToolTip(function)
            : "Right-click or use drag & drop to populate this place holder";
    }

    protected Icon getIcon() {
        MSCrmFunction function = getFunction();
        return (function == null)
            ? ICON_WHEN_EMPTY
            : EntityIcons.forType(function.getEntityType()).getDefaultIcon(EntityIcons.Size.LARGE);
    }

    @Override
    public MSCrmFunctionActivityNode getNodeObject() {
        return (MSCrmFunctionActivityNode) super.getNodeObject();
    }
}
