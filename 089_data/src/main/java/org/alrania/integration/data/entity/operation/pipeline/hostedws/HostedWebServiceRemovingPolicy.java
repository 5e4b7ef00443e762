/*
 * Vetoes removals that would break a hosted web service pipeline. The web service call activity
 * can never be removed, nor can a transformation sitting directly after the call; any other
 * activity passes without an exception.
 */
package org.alrania.integration.data.entity.operation.pipeline.hostedws;

import org.alrania.integration.data.entity.operation.pipeline.ActivityRemovingPolicy;
import org.alrania.integration.data.entity.operation.pipeline.OperationPipeline;
import org.alrania.integration.data.entity.operation.pipeline.PipelineActivity;
import org.alrania.integration.data.entity.operation.pipeline.PipelineActivityType;
import org.alrania.integration.data.entity.operation.pipeline.RemoveActivityVetoException;
import org.alrania.integration.data.entity.operation.pipeline.TransformationActivity;
import org.alrania.integration.data.entity.operation.pipeline.WebServiceCallActivity;

public final class HostedWebServiceRemovingPolicy implements ActivityRemovingPolicy {

	private final OperationPipeline pipeline;

	public HostedWebServiceRemovingPolicy(final OperationPipeline pipeline) {
		this.pipeline = pipeline;
	}

	@Override
	public void checkRemovalAllowed(final PipelineActivity activity)
			throws RemoveActivityVetoException {

		// Checked first, so the call activity is refused before any transformation test runs.
		if (activity instanceof WebServiceCallActivity) {
			throw new RemoveActivityVetoException("The Web Service Call cannot be " +
					"removed from a hosted web service operation");
		}
		if (activity instanceof TransformationActivity) {
			// The first transformation is recognised by position: its previous activity is the web
			// service call, so only a later transformation can be deleted.
			if (this.pipeline.getPreviousActivity(activity).getType() ==
					PipelineActivityType.WEBSERVICECALL) {
				throw new RemoveActivityVetoException("The first Transformation " +
						"cannot be removed");
			}
		}
	}
}
