/*
 * Graph node for a pipeline activity whose content is a SapFunction: it narrows the data object of
 * its EntityActivityNode base to SapFunctionActivity and hands drawing to a SapFunctionNodeUi2D
 * bound to this node.
 */
package org.alrania.integration.client.ui.connector.sap.operation;

import org.alrania.integration.client.ui.interchange.entity.operation.graph2d.node.EntityActivityNode;
import org.alrania.integration.client.ui.interchange.entity.operation.graph2d.node.OperationWrapperNode;
import org.alrania.integration.data.connector.SapFunction;
import org.alrania.integration.data.connector.operation.SapFunctionActivity;
import org.alrania.ui.graph2d.Graph2D;
import org.alrania.ui.graph2d.node.GraphNodeUi2D;

final class SapFunctionActivityNode extends EntityActivityNode<SapFunction> {

    public SapFunctionActivityNode(SapFunctionActivity activity, OperationWrapperNode owner) {
        super(activity, owner);
    }

    @Override
    public SapFunctionActivity getDataObject() {
        // The cast relies on the base returning the activity given to the constructor, which only
        // accepts a SapFunctionActivity.
        return (SapFunctionActivity) super.getDataObject();
    }

    @Override
    public GraphNodeUi2D createUi(Graph2D owner) {
        // A new UI object is built on each call, tied to the given graph and to this node.
        return new SapFunctionNodeUi2D(owner, this);
    }
}
