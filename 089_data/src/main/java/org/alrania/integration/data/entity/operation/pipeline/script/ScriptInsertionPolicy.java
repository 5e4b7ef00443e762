/*
 * Allows only Script activities in a script pipeline. The same one-element set is returned for
 * every connection, so Source, Transformation and Target activities are never offered for
 * insertion.
 */
package org.alrania.integration.data.entity.operation.pipeline.script;

import com.google.common.collect.ImmutableSet;

import org.alrania.integration.data.entity.operation.pipeline.ActivityConnection;
import org.alrania.integration.data.entity.operation.pipeline.ActivityInsertionPolicy;
import org.alrania.integration.data.entity.operation.pipeline.PipelineActivityType;

public final class ScriptInsertionPolicy implements ActivityInsertionPolicy {

	@Override
	public ImmutableSet<PipelineActivityType> getAllowedActivities(ActivityConnection conn) {
		return ImmutableSet.of(PipelineActivityType.SCRIPT);
	}

}
