/*
 * Picks the operation that an operation node runs next on failure; it is the FAILURE-route
 * counterpart of the email selector. The base selector gets the operation type and class, and
 * getCurrentEntityId supplies the node's current failure operation id. A pick is applied through
 * controller.setNextOperation with RouteType.FAILURE.
 */
package org.alrania.integration.client.ui.interchange.entity.operation.graph2d.controller;

import org.alrania.integration.client.ui.interchange.entity.operation.graph2d.node.OperationWrapperNode;
import org.alrania.integration.data.entity.EntityType;
import org.alrania.integration.data.entity.IntegrationEntityId;
import org.alrania.integration.data.entity.Operation;
import org.alrania.integration.data.entity.operation.NextOperationFilter;
import org.alrania.integration.data.entity.operation.flow.RouteType;

public class FailureOperationSelector extends AbstractOnSuccessFailureSelector<Operation> {

	public FailureOperationSelector( OperationGraphController controller, OperationWrapperNode node ) {
		super( controller, node, EntityType.Operation, Operation.class, RouteType.FAILURE );
		// Unlike the email selector, this one also installs a NextOperationFilter.
		setFilter( new NextOperationFilter() );
	}

	@Override
	protected IntegrationEntityId getCurrentEntityId( OperationWrapperNode node ) {
		return node.getDataObject().getFailureOperationId();
	}

	@Override
	protected void apply( OperationGraphController controller, OperationWrapperNode node, Operation next ) {
		controller.setNextOperation( node, next, RouteType.FAILURE );
	}

}
