/*
 * Graph node for a WebServiceCallActivity that builds a WebServiceCallNodeUi2D as its view. The
 * constructor casts the activity to MutablePipelineActivity for the superclass, so the activity
 * must implement that type. getDataObject narrows the stored object back to
 * WebServiceCallActivity.
 */
package org.alrania.integration.client.ui.interchange.entity.operation.graph2d.node;

import org.alrania.integration.data.entity.WebServiceCall;
import org.alrania.integration.data.entity.operation.pipeline.MutablePipelineActivity;
import org.alrania.integration.data.entity.operation.pipeline.WebServiceCallActivity;
import org.alrania.ui.graph2d.Graph2D;
import org.alrania.ui.graph2d.node.GraphNodeUi2D;

public final class WebServiceCallActivityNode extends EntityActivityNode<WebServiceCall> {

    public WebServiceCallActivityNode(WebServiceCallActivity activity, OperationWrapperNode parent) {
        super((MutablePipelineActivity) activity, parent);
    }

    @Override
    public WebServiceCallActivity getDataObject() {
        return  (WebServiceCallActivity) super.getDataObject();
    }

    @Override
    public GraphNodeUi2D createUi(Graph2D graph) {
        return new WebServiceCallNodeUi2D(graph, this);
    }
    
}
