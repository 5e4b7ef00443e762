/*
 * Graph node for an operation activity that runs an AutoDesk function; it narrows its data object
 * to that activity type and draws itself with AutoDeskFunctionNodeUi2D.
 */
package org.alrania.integration.client.ui.connector.autodesk.operation;

import org.alrania.integration.client.ui.interchange.entity.operation.graph2d.node.EntityActivityNode;
import org.alrania.integration.client.ui.interchange.entity.operation.graph2d.node.OperationWrapperNode;
import org.alrania.integration.data.connector.AutoDeskFunction;
import org.alrania.integration.data.connector.operation.AutoDeskFunctionActivity;
import org.alrania.ui.graph2d.Graph2D;
import org.alrania.ui.graph2d.node.GraphNodeUi2D;

final class AutoDeskFunctionActivityNode extends EntityActivityNode<AutoDeskFunction> {

	public AutoDeskFunctionActivityNode(AutoDeskFunctionActivity activity, OperationWrapperNode parent) {
		super(activity, parent);
	}

	/**
	 * The cast relies on the data object being the AutoDeskFunctionActivity given to the
	 * constructor.
	 */
	@Override
	public AutoDeskFunctionActivity getDataObject() {
		return (AutoDeskFunctionActivity) super.getDataObject();
	}

	@Override
	public GraphNodeUi2D createUi(Graph2D graph) {
		return new AutoDeskFunctionNodeUi2D(graph, this);
	}
}
