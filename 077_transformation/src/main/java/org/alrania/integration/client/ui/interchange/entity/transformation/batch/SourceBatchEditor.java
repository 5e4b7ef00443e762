/*
 * Edits a transformation's source batch setting and turns each real change into a
 * SourceBatchChange. It tracks current parameters, starting from the transformation's, and asks
 * the size input for a new size. It returns null when the input is cancelled or nothing differs.
 * Undo and redo of a returned change update the tracked parameters and are passed on to the
 * editor's own monitor.
 */
package org.alrania.integration.client.ui.interchange.entity.transformation.batch;

import com.google.common.base.Preconditions;

import org.apache.commons.lang.StringUtils;
import org.alrania.integration.data.entity.Transformation;
import org.alrania.integration.data.entity.transformation.SourceBatchParams;
import org.alrania.system.callback.NoReceiver;
import org.alrania.system.callback.Receiver;

public class SourceBatchEditor {

    private final Transformation transformation;
    private final BatchSizeInput sizeInput;

    private Receiver<SourceBatchParams> undoRedoMonitor;
    /**
     * Holds the last parameters produced or restored. It is compared against to detect a change,
     * and its batch size prefills the input.
     */
    private SourceBatchParams currentParams;

    public SourceBatchEditor(Transformation transformation, BatchSizeInput sizeInput) {
        this.transformation = transformation;
        this.sizeInput = sizeInput;

        currentParams = transformation.getSourceBatchParams();
        undoRedoMonitor = NoReceiver.create();
    }

    public void setUndoRedoMonitor(Receiver<SourceBatchParams> monitor) {
        this.undoRedoMonitor = monitor;
    }

    public SourceBatchChange edit(String batchNode) {
        // A blank node is rejected before the user is asked anything.
        Preconditions.checkArgument(StringUtils.isNotBlank(batchNode), "path may not be null or empty");
        Integer batchSize = askForBatchSize(batchNode);
        if (batchSize == null) {
            return null;
        }

        SourceBatchParams newParams = createNewParams(batchNode, batchSize);
        // For example, if the current params are NONE and the user enters 0, the result is NONE
        // again, so null is returned and no change is recorded.
        boolean hasChanged = !newParams.equals(currentParams);
        if (hasChanged) {
            SourceBatchChange undoableObject = createChangeObject(currentParams, newParams);
            // Updated before returning, so the next edit compares against and prefills from this
            // value. The transformation itself changes only when the change is saved.
            currentParams = newParams;
            return undoableObject;
        } else {
            return null;
        }
    }

    private Integer askForBatchSize(String batchNode) {
        return sizeInput.getBatchSize(batchNode, currentParams.getBatchSize());
    }

    private SourceBatchParams createNewParams(String batchNode, int batchSize) {
        // A size of 0 or less maps to NONE and drops the node. For example, node "/a/b" with size
        // 500 gives params ("/a/b", 500).
        if (batchSize > 0) {
            return new SourceBatchParams(batchNode, batchSize);
        } else {
            return SourceBatchParams.NONE;
        }
    }

    private SourceBatchChange createChangeObject(SourceBatchParams oldParams, SourceBatchParams newParams) {
        SourceBatchChange undoableObject = new SourceBatchChange(transformation, oldParams, newParams);
        undoableObject.addUndoRedoMonitor(new Receiver<SourceBatchParams>() {
            @Override
            public void handle(SourceBatchParams params) {
                // Keeps the editor in step after undo or redo, so later edits compare against the
                // restored value.
                currentParams = params;
                undoRedoMonitor.handle(params);
            }
        });
        return undoableObject;
    }
}
