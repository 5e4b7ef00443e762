/*
 * Graph node for an MSAX function activity in an operation pipeline diagram: it keeps the activity
 * given at construction, returns it typed as MSAXFunctionActivity, and draws itself through
 * MSAXFunctionNodeUi2D.
 */
package org.alrania.integration.client.ui.connector.msax.operation;

import org.alrania.integration.client.ui.interchange.entity.operation.graph2d.node.EntityActivityNode;
import org.alrania.integration.client.ui.interchange.entity.operation.graph2d.node.OperationWrapperNode;
import org.alrania.integration.data.connector.MSAXFunction;
import org.alrania.integration.data.connector.operation.MSAXFunctionActivity;
import org.alrania.ui.graph2d.Graph2D;
import org.alrania.ui.graph2d.node.GraphNodeUi2D;

final class MSAXFunctionActivityNode
        extends EntityActivityNode<MSAXFunction> {

    public MSAXFunctionActivityNode(MSAXFunctionActivity activity, OperationWrapperNode wrapperNode) {
        super(activity, wrapperNode);
    }

    @Override
    public MSAXFunctionActivity getDataObject() {
        return (MSAXFunctionActivity) super.getDataObject();
    }

    @Override
    public GraphNodeUi2D createUi(Graph2D graph) {
        // Each call builds a new UI object bound to this node and the given graph.
        return new MSAXFunctionNodeUi2D(graph, this);
    }
}
