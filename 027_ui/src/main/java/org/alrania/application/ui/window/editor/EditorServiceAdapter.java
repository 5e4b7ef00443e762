/*
 * Implements every EditorServiceListener callback as an empty method, so a subclass overrides only
 * the events it needs.
 */
package org.alrania.application.ui.window.editor;

public abstract class EditorServiceAdapter implements EditorServiceListener {

    @Override
    public void editorOpened( EditorServiceEvent event ) {
    }

    @Override
    public void editorClosed( EditorServiceEvent event ) {
    }

    @Override
    public void activeEditorChanged( EditorServiceEvent event ) {
    }

    @Override
    public void dirtyStateChanged( EditorServiceEvent event ) {
    }
}
