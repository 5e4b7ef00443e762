/*
 * Checks a hosted web service pipeline against its web service call and reports problems through
 * fatal and warning messages. validate first requires a call and then handles one of three shapes:
 * two distinct transformations chained from request to response, a single transformation mapping
 * request to response, or no transformation at all, in which case the call must pass the
 * forwarding validator. The wsCall field is set in validateWsCall and read by every later check,
 * so those helpers must run after it, as validate ensures.
 */
package org.alrania.integration.data.entity.operation.pipeline.hostedws;

import org.alrania.integration.data.entity.Operation;
import org.alrania.integration.data.entity.Transformation;
import org.alrania.integration.data.entity.WebServiceCall;
import org.alrania.integration.data.entity.operation.HostedWebServiceForwardingValidator;
import org.alrania.integration.data.entity.operation.ValidationUtils;
import org.alrania.integration.data.entity.operation.pipeline.OperationPipeline;
import org.alrania.integration.data.entity.operation.pipeline.OperationPipelineValidator;
import org.alrania.integration.data.structure.DataStructure;
import org.alrania.integration.data.structure.DataStructureType;
import org.alrania.integration.data.validation.ValidationMessageCollector;

public final class HostedWebServicePipelineValidator extends
		OperationPipelineValidator {

	private final HostedWebServicePipelineBrowser browser;

	/**
	 * Filled by validateWsCall; every later check assumes it is not null.
	 */
	private WebServiceCall wsCall;

	public HostedWebServicePipelineValidator(final Operation operation,
			final OperationPipeline pipeline, final ValidationMessageCollector collector) {
		super(operation, pipeline, collector);

		this.browser = new HostedWebServicePipelineBrowser(pipeline);
	}

	@Override
	public void validate() {
		validateWsCall();
		// Stops after the missing call message, since every transformation check compares against
		// the call's structures.
		if (this.wsCall != null) {
			validateTransformations();
		}
	}

	private void validateWsCall() {
		this.wsCall = this.browser.getWebServiceCall();
		if (this.wsCall == null) {
			fatal("No web service call specified");
		}
	}

	private void validateTransformations() {
		final Transformation firstTransformation =
				this.browser.getFirstTransformation();
		final Transformation secondTransformation =
				this.browser.getSecondTransformation();

		if (firstTransformation != null) {
			// Identity check: when the same Transformation object fills both slots, it is
			// validated as a single transformation.
			if (secondTransformation != null
					&& secondTransformation != firstTransformation) {
				validateDoubleTransformation(firstTransformation, secondTransformation);
			}
			else {
				validateSingleTransformation(firstTransformation);
			}
		}
		else if (secondTransformation == null) {
			validateCallForwarding();
		}
		else {
			fatal("The first transformation is not specified");
		}
	}

	private void validateSingleTransformation(final Transformation transformation) {
		// single function
		if (!isCompleteImplementation(transformation)) {
			fatal("The transformation must take the WS request as input and produce the WS response as output.");
		}
	}

	/**
	 * Both ends must match: for example, a transformation from the request to some other structure
	 * fails even though its input is right.
	 */
	private boolean isCompleteImplementation(final Transformation transformation) {
		return this.wsCall.getInputStructure()
				.equals(transformation.getInputStructure())
				&& this.wsCall.getOutputStructure()
					.equals(transformation.getOutputStructure());
	}

	private void validateDoubleTransformation(final Transformation transformation,
			final Transformation secondTransformation) {

		final DataStructure inputStructure = transformation.getInputStructure();
		// Each failed check returns at once, so at most one fatal message is raised per call and
		// the join check only runs when both ends match.
		if (!this.wsCall.getInputStructure().equals(inputStructure)) {
			fatal("The first transformation must take the WS request as input");
			return;
		}

		final DataStructure outputStructure = secondTransformation.getOutputStructure();
		if (!this.wsCall.getOutputStructure().equals(outputStructure)) {
			fatal("The second transformation must produce the WS response as output");
			return;
		}

		checkTransformationJoin(transformation, secondTransformation);
	}

	private void checkTransformationJoin(final Transformation transformation,
			final Transformation secondTransformation) {

		final DataStructureType structureType =
				secondTransformation.getInputStructure().getStructureType();

		// Second transformations whose input structure type is None or Database skip the join
		// check; otherwise a join the second cannot accept only gives a warning, not a fatal
		// message.
		if (structureType != DataStructureType.None &&
				structureType != DataStructureType.Database &&
						!secondTransformation.acceptsOutputFrom(transformation)) {
			warning(ValidationUtils.getIllegalFunctionJoinMessage());
		}
	}

	private void validateCallForwarding() {
		// The forwarding validator receives the call, the operation and the data store from the
		// collector's context.
		final HostedWebServiceForwardingValidator validator =
				new HostedWebServiceForwardingValidator(this.wsCall, this.operation,
						this.collector.context().getDataStore());

		if (!validator.isValid()) {
			fatal(ValidationUtils.getNoFunctionsMessage(this.operation));
		}
	}

}
