/*
 * Describes the hosted web service kind of operation as one shared OperationType instance whose
 * pipelines hold web service call and transformation activities. Each pipeline hook (template,
 * function collector, insertion and removal policies, auto-completer, factory, validator, filter
 * providers) returns a new hosted-web-service helper built on each call, so none keeps state
 * between calls. The engine never starts such an operation, and checkRunnable refuses both running
 * and testing it on its own. Sources and targets are limited to the web service call entities. The
 * nested preparer reads the pipeline through HostedWebServicePipelineBrowser and seeds new
 * transformations with the call's input and output structures.
 */
package org.alrania.integration.data.entity.operation;

import com.google.common.collect.ImmutableSet;

import org.alrania.integration.data.entity.IntegrationEntity;
import org.alrania.integration.data.entity.IntegrationEntityLookup;
import org.alrania.integration.data.entity.Operation;
import org.alrania.integration.data.entity.SystemSource;
import org.alrania.integration.data.entity.SystemTarget;
import org.alrania.integration.data.entity.Transformation;
import org.alrania.integration.data.entity.WebServiceCall;
import org.alrania.integration.data.entity.operation.pipeline.ActivityInsertionPolicy;
import org.alrania.integration.data.entity.operation.pipeline.ActivityRemovingPolicy;
import org.alrania.integration.data.entity.operation.pipeline.HostedWebServiceCallTemplate;
import org.alrania.integration.data.entity.operation.pipeline.OperationFunctionCollector;
import org.alrania.integration.data.entity.operation.pipeline.OperationPipeline;
import org.alrania.integration.data.entity.operation.pipeline.OperationPipelineFactory;
import org.alrania.integration.data.entity.operation.pipeline.OperationPipelineValidator;
import org.alrania.integration.data.entity.operation.pipeline.PipelineActivity;
import org.alrania.integration.data.entity.operation.pipeline.PipelineActivityType;
import org.alrania.integration.data.entity.operation.pipeline.PipelineAutoCompleter;
import org.alrania.integration.data.entity.operation.pipeline.filter.EntityFilterProvider;
import org.alrania.integration.data.entity.operation.pipeline.hostedws.HostedWebServiceAutoCompleter;
import org.alrania.integration.data.entity.operation.pipeline.hostedws.HostedWebServiceCallFilterProvider;
import org.alrania.integration.data.entity.operation.pipeline.hostedws.HostedWebServiceFunctionCollector;
import org.alrania.integration.data.entity.operation.pipeline.hostedws.HostedWebServiceInsertionPolicy;
import org.alrania.integration.data.entity.operation.pipeline.hostedws.HostedWebServicePipelineBrowser;
import org.alrania.integration.data.entity.operation.pipeline.hostedws.HostedWebServicePipelineFactory;
import org.alrania.integration.data.entity.operation.pipeline.hostedws.HostedWebServicePipelineValidator;
import org.alrania.integration.data.entity.operation.pipeline.hostedws.HostedWebServiceRemovingPolicy;
import org.alrania.integration.data.entity.operation.pipeline.hostedws.HostedWebServiceTransformationFilterProvider;
import org.alrania.integration.data.functors.EntityFilter;
import org.alrania.integration.data.validation.ValidationMessageCollector;

public final class HostedWebServiceOperationType extends OperationType {

	/**
	 * Single shared instance; the private constructor allows no other, so callers may compare
	 * operation types by identity.
	 */
	public static final HostedWebServiceOperationType TYPE = new HostedWebServiceOperationType();

	private HostedWebServiceOperationType() {
		// The set passed last lists the only activity kinds this type names: a web service call
		// and transformations.
		super(7,
				"HostedWebService",
				"Hosted Web Service",
				"Host a web service",
				ImmutableSet.of(
						PipelineActivityType.WEBSERVICECALL,
						PipelineActivityType.TRANSFORMATION
					));
	}

	/**
	 * Returning false makes NextOperationFilter reject these operations, so they are not offered
	 * as the next operation in a chain.
	 */
	@Override
	public boolean isStartedByEngine() {
		return false;
	}

	/**
	 * Never runnable, in either mode; only the message changes, reading "cannot be started" for
	 * RUN and "cannot be tested" for TEST.
	 */
	@Override
	public RunnableStatus checkRunnable(OperationExecutionMode executionMode) {
		return RunnableStatus.notRunnable("A hosted web service operation cannot be "
				+ (executionMode == OperationExecutionMode.RUN ? "started" : "tested")
				+ " as a stand-alone operation");
	}

	@Override
	public OperationPipeline createNewTemplate() {
		return new HostedWebServiceCallTemplate().getPipeline();
	}

	@Override
	public OperationFunctionCollector getFunctionCollector() {
		return new HostedWebServiceFunctionCollector();
	}

	@Override
	public ActivityInsertionPolicy getInsertionPolicy(OperationPipeline pipeline) {
		return new HostedWebServiceInsertionPolicy(pipeline);
	}

