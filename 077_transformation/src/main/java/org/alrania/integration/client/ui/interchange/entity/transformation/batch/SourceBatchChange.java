/*
 * Save job for a change to a transformation's source batch parameters. save writes the new
 * parameters to the transformation, and postSaveRevert writes the old ones back. Undo and redo
 * without saving leave the transformation alone. Instead they pass the old or new parameters to
 * each registered monitor, in registration order.
 */
package org.alrania.integration.client.ui.interchange.entity.transformation.batch;

import com.google.common.collect.Lists;

import java.util.List;

import org.alrania.integration.client.ui.interchange.component.page.entity.EntityPageSaveJob;
import org.alrania.integration.data.entity.Transformation;
import org.alrania.integration.data.entity.transformation.SourceBatchParams;
import org.alrania.system.callback.Receiver;

public final class SourceBatchChange implements EntityPageSaveJob {

    private final Transformation transformation;
    private final SourceBatchParams oldParams;
    private final SourceBatchParams newParams;

    /**
     * The list starts empty and allows duplicates, so a monitor added twice is called twice;
     * remove drops only the first occurrence.
     */
    private List<Receiver<SourceBatchParams>> undoRedoMonitors;

    public SourceBatchChange(
            Transformation transformation,
            SourceBatchParams oldParams,
            SourceBatchParams newParams) {
        this.transformation = transformation;
        this.oldParams = oldParams;
        this.newParams = newParams;
        this.undoRedoMonitors = Lists.newArrayList();
    }

    public SourceBatchParams getNewParams() {
        return newParams;
    }

    public void addUndoRedoMonitor(Receiver<SourceBatchParams> monitor) {
        undoRedoMonitors.add(monitor);
    }

    public void removeUndoRedoMonitor(Receiver<SourceBatchParams> monitor) {
        undoRedoMonitors.remove(monitor);
    }

    @Override
    public String getDescription() {
        return "Source Batch Change";
    }

    @Override
    public String getId() {
        return "source_batching";
    }

    @Override
    public void postSaveRevert() {
        // Restores the parameters captured at construction, whatever the transformation holds at
        // that moment.
        transformation.setSourceBatchParams(oldParams);
    }

    @Override
    public void save() {
        transformation.setSourceBatchParams(newParams);
    }

    @Override
    public void redoWithoutSaving() {
        // Redo hands the new parameters to every monitor; undo below hands them the old ones.
        undoOrRedoTo(newParams);
    }

    @Override
    public void undoWithoutSaving() {
        undoOrRedoTo(oldParams);
    }

    private void undoOrRedoTo(SourceBatchParams params) {
        for (Receiver<SourceBatchParams> monitor : undoRedoMonitors) {
            monitor.handle(params);
        }
    }
}
