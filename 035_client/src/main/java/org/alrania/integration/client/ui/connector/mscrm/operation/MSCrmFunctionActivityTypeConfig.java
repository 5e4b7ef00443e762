/*
 * Registers the function activity type with the pipeline graph and ties it to the entity type for
 * CRM functions. createNode turns a pipeline activity into its graph node. getContentProvider
 * assembles what lets a user fill the activity with a function: a context of the pipeline and the
 * activity, an acceptor that writes the chosen content back through the graph controller, a filter
 * of function calls taken from the operation type for this pipeline, and a factory for new
 * functions.
 */
package org.alrania.integration.client.ui.connector.mscrm.operation;

import org.alrania.integration.client.ui.connector.operation.UmbrellaFunctionFactory;
import org.alrania.integration.client.ui.interchange.entity.operation.graph2d.ContentProviderContext;
import org.alrania.integration.client.ui.interchange.entity.operation.graph2d.EntityContentProvider;
import org.alrania.integration.client.ui.interchange.entity.operation.graph2d.EntityTypeBasedActivityTypeConfig;
import org.alrania.integration.client.ui.interchange.entity.operation.graph2d.controller.ActivityContentAcceptor;
import org.alrania.integration.client.ui.interchange.entity.operation.graph2d.controller.OperationGraphController;
import org.alrania.integration.client.ui.interchange.entity.operation.graph2d.node.OperationWrapperNode;
import org.alrania.integration.client.ui.interchange.entity.operation.graph2d.node.PipelineActivityNode;
import org.alrania.integration.data.connector.MSCrmFunction;
import org.alrania.integration.data.connector.operation.MSCrmFunctionActivity;
import org.alrania.integration.data.connector.operation.MSCrmFunctionActivityType;
import org.alrania.integration.data.connector.operation.MSCrmOperationType;
import org.alrania.integration.data.entity.EntityType;
import org.alrania.integration.data.entity.operation.flow.OperationWrapper;
import org.alrania.integration.data.entity.operation.pipeline.PipelineActivity;

public final class MSCrmFunctionActivityTypeConfig extends EntityTypeBasedActivityTypeConfig {

    public MSCrmFunctionActivityTypeConfig() {
        super(MSCrmFunctionActivityType.TYPE, EntityType.MSCrmFunction);
    }

    public PipelineActivityNode createNode(PipelineActivity activity, OperationWrapperNode owner) {
        // Any activity that is not a MSCrmFunctionActivity raises ClassCastException here.
        return new MSCrmFunctionActivityNode((MSCrmFunctionActivity) activity, owner);
    }

    public EntityContentProvider<MSCrmFunction> getContentProvider(
            OperationGraphController graphController,
            OperationWrapper operationWrapper, PipelineActivity activity) {
        MSCrmFunctionActivity mscrmFunctionActivity = (MSCrmFunctionActivity) activity;
        // The context and the acceptor are built on the same pipeline and activity, so content is
        // offered for, and stored into, one place in the graph.
        ContentProviderContext context = ContentProviderContext.create(operationWrapper.getPipeline(), mscrmFunctionActivity);
        ActivityContentAcceptor contentAcceptor =
            ActivityContentAcceptor.create(graphController, operationWrapper, mscrmFunctionActivity);
        // The filter provider is asked for the wrapper's pipeline, so which function calls are
        // acceptable can differ from one pipeline to another.
        EntityContentProvider<MSCrmFunction> contentProvider = EntityContentProvider.create(
            context, 
            graphController.getProject(),
            MSCrmOperationType.TYPE.getFunctionCallFilterProvider(operationWrapper.getPipeline()),
            EntityType.MSCrmFunction,
            MSCrmFunction.class,
            contentAcceptor);
        // Replaces the provider's entity factory with an umbrella factory for the function entity
        // type that wraps the controller's own factory, so functions created from this provider go
        // through that wrapper.
        contentProvider
            .setEntityFactory(new UmbrellaFunctionFactory(EntityType.MSCrmFunction, graphController.getEntityFactory()));
        return contentProvider;
    }
}
