/*
 * Gathers the entity links that tie one operation to the entities it refers to. These are pipeline
 * entity activities, its schedule, its success and failure operations and messages, its sibling
 * operations, a non-bulk-load Salesforce wizard entity, and the record destinations of the
 * save-target and source-validation options. collect runs the collectors in a fixed order into one
 * list held in the links field, so the returned list keeps that order. Schedule, sibling,
 * operation and message ids that the lookup cannot resolve add no link and are reported through
 * LinkUtils.logMissingLink.
 */
package org.alrania.integration.data.entity.operation;

import com.google.common.collect.Lists;

import java.util.List;

import org.alrania.integration.data.entity.EntityType;
import org.alrania.integration.data.entity.IntegrationEntity;
import org.alrania.integration.data.entity.IntegrationEntityId;
import org.alrania.integration.data.entity.IntegrationEntityLookup;
import org.alrania.integration.data.entity.Operation;
import org.alrania.integration.data.entity.SalesforceBulkLoad;
import org.alrania.integration.data.entity.Schedule;
import org.alrania.integration.data.entity.id.EmailMessageId;
import org.alrania.integration.data.entity.id.OperationId;
import org.alrania.integration.data.entity.id.ScheduleId;
import org.alrania.integration.data.entity.link.EntityLink;
import org.alrania.integration.data.entity.link.LinkUtils;
import org.alrania.integration.data.entity.link.PropertyBasedEntityLink;
import org.alrania.integration.data.entity.link.StrongEntityLink;
import org.alrania.integration.data.entity.operation.options.SaveTargetRecordsOption;
import org.alrania.integration.data.entity.operation.options.ValidateSourceFileOption;
import org.alrania.integration.data.entity.operation.pipeline.EntityActivity;
import org.alrania.integration.data.entity.operation.pipeline.OperationPipeline;
import org.alrania.integration.data.entity.operation.pipeline.PipelineActivity;
import org.alrania.util.id.KongaID;

/**
 * Holds the operation, its pipeline and the lookup for the collector's lifetime; only the links
 * list changes between calls.
 */
public final class OperationLinkCollector {
	private final Operation operation;
	private final OperationPipeline pipeline;
	private final IntegrationEntityLookup dataLookup;
	/**
	 * Reassigned at the start of every collect and filled by each collect step, so two collect
	 * calls running at once on one instance would mix their results.
	 */
	private List<EntityLink> links;

	public OperationLinkCollector(Operation operation,
			OperationPipeline pipeline,
			IntegrationEntityLookup dataLookup) {
		this.operation = operation;
		this.pipeline = pipeline;
		this.dataLookup = dataLookup;
	}

	public List<? extends EntityLink> collect() {
		// A fresh list per call means a list returned earlier is not appended to by later calls.
		links = Lists.newArrayList();
		collectPipelineLinks();
		collectScheduleLink();
		collectOperationLinks();
		collectMessageLinks();
		collectSiblingLinks();
		collectSalesforceWizardLink();
		collectLinksToSuccessAndFailureRecordTargets();
		collectLinksToSourceValidationDestinations();
		return links;
	}

	private void collectPipelineLinks() {
		// With no pipeline, activity links are skipped but every other collector still runs.
		if (pipeline == null) {
			return;
		}

		for (PipelineActivity activity : pipeline.getActivities()) {
			// Only entity activities can link to the operation; getLinkToOperation returning null
			// means that activity contributes no link.
			if (activity instanceof EntityActivity) {
				EntityActivity entityActivity = (EntityActivity)activity;
				EntityLink link = entityActivity.getLinkToOperation(operation);
				if (link != null) {
					links.add(link);
				}
			}
		}
	}

	private void collectScheduleLink() {
		ScheduleId scheduleId = operation.getScheduleId();
		if (scheduleId != null) {
			Schedule schedule =
					dataLookup.getEntity(scheduleId, Schedule.class);
			if (schedule != null) {
				// The link is built from the resolved schedule, the operation and the property
				// name schedule_id.
				links.add(new PropertyBasedEntityLink(schedule, operation,
						"schedule_id"));
			} else {
				// An id that resolves to nothing gives no link, only a log entry.
				LinkUtils.logMissingLink(operation, EntityType.Schedule, scheduleId);
			}
		}
	}

