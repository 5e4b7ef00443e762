/*
 * Configures how the operation graph handles AutoDesk function activities: it ties the activity
 * type to the AutoDesk function entity type, makes graph nodes for such activities, and builds the
 * provider that lets a user fill an activity with a function. The provider receives content
 * through an acceptor bound to the controller, the wrapper and the activity. It limits choices
 * with the operation type's function-call filter for the wrapper's pipeline. It creates functions
 * through an UmbrellaFunctionFactory built around the controller's entity factory.
 */
package org.alrania.integration.client.ui.connector.autodesk.operation;

import org.alrania.integration.client.ui.connector.operation.UmbrellaFunctionFactory;
import org.alrania.integration.client.ui.interchange.entity.operation.graph2d.ContentProviderContext;
import org.alrania.integration.client.ui.interchange.entity.operation.graph2d.EntityContentProvider;
import org.alrania.integration.client.ui.interchange.entity.operation.graph2d.EntityTypeBasedActivityTypeConfig;
import org.alrania.integration.client.ui.interchange.entity.operation.graph2d.controller.ActivityContentAcceptor;
import org.alrania.integration.client.ui.interchange.entity.operation.graph2d.controller.OperationGraphController;
import org.alrania.integration.client.ui.interchange.entity.operation.graph2d.node.OperationWrapperNode;
import org.alrania.integration.client.ui.interchange.entity.operation.graph2d.node.PipelineActivityNode;
import org.alrania.integration.data.connector.AutoDeskFunction;
import org.alrania.integration.data.connector.operation.AutoDeskFunctionActivity;
import org.alrania.integration.data.connector.operation.AutoDeskFunctionActivityType;
import org.alrania.integration.data.connector.operation.AutoDeskOperationType;
import org.alrania.integration.data.entity.EntityType;
import org.alrania.integration.data.entity.operation.flow.OperationWrapper;
import org.alrania.integration.data.entity.operation.pipeline.PipelineActivity;
import org.alrania.system.callback.Receiver;

public final class AutoDeskFunctionActivityTypeConfig extends EntityTypeBasedActivityTypeConfig {

	public AutoDeskFunctionActivityTypeConfig() {
		super(AutoDeskFunctionActivityType.TYPE, EntityType.AutoDeskFunction);
	}

	/**
	 * Callers must pass an AutoDeskFunctionActivity, otherwise the cast throws ClassCastException.
	 */
	@Override
	public PipelineActivityNode createNode(PipelineActivity activity, OperationWrapperNode parent) {
		return new AutoDeskFunctionActivityNode((AutoDeskFunctionActivity) activity, parent);
	}

	@Override
	public EntityContentProvider<AutoDeskFunction> getContentProvider(OperationGraphController graphController,
			OperationWrapper wrapper, PipelineActivity pipelineActivity) {
		// Same cast requirement as in createNode.
		AutoDeskFunctionActivity activity = (AutoDeskFunctionActivity) pipelineActivity;
		// The context pairs the wrapper's pipeline with the activity being filled.
		ContentProviderContext context = ContentProviderContext
				.create(wrapper.getPipeline(), activity);
		ActivityContentAcceptor contentAcceptor = ActivityContentAcceptor
				.create(graphController, wrapper, activity);
		// The acceptor is passed as a raw Receiver to fit the provider's parameter.
		EntityContentProvider<AutoDeskFunction> contentProvider = EntityContentProvider.create(context,
				graphController.getProject(), AutoDeskOperationType.TYPE.getFunctionCallFilterProvider(
						wrapper.getPipeline()), EntityType.AutoDeskFunction, AutoDeskFunction.class, (Receiver) contentAcceptor);
		// The factory is given the AutoDesk function entity type along with the controller's
		// factory.
		contentProvider.setEntityFactory(
				new UmbrellaFunctionFactory(EntityType.AutoDeskFunction, graphController.getEntityFactory()));
		return contentProvider;
	}
}
