/*
 * Wraps a function activity as a node in the operation graph, narrowing the inherited data object
 * to the function activity type and creating the UI that draws the node.
 */
package org.alrania.integration.client.ui.connector.mscrm.operation;

import org.alrania.integration.client.ui.interchange.entity.operation.graph2d.node.EntityActivityNode;
import org.alrania.integration.client.ui.interchange.entity.operation.graph2d.node.OperationWrapperNode;
import org.alrania.integration.data.connector.MSCrmFunction;
import org.alrania.integration.data.connector.operation.MSCrmFunctionActivity;
import org.alrania.ui.graph2d.Graph2D;
import org.alrania.ui.graph2d.node.GraphNodeUi2D;

final class MSCrmFunctionActivityNode extends EntityActivityNode<MSCrmFunction> {

    public MSCrmFunctionActivityNode(MSCrmFunctionActivity activity, OperationWrapperNode owner) {
        super(activity, owner);
    }

    @Override
    public MSCrmFunctionActivity getDataObject() {
        // The cast holds because the constructor hands a MSCrmFunctionActivity to the superclass.
        return (MSCrmFunctionActivity) super.getDataObject();
    }

    public GraphNodeUi2D createUi(Graph2D graph) {
        // Each call builds a new UI bound to this node, and that UI reads the activity back
        // through getNodeObject.
        return new MSCrmFunctionNodeUi2D(graph, this);
    }
}
