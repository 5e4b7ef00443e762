/*
 * Gives named access to the slots of a hosted web service pipeline: the web service call, the
 * first transformation, and the transformation that follows it. Lookups delegate to the
 * OperationPipelineBrowser helpers and to OperationPipeline.getFirstActivityOfType, which select
 * activities by class. Content getters return the entity inside an activity, while the activity
 * getters return the activity itself, so callers can change or remove it.
 */
package org.alrania.integration.data.entity.operation.pipeline.hostedws;

import org.alrania.integration.data.entity.Transformation;
import org.alrania.integration.data.entity.WebServiceCall;
import org.alrania.integration.data.entity.operation.pipeline.OperationPipeline;
import org.alrania.integration.data.entity.operation.pipeline.OperationPipelineBrowser;
import org.alrania.integration.data.entity.operation.pipeline.TransformationActivity;
import org.alrania.integration.data.entity.operation.pipeline.WebServiceCallActivity;

public final class HostedWebServicePipelineBrowser extends OperationPipelineBrowser {

	public HostedWebServicePipelineBrowser(final OperationPipeline pipeline) {
		super(pipeline);
	}

	public WebServiceCall getWebServiceCall() {
		return getFirstContent(WebServiceCallActivity.class, WebServiceCall.class);
	}

	/**
	 * Sets content on whatever activity getWebServiceCallActivity finds, with no null check on
	 * that activity.
	 */
	public void setWebServiceCall(final WebServiceCall call) {
		getWebServiceCallActivity().setContent(call);
	}

	public WebServiceCallActivity getWebServiceCallActivity() {
		return getPipeline().getFirstActivityOfType(WebServiceCallActivity.class);
	}

	public Transformation getFirstTransformation() {
		return getFirstContent(TransformationActivity.class, Transformation.class);
	}

	public TransformationActivity getFirstTransformationActivity() {
		return getPipeline().getFirstActivityOfType(TransformationActivity.class);
	}

	/**
	 * Located relative to the first transformation activity, so the result depends on that
	 * activity being found first.
	 */
	public Transformation getSecondTransformation() {
		return getNextContent(getFirstTransformationActivity(),
				TransformationActivity.class, Transformation.class);
	}

	/**
	 * Same lookup as getSecondTransformation, but it returns the activity itself, for example so
	 * the auto completer can remove it.
	 */
	public TransformationActivity getSecondTransformationActivity() {
		return getNextActivity(getFirstTransformationActivity(),
				TransformationActivity.class);
	}

}
