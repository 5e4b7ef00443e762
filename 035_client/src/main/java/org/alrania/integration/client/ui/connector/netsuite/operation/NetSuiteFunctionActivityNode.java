/*
 * Graph node for a NetSuite function activity in an operation pipeline. It narrows the inherited
 * data object to NetSuiteFunctionActivity and supplies NetSuiteFunctionNodeUi2D as its drawing,
 * which reads the activity back through getDataObject.
 */
package org.alrania.integration.client.ui.connector.netsuite.operation;

import org.alrania.integration.client.ui.interchange.entity.operation.graph2d.node.EntityActivityNode;
import org.alrania.integration.client.ui.interchange.entity.operation.graph2d.node.OperationWrapperNode;
import org.alrania.integration.data.connector.NetSuiteFunction;
import org.alrania.integration.data.connector.operation.NetSuiteFunctionActivity;
import org.alrania.ui.graph2d.Graph2D;
import org.alrania.ui.graph2d.node.GraphNodeUi2D;

final class NetSuiteFunctionActivityNode extends EntityActivityNode<NetSuiteFunction> {

	public NetSuiteFunctionActivityNode(NetSuiteFunctionActivity activity,
			                            OperationWrapperNode operationWrapperNode) {

		super(activity, operationWrapperNode);
	}

	@Override
	public NetSuiteFunctionActivity getDataObject() {
		// The constructor passes a NetSuiteFunctionActivity to super, and this cast expects that
		// same type back.
		return (NetSuiteFunctionActivity) super.getDataObject();
	}

	@Override
	public GraphNodeUi2D createUi(Graph2D graph) {
		return new NetSuiteFunctionNodeUi2D(graph, this);
	}
}
