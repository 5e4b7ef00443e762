/*
 * Renders a target activity as a node showing the target's name, a target tooltip and a
 * location-decorated target icon. Without a target, the node is a placeholder. It then shows the
 * activity's role and a hint to populate it by right-click or drag and drop.
 */
package org.alrania.integration.client.ui.interchange.entity.operation.graph2d.node;

import javax.swing.Icon;

import org.alrania.integration.data.entity.EntityType;
import org.alrania.integration.data.entity.Target;
import org.alrania.integration.data.entity.operation.pipeline.TargetActivity;
import org.alrania.integration.uidelegate.entity.EntityIcons;
import org.alrania.integration.uidelegate.entity.LocationDecoratedIcons;
import org.alrania.integration.uidelegate.entity.tooltip.ToolTipStringFactory;
import org.alrania.ui.graph2d.Graph2D;

/**
 * UI of a target.
 */
public class TargetNodeUi2D extends AbstractPipelineActivityNodeUi2D {

    public TargetNodeUi2D(Graph2D graph, TargetActivityNode node) {
        super(graph, node);
        // Label and tooltip are set once, from the target assigned when the view is constructed.
        setContentString(getContentString());
        setToolTipText(getContentToolTip());
    }

    @Override
    public TargetActivity getActivity() {
        return getNodeObject().getDataObject();
    }

    private Target getTarget() {
        return getActivity().getContent();
    }

    @Override
    protected String getContentString() {
        Target target = getTarget();
        // Example: an activity with no target shows its role as the label.
        return target != null?
                target.getName() :
                getActivity().getRole();
    }

    @Override
    protected String getContentToolTip() {
        Target target = getTarget();
        // The null check keeps a placeholder from reaching the tooltip factory and gives it the
        // fixed hint instead.
        return target != null?
                ToolTipStringFactory.getToolTip(target) :
                "Right-click or use drag & drop to populate this place holder";
    }

    @Override
    protected Icon getIcon() {
        Icon icon = null;
        
        if (getTarget() != null) {
            icon = LocationDecoratedIcons.forTarget().getIcon(getTarget(),
                                                              EntityIcons.Size.LARGE);
        }
        // Covers both a missing target and a decorated lookup that returns null. Either way, the
        // plain large target icon is used.
        if (icon == null) {
            icon = EntityIcons.forType(EntityType.Target)
                              .getDefaultIcon(EntityIcons.Size.LARGE);
        }
        return icon;
    }

    @Override
    public TargetActivityNode getNodeObject() {
        return (TargetActivityNode) super.getNodeObject();
    }
}
