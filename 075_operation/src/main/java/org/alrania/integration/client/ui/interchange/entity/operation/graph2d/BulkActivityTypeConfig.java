/*
 * Configures the bulk load activity type: its small icon comes from the SalesforceBulkLoad entity
 * type through the superclass, and its graph node is a BulkLoadActivityNode.
 */
package org.alrania.integration.client.ui.interchange.entity.operation.graph2d;

import org.alrania.integration.client.ui.interchange.entity.operation.graph2d.controller.OperationGraphController;
import org.alrania.integration.client.ui.interchange.entity.operation.graph2d.node.BulkLoadActivityNode;
import org.alrania.integration.client.ui.interchange.entity.operation.graph2d.node.OperationWrapperNode;
import org.alrania.integration.client.ui.interchange.entity.operation.graph2d.node.PipelineActivityNode;
import org.alrania.integration.data.entity.EntityType;
import org.alrania.integration.data.entity.operation.flow.OperationWrapper;
import org.alrania.integration.data.entity.operation.pipeline.BulkLoadActivity;
import org.alrania.integration.data.entity.operation.pipeline.PipelineActivity;
import org.alrania.integration.data.entity.operation.pipeline.PipelineActivityType;

public final class BulkActivityTypeConfig extends EntityTypeBasedActivityTypeConfig {
	public BulkActivityTypeConfig() {
		super(PipelineActivityType.BULK_LOAD, EntityType.SalesforceBulkLoad);
	}

	public PipelineActivityNode createNode(PipelineActivity activity, OperationWrapperNode operationWrapperNode) {
		// The cast expects activities handed to this config to be BulkLoadActivity instances; any
		// other kind throws ClassCastException.
		return new BulkLoadActivityNode((BulkLoadActivity) activity, operationWrapperNode);
	}

	public EntityContentProvider<?> getContentProvider(OperationGraphController controller, OperationWrapper wrapper, PipelineActivity activity) {
		// With no content provider, getContextMenuActions adds no select-existing or create-new
		// actions, and since addToContextMenu is not overridden here the context menu list stays
		// empty.
		return null;
	}
}
