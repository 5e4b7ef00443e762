/*
 * Configures the transformation kind of pipeline activity, which the base class binds to
 * PipelineActivityType.TRANSFORMATION and EntityType.Transformation. It creates
 * TransformationActivityNode views. Each context menu offers one action per built-in system
 * transformation that the pipeline's type reports as applicable to this activity, and each action
 * sets that built-in on the activity. Its content provider is a TransformationContentProvider
 * narrowed by the pipeline type's transformation filter, with the choice written back through an
 * ActivityContentAcceptor built from the controller, the parent operation and the activity.
 */
package org.alrania.integration.client.ui.interchange.entity.operation.graph2d;

import java.util.List;

import javax.swing.Action;

import org.alrania.integration.client.ui.interchange.entity.operation.graph2d.controller.ActivityContentAcceptor;
import org.alrania.integration.client.ui.interchange.entity.operation.graph2d.controller.OperationGraphController;
import org.alrania.integration.client.ui.interchange.entity.operation.graph2d.controller.SetSystemTransformationAction;
import org.alrania.integration.client.ui.interchange.entity.operation.graph2d.node.OperationWrapperNode;
import org.alrania.integration.client.ui.interchange.entity.operation.graph2d.node.PipelineActivityNode;
import org.alrania.integration.client.ui.interchange.entity.operation.graph2d.node.TransformationActivityNode;
import org.alrania.integration.data.entity.EntityType;
import org.alrania.integration.data.entity.SystemTransformation;
import org.alrania.integration.data.entity.Transformation;
import org.alrania.integration.data.entity.operation.flow.OperationWrapper;
import org.alrania.integration.data.entity.operation.pipeline.MutablePipelineActivity;
import org.alrania.integration.data.entity.operation.pipeline.OperationPipeline;
import org.alrania.integration.data.entity.operation.pipeline.PipelineActivity;
import org.alrania.integration.data.entity.operation.pipeline.PipelineActivityType;
import org.alrania.integration.data.entity.operation.pipeline.TransformationActivity;
import org.alrania.integration.data.entity.operation.pipeline.filter.EntityFilterProvider;

public final class TransformationActivityTypeConfig extends EntityTypeBasedActivityTypeConfig {

    public TransformationActivityTypeConfig() {
        super(PipelineActivityType.TRANSFORMATION, EntityType.Transformation);
    }

    @Override
    public PipelineActivityNode createNode(PipelineActivity activity, OperationWrapperNode parent) {
        // The activity must be a TransformationActivity, or the cast throws ClassCastException.
        return new TransformationActivityNode((TransformationActivity) activity, parent);
    }

    @Override
    protected void addToContextMenu(PipelineActivityNode node, OperationGraphController controller,
            List<Action> list) {
        // The node's data object must be a TransformationActivity. The parent operation is taken
        // from the node's parent rather than passed in, so node and operation always belong
        // together.
        TransformationActivity actv = (TransformationActivity) node.getDataObject();
        OperationWrapper parent = node.getParent().getDataObject();
        // What applies depends on the parent's activity, the pipeline and this transformation
        // activity. When the returned iterable is empty, no actions are added.
        Iterable<SystemTransformation> builtIn = parent.getPipeline().getType()
                .getApplicableSystemTransformations(parent.getActivity(), parent.getPipeline(), actv);
        for (SystemTransformation builtInT : builtIn) {
            String name;
            // PASS_THROUGH is matched by identity and labelled "Pass-Through". Any other built-in
            // gets "Use Built-In " plus its name, so one named X becomes "Use Built-In X".
            if (builtInT == SystemTransformation.PASS_THROUGH) {
                name = "Pass-Through";
            } else {
                name = "Use Built-In " + builtInT.getName();
            }
            Action action = new SetSystemTransformationAction(name, builtInT, controller, parent, actv);
            list.add(action);
        }
    }

    @Override
    public EntityContentProvider<Transformation> getContentProvider(OperationGraphController controller,
            OperationWrapper parent, PipelineActivity activity) {
        // The activity must be a TransformationActivity and also a MutablePipelineActivity for the
        // acceptor cast. Unlike the source and target configs, it constructs
        // TransformationContentProvider directly, passing the pipeline-type filter, and sets the
        // entity factory before returning.
        TransformationActivity actv = (TransformationActivity) activity;
        OperationPipeline pipeline = parent.getPipeline();
        ContentProviderContext ctx = ContentProviderContext.create(pipeline, actv);
        EntityFilterProvider filterProvider = pipeline.getType().getTransformationActivityFilterProvider(pipeline);
        ActivityContentAcceptor contentAcceptor = ActivityContentAcceptor.create(controller, parent,
                (MutablePipelineActivity) actv);

        TransformationContentProvider contentProvider = new TransformationContentProvider(ctx, controller.getProject(),
                filterProvider, contentAcceptor);
        contentProvider.setEntityFactory(controller.getEntityFactory());
        return contentProvider;
    }

}
