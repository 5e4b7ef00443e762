/*
 * Builds the graph node for a pipeline activity by looking up the configuration for the activity's
 * type and letting it create the node under the given parent operation node.
 */
package org.alrania.integration.client.ui.interchange.entity.operation.graph2d.node;

import com.google.common.annotations.VisibleForTesting;

import org.alrania.integration.client.ui.interchange.entity.operation.graph2d.OperationGraphConfig;
import org.alrania.integration.data.entity.operation.pipeline.PipelineActivity;
import org.alrania.integration.data.entity.operation.pipeline.PipelineActivityType;

public final class NodeFactory {

	/**
	 * Set once at construction; standardTypesOnly passes the standard configuration.
	 */
	private final OperationGraphConfig graphConfig;

	/**
	 * Returns a new node factory for use in testing that
	 * uses the standard operation graph configuration.
	 */
	@VisibleForTesting
	public static NodeFactory standardTypesOnly() {
		return new NodeFactory(OperationGraphConfig.standardConfig());
	}

	public NodeFactory(OperationGraphConfig graphConfig) {
		this.graphConfig = graphConfig;
	}

	public PipelineActivityNode createNode(
			PipelineActivity activity, OperationWrapperNode parent) {
		PipelineActivityType activityType = activity.getType();
		// Which node class comes back depends entirely on the configuration for that type.
		return graphConfig.getTypeConfig(activityType).createNode(activity, parent);
	}
}
