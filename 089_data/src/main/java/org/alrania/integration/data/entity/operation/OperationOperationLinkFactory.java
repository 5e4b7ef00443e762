/*
 * Resolves an operation's success or failure operation id through the lookup and wraps the result
 * in an OperationOperationLink of the matching kind. Each method returns null when the id is unset
 * or does not resolve, and logs the missing link in the second case.
 */
package org.alrania.integration.data.entity.operation;

import org.alrania.integration.data.entity.EntityType;
import org.alrania.integration.data.entity.IntegrationEntityLookup;
import org.alrania.integration.data.entity.Operation;
import org.alrania.integration.data.entity.id.OperationId;
import org.alrania.integration.data.entity.link.EntityLink;
import org.alrania.integration.data.entity.link.LinkUtils;

final class OperationOperationLinkFactory {
	private final Operation operation;
	private final IntegrationEntityLookup dataLookup;

	public OperationOperationLinkFactory(Operation operation,
			IntegrationEntityLookup dataLookup) {
		this.operation = operation;
		this.dataLookup = dataLookup;
	}

	public EntityLink createFailureLink() {
		OperationId operationId = operation.getFailureOperationId();
		// An unset id simply yields no link and no log entry.
		if (operationId != null) {
			Operation failure =
					dataLookup.getEntity(operationId, Operation.class);
			if (failure != null) {
				return OperationOperationLink.createFailureLink(failure, operation);
			}
			LinkUtils.logMissingLink(operation, EntityType.Operation, operationId);
		}
		return null;
	}

	public EntityLink createSuccessAndFailureLink() {
		// Only the success id is read; the collector calls this when success and failure ids are
		// equal.
		OperationId operationId = operation.getSuccessOperationId();
		if (operationId != null) {
			// This local shadows the field; the resolved operation becomes the main object, while
			// this.operation, the referring one, is the dependant and the one named in the log.
			Operation operation =
					dataLookup.getEntity(operationId, Operation.class);
			if (operation != null) {
				return OperationOperationLink.createSuccessAndFailureLink(operation, this.operation);
			}
			LinkUtils.logMissingLink(this.operation, EntityType.Operation, operationId);
		}
		return null;
	}

	public EntityLink createSuccessLink() {
		OperationId operationId = operation.getSuccessOperationId();
		if (operationId != null) {
			Operation success =
					dataLookup.getEntity(operationId, Operation.class);
			if (success != null) {
				return OperationOperationLink.createSuccessLink(success, operation);
			}
			LinkUtils.logMissingLink(operation, EntityType.Operation, operationId);
		}
		return null;
	}
}
