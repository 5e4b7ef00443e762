package org.alrania.integration.data.entity.operation.pipeline;

import com.google.common.collect.ImmutableSet;

/**
 * Policy which specifies whether a new activity can be inserted in a specific location of a
 * pipeline.
 */
public interface ActivityInsertionPolicy {

	/**
	 * Denotes whether plugins are supported by the Pipeline.
	 */
	boolean PLUGINS_SUPPORTED = false;

	/**
	 * Returns the activities that are allowed to be inserted, based on the supplied connection.
	 * 
	 * @param connection
	 *            the connection to be tested
	 * @return an unmodifiable set
	 */
	ImmutableSet<PipelineActivityType> getAllowedActivities(ActivityConnection connection);
}
