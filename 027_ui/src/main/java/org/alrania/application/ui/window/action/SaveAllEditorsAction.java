package org.alrania.application.ui.window.action;

import java.awt.event.ActionEvent;

import org.alrania.application.ui.BusyWorker;
import org.alrania.application.ui.window.ApplicationWindow;
import org.alrania.application.ui.window.editor.Editor;
import org.alrania.application.ui.window.editor.EditorSaver;
import org.alrania.application.ui.window.editor.EditorServiceEvent;

/**
 * Action that saves all dirty editors on an application window.
 */
public final class SaveAllEditorsAction extends ApplicationEditorAction {

    public static final String ID = "action.SaveAll";

    private final EditorSaver saver;

    /**
     * Creates an <code>Action</code> that saves all editors.
     *
     * @param window Window associated with this action (used for displaying waiting indicators).
     * @param saver Facility used for saving editors.
     */
    public SaveAllEditorsAction(final ApplicationWindow window, final EditorSaver saver) {
        super(window, ID, WindowActionDictionary.DICTIONARY);
        this.saver = saver;
        // Starts disabled. Only editorOpened, editorClosed and dirtyStateChanged change it, since
        // switching the active editor does not change which editors are dirty.
        setEnabled(false);
    }

    /*
     * @see org.alrania.application.ui.action.AbstractApplicationAction#execute(java.awt.event.ActionEvent)
     */
    @Override
    public void execute(final ActionEvent e) {
        // Wrapped in BusyWorker so the window's wait indicator covers saving every editor.
        new BusyWorker(getWaitService()) {
            @Override
            protected void doWork() {
                saver.saveAllEditors();
            }
        }.run();
    }

    /*
     * @see org.alrania.application.ui.window.action.ApplicationEditorAction#editorClosed(org.alrania.application.ui.window.editor.EditorServiceEvent)
     */
    @Override
    public void editorClosed(final EditorServiceEvent e) {
        updateEnabledState();
    }

    /**
     * Updates the enabled state of the action.
     */
    private void updateEnabledState() {
        setEnabled(isAtLeastOneEditorDirty());
    }

    /**
     * Checks whether at least one of the open editors is dirty.
     *
     * @return {@code true} if at least one open editor is dirty.
     */
    private boolean isAtLeastOneEditorDirty() {
        // Every open editor is scanned on each event. With none open the loop is empty and the
        // action is disabled.
        Editor[] openEditors = getEditorService().getOpenEditors();
        for (Editor editor : openEditors) {
            // Returns at the first dirty editor. With editors clean, dirty, clean, it stops after
            // checking the second.
            if (editor.isDirty()) {
                return true;
            }
        }
        return false;
    }

    /*
     * @see org.alrania.application.ui.window.action.ApplicationEditorAction#editorOpened(org.alrania.application.ui.window.editor.EditorServiceEvent)
     */
    @Override
    public void editorOpened(final EditorServiceEvent e) {
        updateEnabledState();
    }

    /*
     * @see org.alrania.application.ui.window.action.ApplicationEditorAction#dirtyStateChanged(org.alrania.application.ui.window.editor.EditorServiceEvent)
     */
    @Override
    public void dirtyStateChanged(final EditorServiceEvent e) {
        updateEnabledState();
    }
}
