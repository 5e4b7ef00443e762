/*
 * Picks the email message an operation node routes to on failure. It gives the shared selector
 * base the email entity type, its class and the FAILURE route type, and supplies the node's
 * current failure email id. A pick is applied by asking the controller to set the next email on
 * the failure route.
 */
package org.alrania.integration.client.ui.interchange.entity.operation.graph2d.controller;

import org.alrania.integration.client.ui.interchange.entity.operation.graph2d.node.OperationWrapperNode;
import org.alrania.integration.data.entity.EmailMessage;
import org.alrania.integration.data.entity.EntityType;
import org.alrania.integration.data.entity.IntegrationEntityId;
import org.alrania.integration.data.entity.operation.flow.RouteType;

public class FailureEmailSelector extends AbstractOnSuccessFailureSelector<EmailMessage> {

	public FailureEmailSelector( OperationGraphController controller, OperationWrapperNode node ) {
		super( controller, node, EntityType.EmailMessage, EmailMessage.class, RouteType.FAILURE );
	}

	@Override
	protected IntegrationEntityId getCurrentEntityId( OperationWrapperNode node ) {
		return node.getDataObject().getFailureEmailId();
	}

	@Override
	protected void apply( OperationGraphController controller, OperationWrapperNode node, EmailMessage emailMessage ) {
		controller.setNextEmail( node, emailMessage, RouteType.FAILURE );
	}

}
