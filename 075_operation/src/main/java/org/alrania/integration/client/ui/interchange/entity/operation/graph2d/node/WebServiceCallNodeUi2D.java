/*
 * Renders a web service call activity as a node showing the call's name, a tooltip from
 * ToolTipStringFactory and the large default web service call icon. When no call is assigned, the
 * node is a placeholder. Its label then shows the activity's role, and its tooltip asks the user
 * to populate it by right-click or drag and drop.
 */
package org.alrania.integration.client.ui.interchange.entity.operation.graph2d.node;

import javax.swing.Icon;

import org.alrania.integration.data.entity.EntityType;
import org.alrania.integration.data.entity.WebServiceCall;
import org.alrania.integration.data.entity.operation.pipeline.WebServiceCallActivity;
import org.alrania.integration.uidelegate.entity.EntityIcons;
import org.alrania.integration.uidelegate.entity.tooltip.ToolTipStringFactory;
import org.alrania.ui.graph2d.Graph2D;

public class WebServiceCallNodeUi2D extends AbstractPipelineActivityNodeUi2D {

    public WebServiceCallNodeUi2D(Graph2D graph, WebServiceCallActivityNode node) {
        super(graph, node);
        setContentString(getContentString());
        // Label and tooltip are computed once, from the call assigned when the view is
        // constructed.
        setToolTipText(getContentToolTip());
    }

    @Override
    public WebServiceCallActivity getActivity() {
        return getNodeObject().getDataObject();
    }

    private WebServiceCall getWebServiceCall() {
        return getActivity().getContent();
    }

    @Override
    protected String getContentString() {
        WebServiceCall wsc = getWebServiceCall();
        // Example: an activity with no call assigned shows its role as the label.
        return wsc != null?
                wsc.getName() :
                getActivity().getRole();
    }

    @Override
    protected String getContentToolTip() {
        WebServiceCall wsc = getWebServiceCall();
        // The null check sends a placeholder to the fixed hint text instead of to the tooltip
        // factory.
        return wsc != null?
                ToolTipStringFactory.getToolTip(wsc) :
                "Right-click or use drag & drop to populate this place holder";
    }

    @Override
    protected Icon getIcon() {
        return EntityIcons.forType(EntityType.WebServiceCall)
                          .getDefaultIcon(EntityIcons.Size.LARGE);
    }

    @Override
    public WebServiceCallActivityNode getNodeObject() {
        return (WebServiceCallActivityNode) super.getNodeObject();
    }
}
