/*
 * Describes how MSGP function activities appear in the operation graph and how they get their
 * content. The constructor ties the activity type to the MSGPFunction entity type. createNode
 * wraps a pipeline activity in an MSGPFunctionActivityNode. getContentProvider builds the provider
 * that offers MSGP functions for that activity. The provider's context and its acceptor are both
 * built from the same wrapper and activity, so the functions offered and the place they are
 * accepted into refer to one activity.
 */
package org.alrania.integration.client.ui.connector.msgp.operation;

import org.alrania.integration.client.ui.connector.operation.UmbrellaFunctionFactory;
import org.alrania.integration.client.ui.interchange.entity.operation.graph2d.ContentProviderContext;
import org.alrania.integration.client.ui.interchange.entity.operation.graph2d.EntityContentProvider;
import org.alrania.integration.client.ui.interchange.entity.operation.graph2d.EntityTypeBasedActivityTypeConfig;
import org.alrania.integration.client.ui.interchange.entity.operation.graph2d.controller.ActivityContentAcceptor;
import org.alrania.integration.client.ui.interchange.entity.operation.graph2d.controller.OperationGraphController;
import org.alrania.integration.client.ui.interchange.entity.operation.graph2d.node.OperationWrapperNode;
import org.alrania.integration.client.ui.interchange.entity.operation.graph2d.node.PipelineActivityNode;
import org.alrania.integration.data.connector.MSGPFunction;
import org.alrania.integration.data.connector.operation.MSGPFunctionActivity;
import org.alrania.integration.data.connector.operation.MSGPFunctionActivityType;
import org.alrania.integration.data.connector.operation.MSGPOperationType;
import org.alrania.integration.data.entity.EntityType;
import org.alrania.integration.data.entity.operation.flow.OperationWrapper;
import org.alrania.integration.data.entity.operation.pipeline.PipelineActivity;
import org.alrania.system.callback.Receiver;

public final class MSGPFunctionActivityTypeConfig extends EntityTypeBasedActivityTypeConfig {

	public MSGPFunctionActivityTypeConfig() {
		super(MSGPFunctionActivityType.TYPE, EntityType.MSGPFunction);
	}

	/**
	 * The cast throws ClassCastException for any pipeline activity that is not an
	 * MSGPFunctionActivity.
	 */
	public PipelineActivityNode createNode(PipelineActivity pipelineActivity,
			OperationWrapperNode parent) {
		
		return new MSGPFunctionActivityNode((MSGPFunctionActivity) pipelineActivity, parent);
	}
	
	public EntityContentProvider<MSGPFunction> getContentProvider(OperationGraphController controller,
			OperationWrapper wrapper, PipelineActivity activity) {

		// The same cast applies here; a different activity class fails before any provider is
		// built.
		MSGPFunctionActivity functionActivity = (MSGPFunctionActivity) activity;

		ContentProviderContext context = ContentProviderContext.create(
				wrapper.getPipeline(), functionActivity);

		ActivityContentAcceptor acceptor = ActivityContentAcceptor.create(
				controller, wrapper, functionActivity);

		// Candidates are limited to MSGPFunction entities and filtered by the function-call filter
		// that MSGPOperationType derives from the wrapper's pipeline. The acceptor is passed
		// through a raw Receiver cast to match the provider's parameter type.
		EntityContentProvider<MSGPFunction> provider = EntityContentProvider.create(context, 
				controller.getProject(),
				MSGPOperationType.TYPE.getFunctionCallFilterProvider(wrapper.getPipeline()),
				EntityType.MSGPFunction, MSGPFunction.class, (Receiver) acceptor);
		
		// Functions created from the provider go through UmbrellaFunctionFactory, which is given
		// the MSGPFunction entity type and the controller's own entity factory.
		provider.setEntityFactory(new UmbrellaFunctionFactory(
				EntityType.MSGPFunction, controller.getEntityFactory()));
		
		return provider;
	}
}
