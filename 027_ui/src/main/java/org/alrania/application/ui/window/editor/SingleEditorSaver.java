/*
 * Saves one editor and reports the outcome to an EditorSaverResult. run flushes the undoable-edit
 * timer, then calls Editor.save. On success it calls result.saved. On a SaveEditorException it
 * shows an error alert on the editor's window frame and then calls result.failed with the
 * exception.
 */
package org.alrania.application.ui.window.editor;

import org.alrania.application.ui.NonBlockingAlert;
import org.alrania.ui.widget.text.undo.UndoableEditTimer;

/**
 * Saves a single editor.
 */
public final class SingleEditorSaver implements Runnable
{
    private final Editor editorToSave;
    private final EditorSaverResult result;

    public SingleEditorSaver(Editor editorToSave, EditorSaverResult result)
    {
        this.editorToSave = editorToSave;
        this.result = result;
    }

    @Override
    public void run()
    {
        // Flush any pending timed edit notifications before saving.
        UndoableEditTimer.getTimer().sendNow();

        saveEditor();
    }

    // logic

    private void saveEditor()
    {
        try {
            // result.saved is reached only when save returns normally; a SaveEditorException skips
            // it and goes to handleError.
            editorToSave.save();

            result.saved(editorToSave);
        }
        catch (SaveEditorException e) {
            handleError(e);
        }
    }

    private void handleError(SaveEditorException e)
    {
        NonBlockingAlert.error(editorToSave.getWindow().getFrame(),
                               e.getMessage(),
                               "Cannot Save");
        result.failed(editorToSave, e);
    }
}
