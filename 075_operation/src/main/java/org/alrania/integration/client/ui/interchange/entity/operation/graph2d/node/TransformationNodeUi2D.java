/*
 * Renders a transformation activity as a node showing the transformation's name, its tooltip and
 * the large default transformation icon. Built-in transformations show their name in parentheses
 * and use a blue label style. When no transformation is assigned, the node is a placeholder
 * showing the activity's role.
 */
package org.alrania.integration.client.ui.interchange.entity.operation.graph2d.node;

import java.awt.Color;

import javax.swing.Icon;

import org.alrania.integration.data.entity.BuiltInIntegrationEntity;
import org.alrania.integration.data.entity.EntityType;
import org.alrania.integration.data.entity.Transformation;
import org.alrania.integration.data.entity.operation.pipeline.TransformationActivity;
import org.alrania.integration.uidelegate.entity.EntityIcons;
import org.alrania.integration.uidelegate.entity.tooltip.ToolTipStringFactory;
import org.alrania.ui.graph2d.Graph2D;
import org.alrania.ui.style.TextStyle;

/**
 * UI of a transformation.
 */
public class TransformationNodeUi2D extends AbstractPipelineActivityNodeUi2D {

    /**
     * The POPULATED style recoloured to the RGB blue (0, 0, 225), used for built-in
     * transformations.
     */
    private static final TextStyle SYSTEM_TRANSFORMATION = TextStyle.newColor(POPULATED, new Color(0, 0, 225));

    public TransformationNodeUi2D(Graph2D graph, TransformationActivityNode node) {
        super(graph, node);
        // Label and tooltip are taken from the transformation assigned when the view is
        // constructed.
        setContentString(getContentString());
        setToolTipText(getContentToolTip());
    }

    @Override
    public TransformationActivity getActivity() {
        return getNodeObject().getDataObject();
    }

    private Transformation getTransformation() {
        return getActivity().getContent();
    }

    @Override
    protected String getContentString() {
        Transformation transformation = getTransformation();
        String text = (transformation != null) ? transformation.getName() : getActivity().getRole();
        // instanceof is false for null, so a placeholder's role text is never wrapped. Example: a
        // built-in transformation named T is labelled "(T)".
        if (transformation instanceof BuiltInIntegrationEntity) {
            text = "(" + text + ")";
        }
        return text;

    }

    @Override
    protected String getContentToolTip() {
        Transformation transformation = getTransformation();
        // A placeholder gets the fixed hint text instead of a factory tooltip.
        return transformation != null ? ToolTipStringFactory.getToolTip(transformation) : "Right-click or use drag & drop to populate this place holder";
    }

    @Override
    protected Icon getIcon() {
        return EntityIcons.forType(EntityType.Transformation).getDefaultIcon(EntityIcons.Size.LARGE);
    }

    @Override
    public TransformationActivityNode getNodeObject() {
        return (TransformationActivityNode) super.getNodeObject();
    }

    @Override
    protected TextStyle getLabelStyle() {
        // Uses the same built-in test as the label, so the parentheses and the blue style always
        // appear together.
        return getTransformation() instanceof BuiltInIntegrationEntity ? SYSTEM_TRANSFORMATION : super.getLabelStyle();
    }
}
