/*
 * Configures the script kind of pipeline activity, which the base class binds to
 * PipelineActivityType.SCRIPT and EntityType.Script. It creates ScriptActivityNode views for
 * script activities. It also builds the content provider that lists scripts for one activity and
 * reports the chosen script back through an acceptor tied to the controller, the parent operation
 * and that activity. Unlike the source, target and transformation configs, it takes no filter from
 * the pipeline type, because ScriptContentProvider accepts all scripts.
 */
package org.alrania.integration.client.ui.interchange.entity.operation.graph2d;

import org.alrania.integration.client.ui.interchange.entity.operation.graph2d.controller.ActivityContentAcceptor;
import org.alrania.integration.client.ui.interchange.entity.operation.graph2d.controller.OperationGraphController;
import org.alrania.integration.client.ui.interchange.entity.operation.graph2d.node.OperationWrapperNode;
import org.alrania.integration.client.ui.interchange.entity.operation.graph2d.node.PipelineActivityNode;
import org.alrania.integration.client.ui.interchange.entity.operation.graph2d.node.ScriptActivityNode;
import org.alrania.integration.data.entity.EntityType;
import org.alrania.integration.data.entity.Script;
import org.alrania.integration.data.entity.operation.flow.OperationWrapper;
import org.alrania.integration.data.entity.operation.pipeline.MutablePipelineActivity;
import org.alrania.integration.data.entity.operation.pipeline.PipelineActivity;
import org.alrania.integration.data.entity.operation.pipeline.PipelineActivityType;
import org.alrania.integration.data.entity.operation.pipeline.ScriptActivity;

public final class ScriptActivityTypeConfig extends EntityTypeBasedActivityTypeConfig {

    public ScriptActivityTypeConfig() {
        super(PipelineActivityType.SCRIPT, EntityType.Script);
    }

    @Override
    public PipelineActivityNode createNode(PipelineActivity activity, OperationWrapperNode parent) {
        return new ScriptActivityNode((ScriptActivity) activity, parent);
    }

    @Override
    public EntityContentProvider<Script> getContentProvider(OperationGraphController controller,
            OperationWrapper parent, PipelineActivity activity) {
        // The activity must be a ScriptActivity and also a MutablePipelineActivity, so that the
        // acceptor can later write the chosen script into it. The context, acceptor and provider
        // are built in that order from the same parent pipeline.
        ScriptActivity scriptActivity = (ScriptActivity) activity;
        ContentProviderContext ctx = ContentProviderContext.create(parent.getPipeline(), scriptActivity);
        ActivityContentAcceptor contentAcceptor = ActivityContentAcceptor
                .create(controller, parent, (MutablePipelineActivity) scriptActivity);

        ScriptContentProvider contentProvider = new ScriptContentProvider(ctx, controller.getProject(), contentAcceptor);
        // Set before the provider is returned, so callers receive it with the controller's entity
        // factory in place.
        contentProvider.setEntityFactory(controller.getEntityFactory());
        return contentProvider;
    }

}
