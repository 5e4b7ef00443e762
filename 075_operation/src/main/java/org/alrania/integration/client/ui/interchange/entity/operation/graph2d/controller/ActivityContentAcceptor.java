/*
 * Receives the entity chosen for a pipeline activity and asks the controller to set it as that
 * activity's content within the given operation. The static factory infers the entity type from
 * the activity.
 */
package org.alrania.integration.client.ui.interchange.entity.operation.graph2d.controller;

import org.alrania.integration.data.entity.IntegrationEntity;
import org.alrania.integration.data.entity.operation.flow.OperationWrapper;
import org.alrania.integration.data.entity.operation.pipeline.MutablePipelineActivity;
import org.alrania.system.callback.Receiver;

/**
 * Assigns the content of a given activity node.
 * 
 */
public final class ActivityContentAcceptor<E extends IntegrationEntity> implements Receiver<E> {

  private final OperationGraphController controller;
  private final OperationWrapper op;
  private final MutablePipelineActivity<E> activity;

  public static <E extends IntegrationEntity> ActivityContentAcceptor<E> create(
      OperationGraphController controller, OperationWrapper op, MutablePipelineActivity<E> activity) {
    return new ActivityContentAcceptor<E>(controller, op, activity);
  }

  private ActivityContentAcceptor(OperationGraphController controller, OperationWrapper op,
      MutablePipelineActivity<E> activity) {
    this.controller = controller;
    this.op = op;
    this.activity = activity;
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public void handle(E newContent) {
    // A null entity is ignored, so this receiver never clears content; clearing goes through
    // ClearActivityContentAction instead.
    if (newContent != null) {
      controller.setActivityNodeContent(op, activity, newContent);
    }
  }
}
