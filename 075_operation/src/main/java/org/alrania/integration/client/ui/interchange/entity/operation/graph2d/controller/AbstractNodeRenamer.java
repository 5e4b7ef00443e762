/*
 * Opens an in-place editor on a graph node and, once editing stops, hands the editor to the
 * subclass to read and apply the new name. applyNewName renames the entity and records an undoable
 * edit with the controller only when the rename succeeds. When editing is cancelled,
 * processNewValue is skipped.
 */
package org.alrania.integration.client.ui.interchange.entity.operation.graph2d.controller;

import javax.swing.event.CellEditorListener;
import javax.swing.event.ChangeEvent;

import org.alrania.integration.client.ui.entity.UiCompanion;
import org.alrania.integration.client.ui.interchange.entity.operation.graph2d.undo.EntityRenameEdit;
import org.alrania.integration.data.entity.IntegrationEntity;
import org.alrania.ui.graph.node.AbstractGraphNode;
import org.alrania.ui.graph2d.GraphNodeEditor;

/**
 * Takes care of renaming a node, for both autoinserted graph nodes and the entities associated with them (where
 * applicable).
 * 
 * @param <T> Type of node being renamed
 */
abstract class AbstractNodeRenamer<T extends AbstractGraphNode> {

  private final OperationGraphController controller;
  private final T node;

  public AbstractNodeRenamer(OperationGraphController controller, T node) {
    this.controller = controller;
    this.node = node;
  }

  public void rename() {

    final GraphNodeEditor editor = controller.getGraph().getNodeUi(node).getEditor();
    // A node whose UI supplies no editor cannot be renamed in place, so the call does nothing.
    if (editor == null) {
      return;
    }

    // The listener is registered before the editor is shown, so the stop or cancel event is not
    // missed.
    editor.addCellEditorListener(new EditorListener(editor));

    controller.getGraph().showNodeEditor(editor);
  }

  protected final OperationGraphController getController() {
    return controller;
  }

  protected final T getNode() {
    return node;
  }

  protected abstract void processNewValue(GraphNodeEditor editor);

  protected final void applyNewName(IntegrationEntity entity, String newName) {
    final EntityRenameEdit edit = new EntityRenameEdit(entity, newName);
    if (UiCompanion.of(entity).rename(newName)) {
      // only record an undoable edit when the rename was applied
      getController().fireGraphDataEdit(edit);
    }
  }

  private class EditorListener implements CellEditorListener {

    private final GraphNodeEditor editor;

    public EditorListener(GraphNodeEditor editor) {
      this.editor = editor;
    }

    @Override
    public void editingCanceled(ChangeEvent e) {
      done();
    }

    @Override
    public void editingStopped(ChangeEvent e) {
      processNewValue(editor);
      done();
    }

    private void done() {
      // Returning focus to the graph after either outcome keeps keyboard actions on the canvas.
      controller.getGraph().requestFocus();
    }
  }
}
