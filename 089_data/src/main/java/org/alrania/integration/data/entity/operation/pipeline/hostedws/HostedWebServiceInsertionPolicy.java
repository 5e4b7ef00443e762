/*
 * Decides which activity types may be inserted at a connection in a hosted web service pipeline.
 * Only a transformation is ever offered, and only while the pipeline holds exactly one
 * transformation and the connection does not start at the web service call.
 */
package org.alrania.integration.data.entity.operation.pipeline.hostedws;

import com.google.common.collect.ImmutableSet;

import org.alrania.integration.data.entity.operation.pipeline.ActivityConnection;
import org.alrania.integration.data.entity.operation.pipeline.ActivityInsertionPolicy;
import org.alrania.integration.data.entity.operation.pipeline.OperationPipeline;
import org.alrania.integration.data.entity.operation.pipeline.PipelineActivity;
import org.alrania.integration.data.entity.operation.pipeline.PipelineActivityCounter;
import org.alrania.integration.data.entity.operation.pipeline.PipelineActivityType;

public final class HostedWebServiceInsertionPolicy implements ActivityInsertionPolicy {

	private final OperationPipeline pipeline;

	public HostedWebServiceInsertionPolicy(final OperationPipeline pipeline) {
		this.pipeline = pipeline;
	}

	@Override
	public ImmutableSet<PipelineActivityType> getAllowedActivities(
			final ActivityConnection connection) {

		// With zero transformations, or with two or more, nothing may be inserted; for example, a
		// count of 2 returns an empty set.
		if (PipelineActivityCounter.countTransformations(this.pipeline) != 1) {
			return ImmutableSet.of();
		}
		// No insertion is allowed directly after the call, so the slot behind it stays with the
		// existing transformation.
		if (isPreviousWsCall(connection)) {
			return ImmutableSet.of();
		}
		return ImmutableSet.of(PipelineActivityType.TRANSFORMATION);
	}

	private boolean isPreviousWsCall(final ActivityConnection connection) {
		final PipelineActivity from = connection.getFrom();
		// A connection with no from activity is treated as not following the call.
		return from != null && from.getType() == PipelineActivityType.WEBSERVICECALL;
	}

}
