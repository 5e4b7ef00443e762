/*
 * Graph node for a ScriptActivity that builds a ScriptNodeUi2D as its view. The constructor casts
 * the activity to MutablePipelineActivity for the superclass, so the activity must also implement
 * that type or a ClassCastException is thrown. getDataObject narrows the stored object back to
 * ScriptActivity.
 */
package org.alrania.integration.client.ui.interchange.entity.operation.graph2d.node;

import org.alrania.integration.data.entity.Script;
import org.alrania.integration.data.entity.operation.pipeline.MutablePipelineActivity;
import org.alrania.integration.data.entity.operation.pipeline.ScriptActivity;
import org.alrania.ui.graph2d.Graph2D;
import org.alrania.ui.graph2d.node.GraphNodeUi2D;

/**
 * Executes a script.
 * 
 */
public final class ScriptActivityNode extends EntityActivityNode<Script> {

    public ScriptActivityNode(ScriptActivity activity, OperationWrapperNode parent) {
        super((MutablePipelineActivity) activity, parent);
    }
    
    @Override
    public ScriptActivity getDataObject() {
        return (ScriptActivity) super.getDataObject();
    }

    @Override
    public GraphNodeUi2D createUi(Graph2D graph) {
        return new ScriptNodeUi2D(graph, this);
    }
}
