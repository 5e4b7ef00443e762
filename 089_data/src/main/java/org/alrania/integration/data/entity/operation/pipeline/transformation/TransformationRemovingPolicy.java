/*
 * Vetoes removal of any Transformation activity from a transformation pipeline. Activities of
 * other types may be removed.
 */
package org.alrania.integration.data.entity.operation.pipeline.transformation;

import org.alrania.integration.data.entity.operation.pipeline.ActivityRemovingPolicy;
import org.alrania.integration.data.entity.operation.pipeline.PipelineActivity;
import org.alrania.integration.data.entity.operation.pipeline.PipelineActivityType;
import org.alrania.integration.data.entity.operation.pipeline.RemoveActivityVetoException;

public final class TransformationRemovingPolicy implements ActivityRemovingPolicy {

	@Override
	public void checkRemovalAllowed(PipelineActivity activity) throws RemoveActivityVetoException {
		// The decision rests on the activity type alone, so it applies even when several
		// Transformations are chained.
		if (activity.getType() == PipelineActivityType.TRANSFORMATION) {
			throw new RemoveActivityVetoException(
				"The Transformation cannot be removed from an Operation of type Transformation.");
		}
	}

}
