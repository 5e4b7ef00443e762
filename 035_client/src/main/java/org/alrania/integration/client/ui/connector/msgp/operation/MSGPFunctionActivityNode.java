/*
 * Graph node for a pipeline activity that holds an MSGP function. It narrows the data object to
 * MSGPFunctionActivity and supplies MSGPFunctionNodeUi2D to draw it, and that UI reads the
 * activity back through getDataObject.
 */
package org.alrania.integration.client.ui.connector.msgp.operation;

import org.alrania.integration.client.ui.interchange.entity.operation.graph2d.node.EntityActivityNode;
import org.alrania.integration.client.ui.interchange.entity.operation.graph2d.node.OperationWrapperNode;
import org.alrania.integration.data.connector.MSGPFunction;
import org.alrania.integration.data.connector.operation.MSGPFunctionActivity;
import org.alrania.ui.graph2d.Graph2D;
import org.alrania.ui.graph2d.node.GraphNodeUi2D;

final class MSGPFunctionActivityNode extends EntityActivityNode<MSGPFunction> {

	public MSGPFunctionActivityNode(MSGPFunctionActivity activity, OperationWrapperNode parent) {
		super(activity, parent);
	}

	/**
	 * The cast relies on the superclass returning the activity given to the constructor, which is
	 * typed MSGPFunctionActivity.
	 */
	@Override
	public MSGPFunctionActivity getDataObject() {
		return (MSGPFunctionActivity) super.getDataObject();
	}

	@Override
	public GraphNodeUi2D createUi(Graph2D graph) {
		return new MSGPFunctionNodeUi2D(graph, this);
	}
}
