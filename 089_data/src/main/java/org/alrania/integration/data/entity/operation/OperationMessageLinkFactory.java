/*
 * Resolves an operation's success or failure message id through the lookup and wraps the result in
 * an OperationMessageLink of the matching kind. Each method returns null when the id is unset or
 * does not resolve; in the second case it also logs the missing link.
 */
package org.alrania.integration.data.entity.operation;

import org.alrania.integration.data.entity.EmailMessage;
import org.alrania.integration.data.entity.EntityType;
import org.alrania.integration.data.entity.IntegrationEntityLookup;
import org.alrania.integration.data.entity.Operation;
import org.alrania.integration.data.entity.id.EmailMessageId;
import org.alrania.integration.data.entity.link.EntityLink;
import org.alrania.integration.data.entity.link.LinkUtils;

final class OperationMessageLinkFactory {
	private final Operation operation;
	private final IntegrationEntityLookup dataLookup;

	public OperationMessageLinkFactory(Operation operation,
			IntegrationEntityLookup dataLookup) {
		this.operation = operation;
		this.dataLookup = dataLookup;
	}

	public EntityLink createFailureLink() {
		EmailMessageId messageId = operation.getFailureMessageId();
		// An unset id is not a missing reference, so nothing is logged for it.
		if (messageId != null) {
			EmailMessage message =
					dataLookup.getEntity(messageId, EmailMessage.class);
			if (message != null) {
				return OperationMessageLink.createFailureLink(message, operation);
			}
			// Reached only when the id is set but the lookup found no email message.
			LinkUtils.logMissingLink(operation, EntityType.EmailMessage, messageId);
		}
		return null;
	}

	/**
	 * Reads only the success id; the collector calls this when the success and failure ids are
	 * equal, so the failure id would resolve to the same message.
	 */
	public EntityLink createSuccessAndFailureLink() {
		EmailMessageId messageId = operation.getSuccessMessageId();
		if (messageId != null) {
			EmailMessage message =
					dataLookup.getEntity(messageId, EmailMessage.class);
			if (message != null) {
				return OperationMessageLink.createSuccessAndFailureLink(
						message, operation);
			}
			LinkUtils.logMissingLink(operation, EntityType.EmailMessage, messageId);
		}
		return null;
	}

	public EntityLink createSuccessLink() {
		EmailMessageId messageId = operation.getSuccessMessageId();
		if (messageId != null) {
			EmailMessage message =
					dataLookup.getEntity(messageId, EmailMessage.class);
			if (message != null) {
				return OperationMessageLink.createSuccessLink(
						message, operation);
			}
			LinkUtils.logMissingLink(operation, EntityType.EmailMessage, messageId);
		}
		return null;
	}
}
