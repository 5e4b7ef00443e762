package org.alrania.application.ui.window.action;

import java.awt.EventQueue;
import java.awt.event.ActionEvent;

import org.alrania.application.errorlog.ErrorLog;
import org.alrania.application.ui.window.ApplicationWindow;
import org.alrania.application.ui.window.editor.Editor;
import org.alrania.application.ui.window.editor.EditorServiceEvent;
import org.alrania.application.ui.window.editor.SaveEditorException;
import org.alrania.ui.widget.text.undo.UndoableEditTimer;

/**
 * Action that asks the active editor to perform a "save as" operation.
 */
public final class SaveEditorAsAction extends ApplicationEditorAction {

    public static final String ID = "action.SaveAs";

    /**
     * Creates the action.
     *
     * @param window Associated window.
     */
    public SaveEditorAsAction(final ApplicationWindow window) {
        super(window, ID, WindowActionDictionary.DICTIONARY);
        // Starts disabled until activeEditorChanged reports an editor that allows save-as.
        setEnabled(false);
    }

    /*
     * @see org.alrania.application.ui.action.AbstractApplicationAction#execute(java.awt.event.ActionEvent)
     */
    @Override
    public void execute(final ActionEvent e) {
        EventQueue.invokeLater(new Runnable() {
            @Override
            public void run() {
                saveAs();
            }
        });
    }

    /**
     * Asks the active editor to "save as".
     */
    private void saveAs() {
        // Read again at run time. If no editor is active by then, nothing happens.
        Editor editor = getEditorService().getActiveEditor();
        if (editor != null) {
            // Called before saveAs so whatever the timer still holds is sent first.
            UndoableEditTimer.getTimer().sendNow();
            saveEditor(editor);
        }
    }

    /**
     * Asks the editor to "save as".
     *
     * @param editor Editor to request.
     */
    private void saveEditor(final Editor editor) {
        try {
            editor.saveAs();
        } catch (SaveEditorException ex) {
            // A failed save is only logged, using the exception's message.
            ErrorLog.attention(SaveEditorAsAction.class, ex.getMessage(), ex);
        }
    }

    /*
     * @see org.alrania.application.ui.window.action.ApplicationEditorAction#activeEditorChanged(org.alrania.application.ui.window.editor.EditorServiceEvent)
     */
    @Override
    public void activeEditorChanged(final EditorServiceEvent e) {
        Editor editor = e.getEditor();
        // Uses the editor carried by the event. A null editor, meaning none is active, disables
        // the action.
        setEnabled(editor != null && editor.isSaveAsAllowed());
    }
}
