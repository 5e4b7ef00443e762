/*
 * Menu action that empties a pipeline activity's content by delegating to the controller.
 */
package org.alrania.integration.client.ui.interchange.entity.operation.graph2d.controller;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

import org.alrania.integration.client.ui.interchange.entity.operation.graph2d.node.PipelineActivityNode;
import org.alrania.integration.data.entity.operation.pipeline.PipelineActivity;

/**
 * Clears any content assigned to the activity in question.
 * 
 */
class ClearActivityContentAction extends AbstractAction {

  private final OperationGraphController controller;
  private final PipelineActivityNode node;

  public ClearActivityContentAction(OperationGraphController controller, PipelineActivityNode node) {
    super("Clear");
    this.controller = controller;
    this.node = node;
    
    final PipelineActivity dataObject = node.getDataObject();
    // The enabled state is fixed when the action is built. It stays disabled for read-only
    // activities and for activities with no content, so the action must be recreated to reflect
    // later changes.
    setEnabled(!dataObject.isReadOnly() && !dataObject.isEmpty());
  }

  @Override
  public void actionPerformed(ActionEvent e) {
    controller.clearNodeContent(node);
  }
}
