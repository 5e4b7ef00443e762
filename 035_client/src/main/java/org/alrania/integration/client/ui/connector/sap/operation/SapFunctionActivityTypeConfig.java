/*
 * Binds the activity type SapFunctionActivityType.TYPE to the SapFunction entity type for the
 * operation graph. createNode supplies the graph node for such an activity. getContentProvider
 * builds the source of SapFunction entities a user can put into the activity. That provider is
 * given a context of pipeline and activity, the controller's project, and a function-call filter
 * taken from SapOperationType for the pipeline. It also gets an acceptor built from the
 * controller, the wrapper and the activity, which serves as its receiver. The controller's entity
 * factory is attached before the provider is returned.
 */
package org.alrania.integration.client.ui.connector.sap.operation;

import org.alrania.integration.client.ui.interchange.entity.operation.graph2d.ContentProviderContext;
import org.alrania.integration.client.ui.interchange.entity.operation.graph2d.EntityContentProvider;
import org.alrania.integration.client.ui.interchange.entity.operation.graph2d.EntityTypeBasedActivityTypeConfig;
import org.alrania.integration.client.ui.interchange.entity.operation.graph2d.controller.ActivityContentAcceptor;
import org.alrania.integration.client.ui.interchange.entity.operation.graph2d.controller.OperationGraphController;
import org.alrania.integration.client.ui.interchange.entity.operation.graph2d.node.OperationWrapperNode;
import org.alrania.integration.client.ui.interchange.entity.operation.graph2d.node.PipelineActivityNode;
import org.alrania.integration.data.connector.SapFunction;
import org.alrania.integration.data.connector.operation.SapFunctionActivity;
import org.alrania.integration.data.connector.operation.SapFunctionActivityType;
import org.alrania.integration.data.connector.operation.SapOperationType;
import org.alrania.integration.data.entity.EntityType;
import org.alrania.integration.data.entity.operation.flow.OperationWrapper;
import org.alrania.integration.data.entity.operation.pipeline.PipelineActivity;
import org.alrania.system.callback.Receiver;

public final class SapFunctionActivityTypeConfig extends EntityTypeBasedActivityTypeConfig {

    public SapFunctionActivityTypeConfig() {
        // The activity type and the entity type passed here are what the base uses to match this
        // config.
        super(SapFunctionActivityType.TYPE, EntityType.SapFunction);
    }
    
    @Override
    public PipelineActivityNode createNode(PipelineActivity activity, OperationWrapperNode owner) {
        // The cast assumes the caller only passes activities of this config's type; any other
        // activity fails with ClassCastException.
        return new SapFunctionActivityNode((SapFunctionActivity)activity, owner);
    }

    @Override
    public EntityContentProvider<SapFunction> getContentProvider(
            OperationGraphController controller,
            OperationWrapper pipelineWrapper, PipelineActivity activity) {
        
        final SapFunctionActivity sapActivity = 
                (SapFunctionActivity)activity;
        
        // The acceptor is tied to this controller, wrapper and activity, and is handed to the
        // provider below as its receiver.
        ActivityContentAcceptor acceptor = ActivityContentAcceptor.create(
                controller, 
                pipelineWrapper, sapActivity);
        
        // The filter provider is looked up from the pipeline of the same wrapper used for the
        // context, so both refer to one pipeline.
        EntityContentProvider<SapFunction> contentProvider = EntityContentProvider.create(
                ContentProviderContext.create(pipelineWrapper.getPipeline(), sapActivity),
                controller.getProject(),
                SapOperationType.TYPE.getFunctionCallFilterProvider(pipelineWrapper.getPipeline()),
                EntityType.SapFunction, SapFunction.class, (Receiver) acceptor);
        
        // The entity factory is set after creation and before the provider is returned, so callers
        // always get it configured.
        contentProvider.setEntityFactory(controller.getEntityFactory());
        return contentProvider;
    }
}
