/*
 * Inserts a new activity into an operation's pipeline at the place a connection describes and
 * records an undoable edit. The owning node is found by scanning the graph model's operation
 * nodes. Without such a node, or when changes are not allowed, nothing is inserted and false is
 * returned.
 */
package org.alrania.integration.client.ui.interchange.entity.operation.graph2d.controller;

import org.alrania.application.errorlog.ErrorLog;
import org.alrania.integration.client.ui.interchange.entity.operation.graph2d.node.OperationWrapperNode;
import org.alrania.integration.client.ui.interchange.entity.operation.graph2d.undo.PipelineActivityInsertedEdit;
import org.alrania.integration.data.entity.operation.pipeline.ActivityConnection;
import org.alrania.integration.data.entity.operation.pipeline.OperationPipeline;
import org.alrania.integration.data.entity.operation.pipeline.PipelineActivity;

class PipelineActivityInserter {
	
	private final OperationGraphController controller;

	
	PipelineActivityInserter(OperationGraphController controller) {
		this.controller = controller;
	}
	
	public boolean insertNewActivity(OperationPipeline pipeline, ActivityConnection connection, PipelineActivity activity) {
		OperationWrapperNode operationNodeFor = getOperationNodeFor(pipeline);
		if (null == operationNodeFor) {
			return false;
		}
		if (controller.isChangeAllowed(operationNodeFor))
		{
			insertActivityIntoPipeline(pipeline, activity, connection);
			sendEdit(activity, operationNodeFor);
			return true;
		}
		return false;
	}
	
	private void insertActivityIntoPipeline(OperationPipeline pipeline, PipelineActivity activity, ActivityConnection connection) {
		// A null from end inserts first and a null to end inserts last; with both ends set the
		// activity goes between them, and with both null the from check wins, giving insertFirst.
		PipelineActivity from = connection.getFrom();
		PipelineActivity to = connection.getTo();
		if (from == null) {
			pipeline.insertFirst(activity);
		} else if (to == null) {
			pipeline.insertLast(activity);
		} else {
			pipeline.insertBetween(activity, from, to);
		}
	}
	
	private void sendEdit(PipelineActivity activity, OperationWrapperNode node) {
		PipelineActivityInsertedEdit edit = new PipelineActivityInsertedEdit(controller, activity, node);
		controller.fireGraphDataEdit(edit);
	}
	
	private OperationWrapperNode getOperationNodeFor(OperationPipeline pipeline) {
		for (OperationWrapperNode node : controller.getGraph().getModel().getOperationNodes()) {
			// Identity comparison: the node must hold this exact pipeline instance.
			if (node.getPipeline() == pipeline) {
				return node;
			}
		}
		// The new Exception gives the log entry a stack trace of the call path that passed an
		// unknown pipeline.
		ErrorLog.log(PipelineActivityInserter.class, 
				"Could not locate the operation node for the pipeline into which a new activity is about to be inserted", 
				new Exception());
		return null;
	}
	
}
