/*
 * Configures the target kind of pipeline activity, which the base class binds to
 * PipelineActivityType.TARGET and EntityType.Target. It creates TargetActivityNode views and gives
 * target nodes a context menu with the controller's test-connection and assign-plugin actions. Its
 * content provider lists targets narrowed by the filter that the pipeline's type supplies for
 * target activities. The chosen target is written back through an ActivityContentAcceptor built
 * from the controller, the parent operation and the activity.
 */
package org.alrania.integration.client.ui.interchange.entity.operation.graph2d;

import java.util.Collections;
import java.util.List;

import javax.swing.Action;

import org.alrania.integration.client.ui.interchange.entity.operation.graph2d.controller.ActivityContentAcceptor;
import org.alrania.integration.client.ui.interchange.entity.operation.graph2d.controller.OperationGraphController;
import org.alrania.integration.client.ui.interchange.entity.operation.graph2d.node.OperationWrapperNode;
import org.alrania.integration.client.ui.interchange.entity.operation.graph2d.node.PipelineActivityNode;
import org.alrania.integration.client.ui.interchange.entity.operation.graph2d.node.TargetActivityNode;
import org.alrania.integration.data.entity.EntityType;
import org.alrania.integration.data.entity.Target;
import org.alrania.integration.data.entity.operation.flow.OperationWrapper;
import org.alrania.integration.data.entity.operation.pipeline.MutablePipelineActivity;
import org.alrania.integration.data.entity.operation.pipeline.OperationPipeline;
import org.alrania.integration.data.entity.operation.pipeline.PipelineActivity;
import org.alrania.integration.data.entity.operation.pipeline.PipelineActivityType;
import org.alrania.integration.data.entity.operation.pipeline.TargetActivity;
import org.alrania.integration.data.entity.operation.pipeline.filter.EntityFilterProvider;

public final class TargetActivityTypeConfig extends EntityTypeBasedActivityTypeConfig {

    public TargetActivityTypeConfig() {
        super(PipelineActivityType.TARGET, EntityType.Target);
    }

    @Override
    public PipelineActivityNode createNode(PipelineActivity activity, OperationWrapperNode parent) {
        // The activity must be a TargetActivity, or the cast throws ClassCastException.
        return new TargetActivityNode((TargetActivity) activity, parent);
    }

    @Override
    protected void addToContextMenu(PipelineActivityNode node, OperationGraphController controller,
            List<Action> list) {
        // Does not inspect or cast the node, so any PipelineActivityNode works here. The two
        // actions come from the controller and are appended after the existing entries, test
        // connection first.
        Action[] actions = { controller.getTestConnectionAction(), controller.getAssignPluginAction() };
        Collections.addAll(list, actions);
    }

    @Override
    public EntityContentProvider<Target> getContentProvider(OperationGraphController controller,
            OperationWrapper parent, PipelineActivity activity) {
        // The activity must be a TargetActivity and also a MutablePipelineActivity for the
        // acceptor cast. Apart from the target-specific filter, type and class, the steps match
        // the source configuration: context, filter, acceptor, provider, then entity factory.
        TargetActivity targetActivity = (TargetActivity) activity;
        OperationPipeline pipeline = parent.getPipeline();
        ContentProviderContext ctx = ContentProviderContext.create(pipeline, targetActivity);
        EntityFilterProvider filterProvider = pipeline.getType().getTargetActivityFilterProvider(pipeline);
        ActivityContentAcceptor contentAcceptor = ActivityContentAcceptor.create(controller, parent,
                (MutablePipelineActivity) targetActivity);

        EntityContentProvider<Target> contentProvider = EntityContentProvider.create(ctx, controller.getProject(),
                filterProvider, EntityType.Target, Target.class, contentAcceptor);
        contentProvider.setEntityFactory(controller.getEntityFactory());
        return contentProvider;
    }

}
