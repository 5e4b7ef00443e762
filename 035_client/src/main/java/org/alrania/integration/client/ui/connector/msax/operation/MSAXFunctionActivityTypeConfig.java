/*
 * Plugs MSAX function activities into the operation graph editor. The constructor ties the
 * activity type to the MSAXFunction entity type. createNode turns a pipeline activity into an
 * MSAXFunctionActivityNode, and getContentProvider builds the provider that offers MSAXFunction
 * entities for filling such an activity. Both methods cast the given PipelineActivity to
 * MSAXFunctionActivity, so callers must pass only activities of this type or a ClassCastException
 * follows.
 */
package org.alrania.integration.client.ui.connector.msax.operation;

import org.alrania.integration.client.ui.interchange.entity.operation.graph2d.ContentProviderContext;
import org.alrania.integration.client.ui.interchange.entity.operation.graph2d.EntityContentProvider;
import org.alrania.integration.client.ui.interchange.entity.operation.graph2d.EntityTypeBasedActivityTypeConfig;
import org.alrania.integration.client.ui.interchange.entity.operation.graph2d.controller.ActivityContentAcceptor;
import org.alrania.integration.client.ui.interchange.entity.operation.graph2d.controller.OperationGraphController;
import org.alrania.integration.client.ui.interchange.entity.operation.graph2d.node.OperationWrapperNode;
import org.alrania.integration.client.ui.interchange.entity.operation.graph2d.node.PipelineActivityNode;
import org.alrania.integration.data.connector.MSAXFunction;
import org.alrania.integration.data.connector.operation.MSAXFunctionActivity;
import org.alrania.integration.data.connector.operation.MSAXFunctionActivityType;
import org.alrania.integration.data.connector.operation.MSAXOperationType;
import org.alrania.integration.data.entity.EntityType;
import org.alrania.integration.data.entity.operation.flow.OperationWrapper;
import org.alrania.integration.data.entity.operation.pipeline.PipelineActivity;
import org.alrania.system.callback.Receiver;

public final class MSAXFunctionActivityTypeConfig
        extends EntityTypeBasedActivityTypeConfig {

    public MSAXFunctionActivityTypeConfig() {
        super(MSAXFunctionActivityType.TYPE, EntityType.MSAXFunction);
    }

    @Override
    public PipelineActivityNode createNode(PipelineActivity activity, OperationWrapperNode wrapperNode) {
        return new MSAXFunctionActivityNode((MSAXFunctionActivity) activity, wrapperNode);
    }

    @Override
    public EntityContentProvider<MSAXFunction> getContentProvider(
            OperationGraphController controller,
            OperationWrapper wrapper,
            PipelineActivity activity) {

        MSAXFunctionActivity msaxActivity = (MSAXFunctionActivity) activity;
        // The context couples the wrapper's pipeline with the activity being filled, and the
        // acceptor is the Receiver that gets the chosen function, built with the controller and
        // wrapper it needs to apply it.
        ContentProviderContext context = ContentProviderContext.create(
                wrapper.getPipeline(), msaxActivity);
        Receiver<MSAXFunction> contentAcceptor = ActivityContentAcceptor.create(
                controller, wrapper, msaxActivity);
        // Candidate functions are narrowed by the MSAX operation type's function-call filter for
        // this same pipeline; the entity factory is set afterwards because create takes no factory
        // argument.
        EntityContentProvider<MSAXFunction> cp = EntityContentProvider.create(
                context, controller.getProject(),
                MSAXOperationType.TYPE.getFunctionCallFilterProvider(wrapper.getPipeline()),
                EntityType.MSAXFunction, MSAXFunction.class, contentAcceptor);
        cp.setEntityFactory(controller.getEntityFactory());
        return cp;
    }
}
