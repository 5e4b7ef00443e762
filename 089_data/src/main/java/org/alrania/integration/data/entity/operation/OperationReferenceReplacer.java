/*
 * Rewrites an operation's references to other entities with the replacements that the service
 * returns for the old ids. The references covered are the schedule, messages, chained operations,
 * siblings, pipeline activity contents, record destinations of the save-target and validation
 * options, and the Salesforce wizard. replaceReferences runs the steps in a fixed order; each
 * reads the current id from op and writes the result back through op's setters. A null replacement
 * is passed on as is, except for siblings, where unresolved entries are dropped from the list.
 */
package org.alrania.integration.data.entity.operation;

import com.google.common.base.Optional;
import com.google.common.collect.Lists;

import java.util.List;

import org.alrania.integration.data.entity.EmailMessage;
import org.alrania.integration.data.entity.IntegrationEntity;
import org.alrania.integration.data.entity.IntegrationEntityId;
import org.alrania.integration.data.entity.Operation;
import org.alrania.integration.data.entity.ReferenceReplacementService;
import org.alrania.integration.data.entity.SalesforceWizardEntity;
import org.alrania.integration.data.entity.Schedule;
import org.alrania.integration.data.entity.Target;
import org.alrania.integration.data.entity.id.EmailMessageId;
import org.alrania.integration.data.entity.id.OperationId;
import org.alrania.integration.data.entity.id.ScheduleId;
import org.alrania.integration.data.entity.operation.options.FileDestination;
import org.alrania.integration.data.entity.operation.options.SaveTargetRecordsOption;
import org.alrania.integration.data.entity.operation.options.ValidateSourceFileOption;
import org.alrania.integration.data.entity.operation.pipeline.EntityActivity;
import org.alrania.integration.data.entity.operation.pipeline.OperationPipeline;
import org.alrania.integration.data.entity.operation.pipeline.PipelineActivity;

public final class OperationReferenceReplacer {
	private final Operation op;
	private final ReferenceReplacementService service;

	public OperationReferenceReplacer(Operation op,
			ReferenceReplacementService service) {
		this.op = op;
		this.service = service;
	}

	public void replaceReferences() {
		replaceSchedule();
		replaceMessages();
		replaceChain();
		replaceSiblings();
		replacePipeline();
		replaceSuccessAndFailureRecordTargets();
		replaceSourceFileValidationDestinations();
		replaceSalesforceWizard();
	}

	private void replaceSchedule() {
		ScheduleId scheduleId = op.getScheduleId();
		if (scheduleId != null) {
			Schedule newSchedule =
					service.getReplacement(scheduleId, Schedule.class);
			// Whatever the service returns, including null, is handed to setSchedule; unset
			// schedules are left alone.
			op.setSchedule(newSchedule);
		}
	}

	/**
	 * Success and failure messages are replaced independently, even when both ids are equal.
	 */
	private void replaceMessages() {
		EmailMessageId successMessageId = op.getSuccessMessageId();
		if (successMessageId != null) {
			EmailMessage newMessage =
					service.getReplacement(successMessageId, EmailMessage.class);
			op.setSuccessMessage(newMessage);
		}

		EmailMessageId failureMessageId = op.getFailureMessageId();
		if (failureMessageId != null) {
			EmailMessage newMessage =
					service.getReplacement(failureMessageId, EmailMessage.class);
			op.setFailureMessage(newMessage);
		}
	}

	private void replaceChain() {
		OperationId successOperationId = op.getSuccessOperationId();
		if (successOperationId != null) {
			Operation newSuccessful =
					service.getReplacement(successOperationId, Operation.class);
			op.setSuccessOperation(newSuccessful);
		}

		OperationId failureOperationId = op.getFailureOperationId();
		if (failureOperationId != null) {
			Operation newFailed =
					service.getReplacement(failureOperationId, Operation.class);
			op.setFailureOperation(newFailed);
		}
	}

