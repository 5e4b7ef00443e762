/*
 * Graph node for a bulk-load pipeline activity that cannot be renamed and that draws itself
 * through BulkLoadNodeUi2D.
 */
package org.alrania.integration.client.ui.interchange.entity.operation.graph2d.node;

import org.alrania.integration.data.entity.SalesforceBulkLoad;
import org.alrania.integration.data.entity.operation.pipeline.BulkLoadActivity;
import org.alrania.integration.data.entity.operation.pipeline.MutablePipelineActivity;
import org.alrania.ui.graph2d.Graph2D;
import org.alrania.ui.graph2d.node.GraphNodeUi2D;

public final class BulkLoadActivityNode extends EntityActivityNode<SalesforceBulkLoad> {
	public BulkLoadActivityNode(BulkLoadActivity content, OperationWrapperNode context) {
		// Cast to the mutable type the superclass constructor takes; a BulkLoadActivity that isn't
		// mutable throws ClassCastException here.
		super((MutablePipelineActivity) content, context);
	}

	@Override
	public boolean isRenamable() {
		return false;
	}

	@Override
	public GraphNodeUi2D createUi(Graph2D g) {
		return new BulkLoadNodeUi2D(g, this);
	}
}