	@Override
	public PipelineAutoCompleter getPipelineAutoCompleter(IntegrationEntityLookup referencedItems) {
		return new HostedWebServiceAutoCompleter(referencedItems);
	}

	@Override
	public OperationPipelineFactory getPipelineFactory() {
		return new HostedWebServicePipelineFactory();
	}

	@Override
	public OperationPipelineValidator getPipelineValidator(Operation operation, OperationPipeline pipeline,
			ValidationMessageCollector messageCollector) {
		return new HostedWebServicePipelineValidator(operation, pipeline, messageCollector);
	}

	@Override
	public ActivityRemovingPolicy getRemovingPolicy(OperationPipeline pipeline) {
		return new HostedWebServiceRemovingPolicy(pipeline);
	}

	/**
	 * Not an override: web service call filtering is specific to this type, so callers must hold
	 * this class, not OperationType, to reach it.
	 */
	public EntityFilterProvider<WebServiceCall> getWebServiceCallActivityFilterProvider(OperationPipeline pipeline) {
		return new HostedWebServiceCallFilterProvider(pipeline);
	}

	@Override
	public boolean hasPreConnectionPoint() {
		return false;
	}

	/**
	 * True only when the pipeline ends with its first transformation, the implementation step;
	 * once a second transformation follows it, there is no post connection point.
	 */
	@Override
	public boolean hasPostConnectionPoint(OperationPipeline pipeline) {
		HostedWebServicePipelineBrowser browser = new HostedWebServicePipelineBrowser(pipeline);
		// Compared by identity, so the result holds only if the browser returns the same activity
		// object the pipeline holds as its last.
		boolean lastIsImplementation = pipeline.getLastActivity() == browser.getFirstTransformationActivity();
		return lastIsImplementation;
	}

	@Override
	public boolean hasSourceHistory() {
		return false;
	}

	@Override
	public boolean isEmailNotificationsSupported() {
		return false;
	}

	@Override
	public boolean isChunkable() {
		return false;
	}

	@Override
	public EntityFilter getSourceFilter() {
		// A new filter object on each call; it accepts only the SystemSource web service call
		// entity, compared by identity.
		return new EntityFilter() {
			@Override
			public boolean apply(IntegrationEntity entity) {
				return entity == SystemSource.WEB_SERVICE_CALL;
			}
		};
	}

	@Override
	public EntityFilter getTargetFilter() {
		// Mirrors the source filter for targets, accepting only SystemTarget.WEB_SERVICE_CALL.
		return new EntityFilter() {
			@Override
			public boolean apply(IntegrationEntity entity) {
				return entity == SystemTarget.WEB_SERVICE_CALL;
			}
		};
	}

	@Override
	public EntityFilterProvider<Transformation> getTransformationActivityFilterProvider(OperationPipeline pipeline) {
		return new HostedWebServiceTransformationFilterProvider(pipeline);
	}

	@Override
	public NewTransformationPreparer getNewTransformationPreparer() {
		return new NewTransformationPreparerImpl();
	}

	/**
	 * Stateless; a new browser is built on each call, so it always sees the pipeline as it is at
	 * that moment.
	 */
	private static class NewTransformationPreparerImpl implements NewTransformationPreparer {
		@Override
		public void prepareTransformation(Transformation transfomation, OperationPipeline hostedWSPipeline,
				PipelineActivity activity) {
			HostedWebServicePipelineBrowser browser = new HostedWebServicePipelineBrowser(hostedWSPipeline);
			WebServiceCall webServiceCall = browser.getWebServiceCall();
			// With no web service call in the pipeline there are no structures to copy, so the
			// transformation is left untouched.
			if (webServiceCall == null) {
				return;
			}
				
			// Activities other than the first two transformations fall through both branches and
			// are not configured.
			if (activity == browser.getFirstTransformationActivity()) {
				configureFirstTransformation(transfomation, webServiceCall, browser);
			} else if (activity == browser.getSecondTransformationActivity()) {
				configureResponse(transfomation, webServiceCall);
			}
		}

		/**
		 * One transformation means it both reads the request and builds the response. Example:
		 * with a call named Order and no second transformation, it gets the call's input and
		 * output structures and the name "Order - Implementation"; with a second one present, it
		 * gets only the input structure.
		 */
		private void configureFirstTransformation(Transformation firstTransformation, WebServiceCall webServiceCall,
				HostedWebServicePipelineBrowser browser) {
			firstTransformation.setInputStructure(webServiceCall.getInputStructure());
			if (browser.getSecondTransformationActivity() == null) {
				configureResponse(firstTransformation, webServiceCall);
				firstTransformation.setName(webServiceCall.getName() + " - Implementation");
			}
		}

		/**
		 * Only the output structure is set; the name and input structure stay as they were.
		 */
		private void configureResponse(Transformation transformation,
				WebServiceCall webServiceCall) {
			transformation.setOutputStructure(webServiceCall.getOutputStructure());
		}
	}
}
