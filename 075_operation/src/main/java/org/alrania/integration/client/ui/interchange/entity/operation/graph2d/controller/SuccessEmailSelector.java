/*
 * Selector for the email message sent when an operation node succeeds. It reads the node's current
 * success email ID as the initial choice and passes the chosen message to the controller on the
 * SUCCESS route.
 */
package org.alrania.integration.client.ui.interchange.entity.operation.graph2d.controller;

import org.alrania.integration.client.ui.interchange.entity.operation.graph2d.node.OperationWrapperNode;
import org.alrania.integration.data.entity.EmailMessage;
import org.alrania.integration.data.entity.EntityType;
import org.alrania.integration.data.entity.IntegrationEntityId;
import org.alrania.integration.data.entity.operation.flow.RouteType;

public class SuccessEmailSelector extends AbstractOnSuccessFailureSelector<EmailMessage> {

	public SuccessEmailSelector(OperationGraphController controller, OperationWrapperNode selection) {
		// Fixes the entity type, content class and SUCCESS route for the shared selector base.
		super(controller, selection, EntityType.EmailMessage, EmailMessage.class, RouteType.SUCCESS);
	}

	@Override
	protected IntegrationEntityId getCurrentEntityId(OperationWrapperNode selection) {
		return selection.getDataObject().getSuccessEmailId();
	}

	@Override
	protected void apply(OperationGraphController controller, OperationWrapperNode selection, EmailMessage content) {
		controller.setNextEmail(selection, content, RouteType.SUCCESS);
	}

}
