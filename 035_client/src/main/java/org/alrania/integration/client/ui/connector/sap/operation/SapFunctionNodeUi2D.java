/*
 * Draws a pipeline activity that holds a SapFunction. When the activity has content, the label is
 * the function's name and the tooltip comes from ToolTipStringFactory. When it has none, the label
 * falls back to the activity's role, and the tooltip invites the user to fill the placeholder. The
 * icon is always the large default for the SapFunction entity type.
 */
package org.alrania.integration.client.ui.connector.sap.operation;

import javax.swing.Icon;

import org.alrania.integration.client.ui.interchange.entity.operation.graph2d.node.AbstractPipelineActivityNodeUi2D;
import org.alrania.integration.data.connector.SapFunction;
import org.alrania.integration.data.connector.operation.SapFunctionActivity;
import org.alrania.integration.data.entity.EntityType;
import org.alrania.integration.uidelegate.entity.EntityIcons;
import org.alrania.integration.uidelegate.entity.tooltip.ToolTipStringFactory;
import org.alrania.ui.graph2d.Graph2D;

final class SapFunctionNodeUi2D extends AbstractPipelineActivityNodeUi2D {

    /*
     * Constructor.
     */

    public SapFunctionNodeUi2D(Graph2D owner, SapFunctionActivityNode node) {
        super(owner, node);
        // Label and tooltip are set from the activity's content as it stands when the UI is built.
        setContentString(getContentString());
        setToolTipText(getContentToolTip());
    }

    /*
     * AbstractPipelineActivityNodeUi2D implementation.
     */

    @Override
    public SapFunctionActivity getActivity() {
        return getNodeObject().getDataObject();
    }

    @Override
    protected String getContentString() {
        SapFunction function = getFunction();
        // With no function set, a placeholder shows its role instead of an empty label.
        return function != null ? function.getName() : getActivity().getRole();
    }

    private SapFunction getFunction() {
        return getActivity().getContent();
    }

    @Override
    protected String getContentToolTip() {
        SapFunction function = getFunction();
        // The placeholder text matches the fallback label chosen in getContentString.
        return function != null
                ? ToolTipStringFactory.getToolTip(function)
                : "Right-click or use drag & drop to populate this place holder";
    }

    @Override
    protected Icon getIcon() {
        return EntityIcons.forType(EntityType.SapFunction).getDefaultIcon(EntityIcons.Size.LARGE);
    }

    @Override
    public SapFunctionActivityNode getNodeObject() {
        // The cast holds as long as the base returns the node passed to the constructor, which is
        // typed SapFunctionActivityNode.
        return (SapFunctionActivityNode) super.getNodeObject();
    }
}