	private void collectSiblingLinks() {
		// Each sibling id is resolved on its own, so an id listed twice yields two links.
		for (OperationId operationId : operation.getSiblingOperations()) {
			Operation sibling = dataLookup.getEntity(operationId, Operation.class);
			if (sibling != null) {
				OperationSiblingLink link = new OperationSiblingLink(sibling, operation);
				links.add(link);
			} else {
				LinkUtils.logMissingLink(operation, EntityType.Operation, operationId);
			}
		}
	}

	private void collectOperationLinks() {
		OperationId successOperationId = operation.getSuccessOperationId();
		OperationId failureOperationId = operation.getFailureOperationId();
		// Neither reference set, so no factory is created and nothing is added.
		if (successOperationId == null && failureOperationId == null) {
			return;
		}

		OperationOperationLinkFactory factory =
				new OperationOperationLinkFactory(operation, dataLookup);
		// When both ids name the same operation, for example X, one combined link is added instead
		// of two links to X; deleting X then clears both ids through that single link.
		if (KongaID.areEqual(successOperationId, failureOperationId)) {
			onSameSuccessAndFailureOperation(factory);
		} else {
			collectSuccessOperationLink(factory);
			collectFailureOperationLink(factory);
		}
	}

	private void onSameSuccessAndFailureOperation(
			OperationOperationLinkFactory factory) {
		EntityLink link = factory.createSuccessAndFailureLink();
		if (link != null) {
			links.add(link);
		}
	}

	private void collectSuccessOperationLink(
			OperationOperationLinkFactory factory) {
		EntityLink link = factory.createSuccessLink();
		if (link != null) {
			links.add(link);
		}
	}

	private void collectFailureOperationLink(
			OperationOperationLinkFactory factory) {
		EntityLink link = factory.createFailureLink();
		if (link != null) {
			links.add(link);
		}
	}

	private void collectMessageLinks() {
		EmailMessageId successMessageId = operation.getSuccessMessageId();
		EmailMessageId failureMessageId = operation.getFailureMessageId();
		// As with chained operations: skip when neither message is set, and add one combined link
		// when both ids are equal.
		if (successMessageId == null && failureMessageId == null) {
			return;
		}

		OperationMessageLinkFactory factory =
				new OperationMessageLinkFactory(operation, dataLookup);
		if (KongaID.areEqual(successMessageId, failureMessageId)) {
			onSameSuccessAndFailureMessage(factory);
		} else {
			collectSuccessMessageLink(factory);
			collectFailureMessageLink(factory);
		}
	}

	private void onSameSuccessAndFailureMessage(
			OperationMessageLinkFactory factory) {
		EntityLink link = factory.createSuccessAndFailureLink();
		if (link != null) {
			links.add(link);
		}
	}

	private void collectSuccessMessageLink(
			OperationMessageLinkFactory factory) {
		EntityLink link = factory.createSuccessLink();
		if (link != null) {
			links.add(link);
		}
	}

	private void collectFailureMessageLink(
			OperationMessageLinkFactory factory) {
		EntityLink link = factory.createFailureLink();
		if (link != null) {
			links.add(link);
		}
	}

	private void collectSalesforceWizardLink() {
		IntegrationEntityId wizardId = operation.getSalesforceWizardGuid();
		IntegrationEntity wizard = dataLookup.getEntity(wizardId);
		// A bulk load wizard gets no link here; any other resolved wizard entity is added as a
		// strong link.
		if (wizard != null && !(wizard instanceof SalesforceBulkLoad)) {
			links.add(new StrongEntityLink(wizard, operation));
		}
	}

	private void collectLinksToSuccessAndFailureRecordTargets() {
		// Unlike the validation step below, no enabled check is made; whatever the option's
		// collectLinks returns is added.
		SaveTargetRecordsOption success =
				new SaveTargetRecordsOption(operation);
		links.addAll(success.collectLinks(operation, dataLookup));
	}

	private void collectLinksToSourceValidationDestinations() {
		ValidateSourceFileOption validation =
				new ValidateSourceFileOption(operation);
		// Destinations count only while source validation is enabled.
		if (validation.isValidationEnabled()) {
			links.addAll(validation.collectLinks(operation, dataLookup));
		}
	}
}
