/*
 * Guards a job behind saving the open dirty entity pages. saveAndRun collects entities from open
 * editors that are both dirty and IntegrationEntityPage instances, and with none it runs the job
 * at once. Otherwise it shows a save dialog and passes a saver result to a receiver that runs the
 * job only when the save did something and nothing failed.
 */
package org.alrania.integration.client.ui.interchange.core.action;

import com.google.common.collect.Lists;

import java.util.List;

import javax.swing.JOptionPane;

import org.alrania.application.ui.window.ApplicationWindow;
import org.alrania.application.ui.window.editor.Editor;
import org.alrania.application.ui.window.editor.EditorSaver;
import org.alrania.application.ui.window.editor.EditorSaverResult;
import org.alrania.integration.client.ui.entity.dialog.DirtyDelegatesDialog;
import org.alrania.integration.client.ui.interchange.component.page.entity.IntegrationEntityPage;
import org.alrania.integration.data.entity.IntegrationEntity;
import org.alrania.system.callback.Receiver;

/**
 * Saves all dirty {@code IntegrationEntityPage}s before running a job.
 */
public final class SaveAllGate {

    private final ApplicationWindow appWin;
    private final EditorSaver editorSaver;

    public SaveAllGate(final ApplicationWindow appWin, final EditorSaver editorSaver) {
        this.appWin = appWin;
        this.editorSaver = editorSaver;
    }

    /**
     * Runs the job directly if there are no dirty entities. Otherwise the user
     * is asked to save them, and the job is run only if the save took place
     * and nothing failed.
     */
    public void saveAndRun(final Runnable job) {
        List<IntegrationEntity> objects = getDirtyEntities();
        if (objects.isEmpty()) {
            job.run();
        }
        else {
            saveAndRunImpl(objects, job);
        }
    }

    private List<IntegrationEntity> getDirtyEntities() {
        List<IntegrationEntity> result = Lists.newArrayList();
        for (Editor editor : appWin.getEditorService().getOpenEditors()) {
            // Dirty editors of other kinds are ignored, so they neither hold back the job nor
            // appear in the dialog.
            if (editor.isDirty() && editor instanceof IntegrationEntityPage) {
                result.add((IntegrationEntity) editor.getObject());
            }

        }
        return result;
    }

    private void saveAndRunImpl(final List<IntegrationEntity> objects, final Runnable job) {
        Receiver<EditorSaverResult> saveReceiver = new Receiver<EditorSaverResult>() {
            public void handle(final EditorSaverResult result) {
                // A no-op result blocks the job even with no failures, so declining the dialog
                // cancels the job.
                if (!result.wasNoOp() && result.nothingFailed()) {
                    job.run();
                }
            }
        };

        int result = DirtyDelegatesDialog.showSaveDialog(appWin.getFrame(), objects);
        if (result == JOptionPane.YES_OPTION) {
            // Calls saveAllEditors rather than saving only the listed entities, and any job run
            // happens within this call.
            saveReceiver.handle(editorSaver.saveAllEditors());
        }
        else {
            // no save took place
            saveReceiver.handle(new EditorSaverResult());
        }
    }
}
