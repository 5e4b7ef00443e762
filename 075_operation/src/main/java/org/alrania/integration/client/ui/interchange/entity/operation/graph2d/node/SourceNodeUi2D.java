/*
 * Renders a source activity as a node labelled with the source's name, with a source tooltip and a
 * location-decorated source icon. Without a source, the node is a placeholder that shows the
 * activity's role and a hint to populate it. SystemSource content gets its own blue label style,
 * and all other content uses the inherited style.
 */
package org.alrania.integration.client.ui.interchange.entity.operation.graph2d.node;

import java.awt.Color;

import javax.swing.Icon;

import org.alrania.integration.data.entity.EntityType;
import org.alrania.integration.data.entity.Source;
import org.alrania.integration.data.entity.SystemSource;
import org.alrania.integration.data.entity.operation.pipeline.SourceActivity;
import org.alrania.integration.uidelegate.entity.EntityIcons;
import org.alrania.integration.uidelegate.entity.LocationDecoratedIcons;
import org.alrania.integration.uidelegate.entity.tooltip.ToolTipStringFactory;
import org.alrania.ui.graph2d.Graph2D;
import org.alrania.ui.graph2d.node.GraphNodeUi2D;
import org.alrania.ui.style.TextStyle;

/**
 * UI of a source.
 */
public class SourceNodeUi2D extends AbstractPipelineActivityNodeUi2D implements GraphNodeUi2D {

    /**
     * Label style for system sources: the POPULATED style recoloured to the RGB blue (0, 0, 225).
     */
    private static final TextStyle SYSTEM_STYLE =
            TextStyle.newColor(
                    POPULATED,
                    new Color(0, 0, 225));

    public SourceNodeUi2D(Graph2D graph, SourceActivityNode node) {
        super(graph, node);
        // Label and tooltip are computed once here from the source assigned at construction time.
        setContentString(getContentString());
        setToolTipText(getContentToolTip());
    }

    @Override
    public SourceActivity getActivity() {
        return getNodeObject().getDataObject();
    }

    private Source getSource() {
        return getActivity().getContent();
    }

    @Override
    protected String getContentString() {
        Source source = getSource();
        // Example: with no source assigned, the label shows the activity's role.
        return source != null?
                source.getName() :
                getActivity().getRole();
    }

    @Override
    protected String getContentToolTip() {
        Source source = getSource();
        return source != null?
                ToolTipStringFactory.getToolTip(source) :
                "Right-click or use drag & drop to populate this place holder";
    }

    @Override
    protected Icon getIcon() {
        Icon icon = null;
        
        if (getSource() != null) {
            icon = LocationDecoratedIcons.forSource().getIcon(getSource(),
                                                              EntityIcons.Size.LARGE);
        }
        // Falls back to the plain large source icon in two cases: when there is no source, or when
        // the decorated lookup returns null for this source.
        if (icon == null) {
            icon = EntityIcons.forType(EntityType.Source)
                              .getDefaultIcon(EntityIcons.Size.LARGE);
        }
        return icon;
    }

    @Override
    protected TextStyle getLabelStyle() {
        // instanceof is false for null, so a placeholder without a source keeps the inherited
        // style.
        return getSource() instanceof SystemSource?
                SYSTEM_STYLE :
                super.getLabelStyle();
    }

    @Override
    public SourceActivityNode getNodeObject() {
        return (SourceActivityNode) super.getNodeObject();
    }
}
