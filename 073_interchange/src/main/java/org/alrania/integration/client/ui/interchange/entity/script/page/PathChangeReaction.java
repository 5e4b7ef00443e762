/*
 * Runnable given to the script builder for path changes. It queues work on the event dispatch
 * thread that clears undo history, saves the page and shows a message about the automatic update.
 */
package org.alrania.integration.client.ui.interchange.entity.script.page;

import java.awt.EventQueue;

import org.alrania.application.errorlog.ErrorLog;
import org.alrania.application.ui.window.editor.SaveEditorException;
import org.alrania.ui.widget.text.undo.UndoableEditTimer;

final class PathChangeReaction implements Runnable {

    private final ScriptPage page;

    public PathChangeReaction(ScriptPage page) {
        this.page = page;
    }

    @Override
    public void run() {
        EventQueue.invokeLater(new Runnable() {
            @Override
            public void run() {
                // Pending timed edits are sent first, so no edit arrives after the undo history
                // has been cleared.
                resetUndoRedo();
                autoSave();
                showMessage();
            }
        });
    }

    private void resetUndoRedo() {
        UndoableEditTimer.getTimer().sendNow();
        page.getUndoService().discardAllEdits();
    }

    private void autoSave() {
        try {
            page.save();
        } catch (SaveEditorException e) {
            ErrorLog.log(ScriptPage.class, null, e);
        }
    }

    private void showMessage() {
        page.showOverlayMessage(
                "Automatic Change",
                "<html>One or more project items referred to in this script "
                        + "were renamed or moved to a new folder.<br><br>"
                        + "The script has been updated accordingly.</html>",
                true);
    }

}
