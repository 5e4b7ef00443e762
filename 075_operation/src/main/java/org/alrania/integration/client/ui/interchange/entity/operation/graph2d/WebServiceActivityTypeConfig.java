/*
 * Configures the web service call activity type in the operation graph. It builds the node that
 * draws such an activity and adds the assign-plugin action to that node's context menu. It also
 * wires a content provider so the user can pick a web service call as the activity's content. The
 * provider lists only what the activity's filter allows for the operation's pipeline, and a chosen
 * entity flows through an ActivityContentAcceptor back to the controller.
 */
package org.alrania.integration.client.ui.interchange.entity.operation.graph2d;

import java.util.List;

import javax.swing.Action;

import org.alrania.integration.client.ui.interchange.entity.operation.graph2d.controller.ActivityContentAcceptor;
import org.alrania.integration.client.ui.interchange.entity.operation.graph2d.controller.OperationGraphController;
import org.alrania.integration.client.ui.interchange.entity.operation.graph2d.node.OperationWrapperNode;
import org.alrania.integration.client.ui.interchange.entity.operation.graph2d.node.PipelineActivityNode;
import org.alrania.integration.client.ui.interchange.entity.operation.graph2d.node.WebServiceCallActivityNode;
import org.alrania.integration.data.entity.EntityType;
import org.alrania.integration.data.entity.WebServiceCall;
import org.alrania.integration.data.entity.operation.flow.OperationWrapper;
import org.alrania.integration.data.entity.operation.pipeline.MutablePipelineActivity;
import org.alrania.integration.data.entity.operation.pipeline.PipelineActivity;
import org.alrania.integration.data.entity.operation.pipeline.PipelineActivityType;
import org.alrania.integration.data.entity.operation.pipeline.WebServiceCallActivity;

public final class WebServiceActivityTypeConfig extends EntityTypeBasedActivityTypeConfig {

  public WebServiceActivityTypeConfig() {
    super(PipelineActivityType.WEBSERVICECALL, EntityType.WebServiceCall);
  }

  @Override
  public PipelineActivityNode createNode(PipelineActivity dataObject, OperationWrapperNode parent) {
    // Precondition: dataObject must be a WebServiceCallActivity, otherwise the cast throws
    // ClassCastException.
    return new WebServiceCallActivityNode((WebServiceCallActivity)dataObject, parent);
  }

  /** {@inheritDoc} */
  @Override
  protected void addToContextMenu(PipelineActivityNode node, OperationGraphController controller, List<Action> actions) {
    actions.add(controller.getAssignPluginAction());
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public EntityContentProvider<WebServiceCall> getContentProvider(OperationGraphController controller, OperationWrapper op, PipelineActivity dataObject) {

    final WebServiceCallActivity activity = (WebServiceCallActivity)dataObject;

    final ContentProviderContext context =
      ContentProviderContext.create(op.getPipeline(),
          dataObject);

    @SuppressWarnings("unchecked")
    final ActivityContentAcceptor<WebServiceCall> acceptor =
      ActivityContentAcceptor.create(controller, op, (MutablePipelineActivity)activity);

    final EntityContentProvider<WebServiceCall> provider =
      EntityContentProvider.create(context, controller.getProject(),
          activity.getWebServiceCallFilter(op.getPipeline()),
          EntityType.WebServiceCall,
          WebServiceCall.class,
          acceptor);
    
    // Hands the controller's entity factory to the provider; apart from this, the provider is
    // fully set up by create.
    provider.setEntityFactory(controller.getEntityFactory());
    
    return provider;
  }
}
