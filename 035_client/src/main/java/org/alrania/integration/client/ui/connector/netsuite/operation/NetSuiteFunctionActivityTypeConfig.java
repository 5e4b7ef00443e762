/*
 * Registers the NetSuite function activity type for the operation graph by tying
 * NetSuiteFunctionActivityType.TYPE to the NetSuiteFunction entity type. createNode wraps a
 * pipeline activity in a NetSuiteFunctionActivityNode. getContentProvider builds the provider that
 * lets a user fill that activity with a NetSuite function. It combines a context from the
 * wrapper's pipeline, an acceptor tied to the controller and wrapper, a call filter from
 * NetSuiteOperationType, and an entity factory. Both methods cast the activity, so they expect
 * only NetSuiteFunctionActivity instances.
 */
package org.alrania.integration.client.ui.connector.netsuite.operation;

import org.alrania.integration.client.ui.connector.operation.UmbrellaFunctionFactory;
import org.alrania.integration.client.ui.interchange.entity.operation.graph2d.ContentProviderContext;
import org.alrania.integration.client.ui.interchange.entity.operation.graph2d.EntityContentProvider;
import org.alrania.integration.client.ui.interchange.entity.operation.graph2d.EntityTypeBasedActivityTypeConfig;
import org.alrania.integration.client.ui.interchange.entity.operation.graph2d.controller.ActivityContentAcceptor;
import org.alrania.integration.client.ui.interchange.entity.operation.graph2d.controller.OperationGraphController;
import org.alrania.integration.client.ui.interchange.entity.operation.graph2d.node.OperationWrapperNode;
import org.alrania.integration.client.ui.interchange.entity.operation.graph2d.node.PipelineActivityNode;
import org.alrania.integration.data.connector.NetSuiteFunction;
import org.alrania.integration.data.connector.operation.NetSuiteFunctionActivity;
import org.alrania.integration.data.connector.operation.NetSuiteFunctionActivityType;
import org.alrania.integration.data.connector.operation.NetSuiteOperationType;
import org.alrania.integration.data.entity.EntityType;
import org.alrania.integration.data.entity.operation.flow.OperationWrapper;
import org.alrania.integration.data.entity.operation.pipeline.PipelineActivity;

public final class NetSuiteFunctionActivityTypeConfig
		extends EntityTypeBasedActivityTypeConfig {

	public NetSuiteFunctionActivityTypeConfig() {
		super(NetSuiteFunctionActivityType.TYPE, EntityType.NetSuiteFunction);
	}

	@Override
	public PipelineActivityNode createNode(PipelineActivity activity,
			                               OperationWrapperNode node) {

		// An activity of any other type fails here with a ClassCastException.
		return new NetSuiteFunctionActivityNode((NetSuiteFunctionActivity) activity, node);
	}

	@Override
	public EntityContentProvider<NetSuiteFunction> getContentProvider(
			OperationGraphController controller,
			OperationWrapper operationWrapper,
			PipelineActivity activity) {

		NetSuiteFunctionActivity theActivity =
				(NetSuiteFunctionActivity) activity;

		ContentProviderContext context =
				ContentProviderContext.create(operationWrapper.getPipeline(), theActivity);

		ActivityContentAcceptor contentAcceptor =
				ActivityContentAcceptor.create(controller, operationWrapper, theActivity);

		EntityContentProvider<NetSuiteFunction> provider =
				EntityContentProvider.create(
						context,
						controller.getProject(),
						NetSuiteOperationType.TYPE.getFunctionCallFilterProvider(
								operationWrapper.getPipeline()),
						EntityType.NetSuiteFunction,
						NetSuiteFunction.class,
						contentAcceptor);

		// After creation, the provider's entity factory is replaced by an UmbrellaFunctionFactory
		// for the NetSuiteFunction type, built on the controller's own entity factory.
		provider.setEntityFactory(new UmbrellaFunctionFactory(
				EntityType.NetSuiteFunction, controller.getEntityFactory()));

		return provider;
	}
}
