/*
 * Supplies transformation entities as content for a pipeline activity. Before a new transformation
 * is inserted into the project, it lets the pipeline's type prepare that transformation for the
 * current pipeline and activity. The EntityContentProvider base drives the flow; this subclass
 * only fixes the entity type and class and adds the pre-insertion step.
 */
package org.alrania.integration.client.ui.interchange.entity.operation.graph2d;

import org.alrania.integration.data.entity.EntityType;
import org.alrania.integration.data.entity.Transformation;
import org.alrania.integration.data.entity.operation.NewTransformationPreparer;
import org.alrania.integration.data.entity.operation.pipeline.filter.EntityFilterProvider;
import org.alrania.integration.data.project.IntegrationProject;
import org.alrania.system.callback.Receiver;

public final class TransformationContentProvider extends EntityContentProvider<Transformation> {

  public TransformationContentProvider(ContentProviderContext<Transformation> context, IntegrationProject project,
      EntityFilterProvider<Transformation> filterProvider, Receiver<Transformation> contentAcceptor) {
    super(context, project, filterProvider, EntityType.Transformation, Transformation.class, contentAcceptor);
  }

  @Override
  protected void preProjectInsertion(Transformation newEntity) {
    ContentProviderContext context = getContext();
    // Without a context there is no pipeline or activity to prepare against, so the preparation
    // step is skipped.
    if (context == null) {
      return;
    }
    getTransformationPreparer(context).prepareTransformation(newEntity, context.getPipeline(), context.getActivity());
  }

  @SuppressWarnings("unchecked")
  private NewTransformationPreparer getTransformationPreparer(ContentProviderContext context) {
    return context.getPipeline().getType().getNewTransformationPreparer();
  }
}
