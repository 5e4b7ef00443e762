/*
 * Graph node for an EBS function activity inside an operation's pipeline, tied to its wrapper
 * node. It narrows the data object's type and supplies an EBSFunctionNodeUi2D as its on-screen
 * view.
 */
package org.alrania.integration.client.ui.connector.ebs.operation;

import org.alrania.integration.client.ui.interchange.entity.operation.graph2d.node.EntityActivityNode;
import org.alrania.integration.client.ui.interchange.entity.operation.graph2d.node.OperationWrapperNode;
import org.alrania.integration.data.connector.EBSFunction;
import org.alrania.integration.data.connector.operation.EBSFunctionActivity;
import org.alrania.ui.graph2d.Graph2D;
import org.alrania.ui.graph2d.node.GraphNodeUi2D;

final class EBSFunctionActivityNode extends EntityActivityNode<EBSFunction> {

  public EBSFunctionActivityNode(EBSFunctionActivity activity, OperationWrapperNode wrapperNode) {
    super(activity, wrapperNode);
  }

  @Override
  public EBSFunctionActivity getDataObject() {
    // The cast relies on the superclass returning the EBSFunctionActivity that the constructor
    // received.
    return (EBSFunctionActivity) super.getDataObject();
  }

  @Override
  public GraphNodeUi2D createUi(Graph2D view) {
    return new EBSFunctionNodeUi2D(view, this);
  }

}
