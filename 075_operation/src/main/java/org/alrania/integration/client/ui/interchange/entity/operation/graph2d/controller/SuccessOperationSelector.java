/*
 * Selector for the operation that runs next when an operation node succeeds. It starts from the
 * node's current success operation ID and passes the chosen operation to the controller on the
 * SUCCESS route.
 */
package org.alrania.integration.client.ui.interchange.entity.operation.graph2d.controller;

import org.alrania.integration.client.ui.interchange.entity.operation.graph2d.node.OperationWrapperNode;
import org.alrania.integration.data.entity.EntityType;
import org.alrania.integration.data.entity.IntegrationEntityId;
import org.alrania.integration.data.entity.Operation;
import org.alrania.integration.data.entity.operation.NextOperationFilter;
import org.alrania.integration.data.entity.operation.flow.RouteType;

public class SuccessOperationSelector extends AbstractOnSuccessFailureSelector<Operation> {

	public SuccessOperationSelector(OperationGraphController controller, OperationWrapperNode selection) {
		super(controller, selection, EntityType.Operation, Operation.class, RouteType.SUCCESS);
		// Installs a NextOperationFilter on the selector, on top of the entity type, class and
		// route given to the base.
		setFilter(new NextOperationFilter());
	}

	@Override
	protected IntegrationEntityId getCurrentEntityId(OperationWrapperNode selection) {
		return selection.getDataObject().getSuccessOperationId();
	}

	@Override
	protected void apply(OperationGraphController controller, OperationWrapperNode selection, Operation content) {
		controller.setNextOperation(selection, content, RouteType.SUCCESS);
	}

}
