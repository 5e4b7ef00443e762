/*
 * Holds EditorServiceListener registrations and supplies one notifier listener that relays each
 * event to every registered listener.
 */
package org.alrania.application.ui.window.editor;

import org.alrania.util.event.AbstractListenerManager;
import org.alrania.util.event.ListenerManager;

public class EditorServiceListeners
    extends AbstractListenerManager<EditorServiceListener>
    implements ListenerManager<EditorServiceListener> {

    @Override
    protected EditorServiceListener createNotifier() {
        // Each callback walks getListeners in its iteration order and passes the same event object
        // to every listener; a listener that throws stops delivery to the listeners after it.
        return new EditorServiceListener() {

            @Override
            public void activeEditorChanged( EditorServiceEvent event ) {
                for( EditorServiceListener listener : getListeners() ) {
                    listener.activeEditorChanged( event );
                }
            }

            @Override
            public void editorClosed( EditorServiceEvent event ) {
                for( EditorServiceListener listener : getListeners() ) {
                    listener.editorClosed( event );
                }
            }

            @Override
            public void editorOpened( EditorServiceEvent event ) {
                for( EditorServiceListener listener : getListeners() ) {
                    listener.editorOpened( event );
                }
            }

            @Override
            public void dirtyStateChanged( EditorServiceEvent event ) {
                for( EditorServiceListener listener : getListeners() ) {
                    listener.dirtyStateChanged( event );
                }
            }
        };
    }
}
