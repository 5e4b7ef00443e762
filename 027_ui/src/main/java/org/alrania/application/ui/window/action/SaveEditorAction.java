package org.alrania.application.ui.window.action;

import java.awt.event.ActionEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.AbstractAction;

import org.alrania.application.ui.BusyWorker;
import org.alrania.application.ui.action.ActionDecorators;
import org.alrania.application.ui.window.editor.Editor;
import org.alrania.application.ui.window.editor.EditorSaverResult;
import org.alrania.application.ui.window.editor.SingleEditorSaver;

/**
 * Action that saves an editor, provided that the editor is dirty (otherwise, nothing to save).
 */
public final class SaveEditorAction extends AbstractAction {

    private final Editor editor;

    /**
     * Constructs an <code>Action</code> that saves the specified editor.
     *
     * @param editor Editor to save.
     */
    public SaveEditorAction(final Editor editor) {
        this.editor = editor;
        // Reuses the dictionary entry of SaveActiveEditorAction, so both save actions show the
        // same name and icon.
        ActionDecorators.decorateFromDictionary(this, WindowActionDictionary.DICTIONARY, SaveActiveEditorAction.ID);
        // Any property change on the editor re-reads the dirty flag. The property name is not
        // checked.
        editor.addPropertyChangeListener(new PropertyChangeListener() {
            @Override
            public void propertyChange(final PropertyChangeEvent e) {
                checkEnabledState();
            }
        });
        // Sets the initial state, since no change event has fired yet.
        checkEnabledState();
    }

    /**
     * Checks the enabled state, based on whether the editor is dirty or not.
     */
    private void checkEnabledState() {
        setEnabled(editor.isDirty());
    }

    /*
     * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
     */
    @Override
    public void actionPerformed(final ActionEvent e) {
        // The wait indicator is tied to the editor's own window, so no window has to be passed in.
        new BusyWorker(editor.getWindow()) {
            @Override
            protected void doWork() {
                doSave();
            }
        }.run();
    }

    /**
     * Causes the operation to be executed.
     */
    private void doSave() {
        EditorSaverResult result = new EditorSaverResult();
        new SingleEditorSaver(editor, result).run();
    }
}
