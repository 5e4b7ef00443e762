package org.alrania.application.ui.window.action;

import java.awt.event.ActionEvent;

import org.alrania.application.ui.BusyWorker;
import org.alrania.application.ui.window.ApplicationWindow;
import org.alrania.application.ui.window.editor.Editor;
import org.alrania.application.ui.window.editor.EditorSaver;
import org.alrania.application.ui.window.editor.EditorServiceEvent;

/**
 * Action that saves the active editor, provided that the editor is dirty (otherwise, nothing to save).
 */
public final class SaveActiveEditorAction extends ApplicationEditorAction {

    public static final String ID = "action.Save";

    private final EditorSaver saver;

    /**
     * Creates an <code>Action</code> that saves the active editor.
     *
     * @param window Window associated with this action (used for displaying waiting indicators).
     * @param saver Facility used for saving editors.
     */
    public SaveActiveEditorAction(final ApplicationWindow window, final EditorSaver saver) {
        super(window, ID, WindowActionDictionary.DICTIONARY);
        this.saver = saver;
        // Starts disabled until an editor event reports an active editor with unsaved changes.
        setEnabled(false);
    }

    /*
     * @see org.alrania.application.ui.action.AbstractApplicationAction#execute(java.awt.event.ActionEvent)
     */
    @Override
    public void execute(final ActionEvent e) {
        // Wrapped in BusyWorker so the window's wait indicator covers the save.
        new BusyWorker(getWaitService()) {
            @Override
            protected void doWork() {
                saver.saveActiveEditor();
            }
        }.run();
    }

    /*
     * @see org.alrania.application.ui.window.action.ApplicationEditorAction#dirtyStateChanged(org.alrania.application.ui.window.editor.EditorServiceEvent)
     */
    @Override
    public void dirtyStateChanged(final EditorServiceEvent e) {
        // All four editor events re-evaluate the same way. The event is ignored and the state is
        // read from getActiveEditor.
        checkEnabledState();
    }

    /**
     * Checks the enabled state of the action, based on whether there is an active editor and whether it is dirty.
     */
    private void checkEnabledState() {
        Editor editor = getActiveEditor();
        // Enabled only when an editor is active and dirty. A null active editor disables the
        // action.
        setEnabled(editor != null && editor.isDirty());
    }

    /*
     * @see org.alrania.application.ui.window.action.ApplicationEditorAction#activeEditorChanged(org.alrania.application.ui.window.editor.EditorServiceEvent)
     */
    @Override
    public void activeEditorChanged(final EditorServiceEvent e) {
        checkEnabledState();
    }

    /*
     * @see org.alrania.application.ui.window.action.ApplicationEditorAction#editorClosed(org.alrania.application.ui.window.editor.EditorServiceEvent)
     */
    @Override
    public void editorClosed(final EditorServiceEvent e) {
        // Closing an editor can leave no active editor, or a clean one, so the state must be
        // recomputed.
        checkEnabledState();
    }

    /*
     * @see org.alrania.application.ui.window.action.ApplicationEditorAction#editorOpened(org.alrania.application.ui.window.editor.EditorServiceEvent)
     */
    @Override
    public void editorOpened(final EditorServiceEvent e) {
        checkEnabledState();
    }
}
