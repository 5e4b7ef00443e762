/*
 * Configures the source kind of pipeline activity, which the base class binds to
 * PipelineActivityType.SOURCE and EntityType.Source. It creates SourceActivityNode views and fills
 * a source node's context menu with actions to reuse a source from a previous operation or an HTTP
 * endpoint, plus the controller's test-connection and assign-plugin actions. Its content provider
 * lists sources narrowed by the filter that the pipeline's type supplies for source activities.
 * The chosen source reaches the activity through an ActivityContentAcceptor built from the
 * controller, the parent operation and that activity.
 */
package org.alrania.integration.client.ui.interchange.entity.operation.graph2d;

import java.util.Collections;
import java.util.List;

import javax.swing.Action;

import org.alrania.integration.client.ui.interchange.entity.operation.graph2d.controller.ActivityContentAcceptor;
import org.alrania.integration.client.ui.interchange.entity.operation.graph2d.controller.OperationGraphController;
import org.alrania.integration.client.ui.interchange.entity.operation.graph2d.controller.UseSourceFromHttpEndpointAction;
import org.alrania.integration.client.ui.interchange.entity.operation.graph2d.controller.UseSourceFromPreviousOperationAction;
import org.alrania.integration.client.ui.interchange.entity.operation.graph2d.node.OperationWrapperNode;
import org.alrania.integration.client.ui.interchange.entity.operation.graph2d.node.PipelineActivityNode;
import org.alrania.integration.client.ui.interchange.entity.operation.graph2d.node.SourceActivityNode;
import org.alrania.integration.data.entity.EntityType;
import org.alrania.integration.data.entity.Source;
import org.alrania.integration.data.entity.operation.flow.OperationWrapper;
import org.alrania.integration.data.entity.operation.pipeline.MutablePipelineActivity;
import org.alrania.integration.data.entity.operation.pipeline.OperationPipeline;
import org.alrania.integration.data.entity.operation.pipeline.PipelineActivity;
import org.alrania.integration.data.entity.operation.pipeline.PipelineActivityType;
import org.alrania.integration.data.entity.operation.pipeline.SourceActivity;
import org.alrania.integration.data.entity.operation.pipeline.filter.EntityFilterProvider;

public final class SourceActivityTypeConfig extends EntityTypeBasedActivityTypeConfig {

    public SourceActivityTypeConfig() {
        super(PipelineActivityType.SOURCE, EntityType.Source);
    }

    @Override
    public PipelineActivityNode createNode(PipelineActivity activity, OperationWrapperNode parent) {
        // The activity must be a SourceActivity, or the cast throws ClassCastException.
        return new SourceActivityNode((SourceActivity) activity, parent);
    }

    @Override
    protected void addToContextMenu(PipelineActivityNode node, OperationGraphController controller,
            List<Action> list) {
        // The node must be a SourceActivityNode. Four actions are appended after whatever the list
        // already holds, in this order: reuse from a previous operation, reuse from an HTTP
        // endpoint, test connection and assign plugin. The first two are created on each call and
        // bound to this node; the last two are obtained from the controller.
        SourceActivityNode sourceNode = (SourceActivityNode) node;
        Action[] actions = { new UseSourceFromPreviousOperationAction(controller, sourceNode),
                new UseSourceFromHttpEndpointAction(controller, sourceNode), controller.getTestConnectionAction(),
                controller.getAssignPluginAction() };
        Collections.addAll(list, actions);
    }

    @Override
    public EntityContentProvider<Source> getContentProvider(OperationGraphController controller,
            OperationWrapper parent, PipelineActivity activity) {
        // The activity must be a SourceActivity and also a MutablePipelineActivity for the
        // acceptor cast. The filter provider comes from the pipeline's type and receives the
        // pipeline itself, so the same activity can be offered different sources in different
        // pipelines.
        SourceActivity sourceActivity = (SourceActivity) activity;
        OperationPipeline pipeline = parent.getPipeline();
        ContentProviderContext ctx = ContentProviderContext.create(pipeline, sourceActivity);
        EntityFilterProvider filterProvider = pipeline.getType().getSourceActivityFilterProvider(pipeline);
        ActivityContentAcceptor contentAcceptor = ActivityContentAcceptor.create(controller, parent,
                (MutablePipelineActivity) sourceActivity);

        // Built through the generic factory with EntityType.Source and Source.class rather than a
        // dedicated subclass. The entity factory is set before the provider is returned.
        EntityContentProvider<Source> contentProvider = EntityContentProvider.create(ctx, controller.getProject(),
                filterProvider, EntityType.Source, Source.class, contentAcceptor);
        contentProvider.setEntityFactory(controller.getEntityFactory());
        return contentProvider;
    }

}
