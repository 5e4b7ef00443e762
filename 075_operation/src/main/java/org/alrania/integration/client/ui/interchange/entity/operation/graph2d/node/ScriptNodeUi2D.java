/*
 * Renders a script activity as a node showing the script's name, a script tooltip and the large
 * default script icon. When the activity has no script yet, the node acts as a placeholder. The
 * label then falls back to the activity's role, and the tooltip asks the user to populate it by
 * right-click or drag and drop.
 */
package org.alrania.integration.client.ui.interchange.entity.operation.graph2d.node;

import javax.swing.Icon;

import org.alrania.integration.data.entity.EntityType;
import org.alrania.integration.data.entity.Script;
import org.alrania.integration.data.entity.operation.pipeline.ScriptActivity;
import org.alrania.integration.uidelegate.entity.EntityIcons;
import org.alrania.integration.uidelegate.entity.tooltip.ToolTipStringFactory;
import org.alrania.ui.graph2d.Graph2D;

/**
 * UI of a script.
 */
public class ScriptNodeUi2D extends AbstractPipelineActivityNodeUi2D {

    public ScriptNodeUi2D(Graph2D graph, ScriptActivityNode node) {
        super(graph, node);
        // Label and tooltip are set from the content present when the view is constructed, using
        // the overrides below.
        setContentString(getContentString());
        setToolTipText(getContentToolTip());
    }

    @Override
    public ScriptActivity getActivity() {
        return getNodeObject().getDataObject();
    }

    private Script getScript() {
        return getActivity().getContent();
    }

    @Override
    protected String getContentString() {
        Script script = getScript();
        // Example: for an activity with no script, the label is the activity's role instead of a
        // script name.
        return script != null?
                script.getName() :
                getActivity().getRole();
    }

    @Override
    protected String getContentToolTip() {
        Script script = getScript();
        return script != null?
                ToolTipStringFactory.getToolTip(script) :
                "Right-click or use drag & drop to populate this place holder";
    }
    
    @Override
    protected Icon getIcon() {
        return EntityIcons.forType(EntityType.Script)
                          .getDefaultIcon(EntityIcons.Size.LARGE);
    }

    @Override
    public ScriptActivityNode getNodeObject() {
        return (ScriptActivityNode) super.getNodeObject();
    }
}
