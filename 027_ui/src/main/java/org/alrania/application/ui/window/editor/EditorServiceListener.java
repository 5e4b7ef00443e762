/*
 * Callbacks sent when an editor opens or closes, when the active editor changes, or when an
 * editor's dirty state changes.
 */
package org.alrania.application.ui.window.editor;

import java.util.EventListener;

public interface EditorServiceListener extends EventListener {

    void editorOpened( EditorServiceEvent event );

    void editorClosed( EditorServiceEvent event );

    void activeEditorChanged( EditorServiceEvent event );

    void dirtyStateChanged( EditorServiceEvent event );
}
