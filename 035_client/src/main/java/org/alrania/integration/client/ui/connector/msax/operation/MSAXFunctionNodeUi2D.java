/*
 * Draws an MSAX function activity as a pipeline node. The text and icon methods read the
 * activity's current content on each call. Once a function is assigned, the node shows its name,
 * tooltip and entity-type icon. While the activity is empty, it falls back to the activity role, a
 * hint and the MSAX operation-type icon.
 */
package org.alrania.integration.client.ui.connector.msax.operation;

import javax.swing.Icon;

import org.alrania.integration.client.ui.interchange.entity.operation.graph2d.node.AbstractPipelineActivityNodeUi2D;
import org.alrania.integration.client.ui.operation.OperationTypeIcons;
import org.alrania.integration.data.connector.MSAXFunction;
import org.alrania.integration.data.connector.operation.MSAXFunctionActivity;
import org.alrania.integration.data.connector.operation.MSAXOperationType;
import org.alrania.integration.uidelegate.entity.EntityIcons;
import org.alrania.integration.uidelegate.entity.tooltip.ToolTipStringFactory;
import org.alrania.ui.graph2d.Graph2D;

final class MSAXFunctionNodeUi2D
        extends AbstractPipelineActivityNodeUi2D {

    /**
     * Loaded once per class and shared by every node that has no function yet.
     */
    private static final Icon ICON_WHEN_EMPTY = OperationTypeIcons.largeIcon(MSAXOperationType.TYPE);

    public MSAXFunctionNodeUi2D(Graph2D graph2d, MSAXFunctionActivityNode msaxFunctionNode) {
        super(graph2d, msaxFunctionNode);
    }

    @Override
    public MSAXFunctionActivity getActivity() {
        return getNodeObject().getDataObject();
    }

    @Override
    protected String getContentString() {
        MSAXFunction function = getFunction();
        // With no function set, the activity's role text stands in for a function name.
        return function != null ? function.getName() : getActivity().getRole();
    }

    /**
     * Returns null while the activity is empty.
     */
    private MSAXFunction getFunction() {
        return getActivity().getContent();
    }

    @Override
    protected String getContentToolTip() {
        MSAXFunction function = getFunction();
        return function != null ?
                ToolTipStringFactory.getToolTip(function) :
                "Right-click or use drag & drop to populate this place holder";
    }

    @Override
    protected Icon getIcon() {
        MSAXFunction function = getFunction();
        if (function == null) return ICON_WHEN_EMPTY;
        // The icon follows the function's own entity type in the large size, matching the size of
        // the empty-state icon.
        return EntityIcons.forType(function.getEntityType()).getDefaultIcon(EntityIcons.Size.LARGE);
    }

    @Override
    public MSAXFunctionActivityNode getNodeObject() {
        return (MSAXFunctionActivityNode) super.getNodeObject();
    }
}
