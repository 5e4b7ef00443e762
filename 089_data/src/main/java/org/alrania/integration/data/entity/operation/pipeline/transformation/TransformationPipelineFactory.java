/*
 * Builds the editable pipeline for a stored transformation operation. It resolves the operation's
 * source, transformation and target ids through the lookup. Each result is wrapped in an activity
 * named Source, Transformation or Target, in that order.
 */
package org.alrania.integration.data.entity.operation.pipeline.transformation;

import com.google.common.collect.Lists;

import java.util.List;

import org.alrania.integration.data.entity.IntegrationEntityLookup;
import org.alrania.integration.data.entity.Operation;
import org.alrania.integration.data.entity.Source;
import org.alrania.integration.data.entity.Target;
import org.alrania.integration.data.entity.Transformation;
import org.alrania.integration.data.entity.operation.TransformationOperationType;
import org.alrania.integration.data.entity.operation.pipeline.OperationPipeline;
import org.alrania.integration.data.entity.operation.pipeline.OperationPipelineFactory;
import org.alrania.integration.data.entity.operation.pipeline.SourceActivity;
import org.alrania.integration.data.entity.operation.pipeline.TargetActivity;
import org.alrania.integration.data.entity.operation.pipeline.TransformationActivity;

public final class TransformationPipelineFactory implements OperationPipelineFactory {

	@Override
	public OperationPipeline createPipeline(Operation operation, IntegrationEntityLookup lookup) {
		// Each lookup result goes straight into newInstance, so one activity per role is created
		// whatever the lookup returns.
		final SourceActivity srcActivity = SourceActivity.newInstance(
			lookup.getEntity(operation.getSourceId(), Source.class), "Source");

		final TransformationActivity trnActivity = TransformationActivity.newInstance(
			lookup.getEntity(operation.getTransformationId(), Transformation.class), "Transformation");

		final TargetActivity trgActivity = TargetActivity.newInstance(
			lookup.getEntity(operation.getTargetId(), Target.class), "Target");

		// Source, Transformation, Target is a sequence that TransformationInsertionPolicy's
		// checkers accept, and the list order becomes the pipeline order.
		final List activities = Lists.newArrayList();
		activities.add(srcActivity);
		activities.add(trnActivity);
		activities.add(trgActivity);

		return new OperationPipeline(TransformationOperationType.TYPE, activities);
	}

}