	private void replaceSiblings() {
		List<OperationId> newSiblings = Lists.newArrayList();
		// For example, siblings [A, B] where only A has a replacement A2 become [A2's id]; the
		// whole list is then set on op.
		for (OperationId oldSibling : op.getSiblingOperations()) {
			Operation newSibling = service.getReplacement(oldSibling, Operation.class);
			if (newSibling != null) {
				newSiblings.add(newSibling.getID());
			}
		}
		op.setSiblingOperations(newSiblings);
	}

	private void replacePipeline() {
		OperationPipeline oldPipeline = op.getPipeline();
		// Activities are visited on the pipeline built from the old one, and that new pipeline is
		// then set on op.
		OperationPipeline newPipeline = new OperationPipeline(oldPipeline);
		for (PipelineActivity activity : newPipeline.getActivities()) {
			visit(activity);
		}
		op.setPipeline(newPipeline);
	}

	private void visit(PipelineActivity activity) {
		if (activity instanceof EntityActivity) {
			visit((EntityActivity)activity);
		}
	}

	private void visit(EntityActivity activity) {
		// Empty content is left as it is; otherwise the content is replaced by the service's
		// result for its id, null included.
		IntegrationEntity oldEntity = (IntegrationEntity) activity.getContent();
		if (oldEntity != null) {
			IntegrationEntity newEntity =
					service.getReplacement(oldEntity.getID());
			if (newEntity == null) {
				activity.setContent(null);
			} else {
				activity.setContent(newEntity);
			}
		}
	}

	private void replaceSuccessAndFailureRecordTargets() {
		SaveTargetRecordsOption option = new SaveTargetRecordsOption(op);
		// Without data being sent, the save-target option on op is left untouched.
		if (!option.isSendingData()) {
			return;
		}

		FileDestination success = replaceValidationRecordDestination(
				option.getDestinationForSuccessRecords());
		FileDestination failure = replaceValidationRecordDestination(
				option.getDestinationForFailureRecords());
		// A new option built from the two replaced destinations is applied to op.
		new SaveTargetRecordsOption(success, failure).applyTo(op);
	}

	/**
	 * Absent id gives null without asking the service; a present id is looked up with the
	 * requested type.
	 */
	private <T extends IntegrationEntity> T getReplacement(
			Optional<? extends IntegrationEntityId> entityId, Class<T> type) {
		return entityId.isPresent()
				? service.getReplacement(entityId.get(), type)
				: null;
	}

	private void replaceSourceFileValidationDestinations() {
		ValidateSourceFileOption validation =
				new ValidateSourceFileOption(op);
		// Destinations are rewritten only when validation is enabled and data is being sent.
		if (validation.isValidationEnabled()
				&& validation.isSendingData()) {
			ValidateSourceFileOption.validate(
					replaceValidationRecordDestination(
							validation.getDestinationForValidRecords()),
					replaceValidationRecordDestination(
							validation.getDestinationForInvalidRecords()))
					.applyTo(op);
		}
	}

	private FileDestination replaceValidationRecordDestination(
			FileDestination destination) {
		// An empty destination is returned as is, with no lookups.
		if (destination.isEmpty()) {
			return destination;
		}
		// Target and email are replaced separately; an absent id on either side becomes null in
		// the new destination.
		return new FileDestination(
				getReplacement(destination.getTargetId(), Target.class),
				getReplacement(destination.getEmailId(), EmailMessage.class));
	}

	private void replaceSalesforceWizard() {
		IntegrationEntityId oldWizard = op.getSalesforceWizardGuid();
		// No wizard set, so nothing changes.
		if (oldWizard == null) {
			return;
		}

		IntegrationEntity newWizard = service.getReplacement(oldWizard);
		// The service result is cast to SalesforceWizardEntity before being set.
		op.setSalesforceWizardGuid((SalesforceWizardEntity)newWizard);
	}
}
