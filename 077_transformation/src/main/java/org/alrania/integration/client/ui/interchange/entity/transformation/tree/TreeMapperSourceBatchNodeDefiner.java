/*
 * Lets the user edit batching for the tree mapper's source through a SourceBatchEditor driven by a
 * batch size dialog. An accepted edit is queued as a save job on the mapper's container, and the
 * source tree's batch node is then redrawn with the new parameters. Undo and redo in the editor
 * redraw the node as well, through a monitor set when the editor is built.
 */
package org.alrania.integration.client.ui.interchange.entity.transformation.tree;

import org.alrania.application.ui.NonBlockingAlert;
import org.alrania.integration.client.ui.interchange.entity.transformation.batch.DialogBatchSizeInput;
import org.alrania.integration.client.ui.interchange.entity.transformation.batch.SourceBatchChange;
import org.alrania.integration.client.ui.interchange.entity.transformation.batch.SourceBatchEditor;
import org.alrania.integration.data.entity.transformation.SourceBatchParams;
import org.alrania.system.callback.Receiver;

final class TreeMapperSourceBatchNodeDefiner {

    private final TreeMapper treeMapper;

    private SourceBatchEditor sourceBatchEditor;

    public TreeMapperSourceBatchNodeDefiner(TreeMapper treeMapper) {
        this.treeMapper = treeMapper;
    }

    public void editBatchNode(String sourceExpression) {

        if (isSourceBatchingSupported()) {
            editImpl(sourceExpression);
        } else {
            String message = "The current version does not support batching when the Transformation source is XML or a web service call";
            NonBlockingAlert.error(message, "Not Supported");
        }
    }

    private void editImpl(String sourceExpression) {

        // Built on the first edit and then reused, so its undo/redo monitor is registered only
        // once.
        if (sourceBatchEditor == null) {
            sourceBatchEditor = createSourceBatchEditor();
        }

        SourceBatchChange sourceBatchChange = sourceBatchEditor.edit(sourceExpression);
        // A null change leaves nothing to save or redraw.
        if (sourceBatchChange != null) {
            treeMapper.getTreeMapperContainer().registerSaveJob(sourceBatchChange);
            treeMapper.m_sourceTreeComponent.refreshBatchNode(sourceBatchChange.getNewParams());
        }
    }

    private boolean isSourceBatchingSupported() {
        return true;
    }

    private SourceBatchEditor createSourceBatchEditor() {
        DialogBatchSizeInput batchSizeInput = new DialogBatchSizeInput();
        SourceBatchEditor editor = new SourceBatchEditor(treeMapper.getTransformation(), batchSizeInput);
        // Undo and redo reach the tree through this receiver rather than editImpl, so the batch
        // node is redrawn here from the restored parameters.
        editor.setUndoRedoMonitor(new Receiver<SourceBatchParams>() {

            @Override
            public void handle(SourceBatchParams sourceBatchParams) {
                treeMapper.m_sourceTreeComponent.refreshBatchNode(sourceBatchParams);
            }

        });
        return editor;
    }

}
