/*
 * Configures how the EBS function activity type behaves in the operation graph editor and links
 * that activity type to the EBSFunction entity type. It creates the node for an activity. It also
 * builds the content provider that lets the user fill the activity with an EBSFunction. An
 * acceptor ties the controller, operation wrapper and activity together. The provider is scoped to
 * the wrapper's pipeline and the controller's project and filtered by the EBS operation type's
 * function-call filter for that pipeline. It then receives the controller's entity factory.
 */
package org.alrania.integration.client.ui.connector.ebs.operation;

import org.alrania.integration.client.ui.interchange.entity.operation.graph2d.ContentProviderContext;
import org.alrania.integration.client.ui.interchange.entity.operation.graph2d.EntityContentProvider;
import org.alrania.integration.client.ui.interchange.entity.operation.graph2d.EntityTypeBasedActivityTypeConfig;
import org.alrania.integration.client.ui.interchange.entity.operation.graph2d.controller.ActivityContentAcceptor;
import org.alrania.integration.client.ui.interchange.entity.operation.graph2d.controller.OperationGraphController;
import org.alrania.integration.client.ui.interchange.entity.operation.graph2d.node.OperationWrapperNode;
import org.alrania.integration.client.ui.interchange.entity.operation.graph2d.node.PipelineActivityNode;
import org.alrania.integration.data.connector.EBSFunction;
import org.alrania.integration.data.connector.operation.EBSFunctionActivity;
import org.alrania.integration.data.connector.operation.EBSFunctionActivityType;
import org.alrania.integration.data.connector.operation.EBSOperationType;
import org.alrania.integration.data.entity.EntityType;
import org.alrania.integration.data.entity.operation.flow.OperationWrapper;
import org.alrania.integration.data.entity.operation.pipeline.PipelineActivity;

public final class EBSFunctionActivityTypeConfig extends EntityTypeBasedActivityTypeConfig {

  public EBSFunctionActivityTypeConfig() {
    super(EBSFunctionActivityType.TYPE, EntityType.EBSFunction);
  }

  @Override
  public PipelineActivityNode createNode(PipelineActivity activity, OperationWrapperNode wrapperNode) {
    // Callers must pass an EBSFunctionActivity; any other activity fails this cast.
    return new EBSFunctionActivityNode((EBSFunctionActivity) activity, wrapperNode);
  }

  @Override
  public EntityContentProvider<EBSFunction> getContentProvider(
      OperationGraphController controller, OperationWrapper operationWrapper, PipelineActivity activity) {
    // The same cast applies here; the typed activity feeds both the acceptor and the provider's
    // context.
    EBSFunctionActivity ebsActivity = (EBSFunctionActivity) activity;
    ActivityContentAcceptor acceptor = ActivityContentAcceptor.create(controller, operationWrapper, ebsActivity);

    EntityContentProvider<EBSFunction> contentProvider =
        EntityContentProvider.create(
            ContentProviderContext.create(operationWrapper.getPipeline(), ebsActivity),
            controller.getProject(),
            EBSOperationType.TYPE.getFunctionCallFilterProvider(operationWrapper.getPipeline()),
            EntityType.EBSFunction,
            EBSFunction.class,
            acceptor);

    contentProvider.setEntityFactory(controller.getEntityFactory());

    return contentProvider;
  }

}
