/*
 * Undo service that never has anything to undo or redo. Both activities report themselves as
 * unavailable and throw the standard Swing exception if invoked, while edit discarding and
 * listener registration do nothing.
 */
package org.alrania.application.ui.window.editor;

import javax.swing.Action;
import javax.swing.undo.CannotRedoException;
import javax.swing.undo.CannotUndoException;

public final class NoUndoService implements UndoService {

    @Override
    public Activity getUndoActivity() {
        // A new activity is returned on each call; invoking it throws CannotUndoException.
        return new NoActivity() {
            @Override
            public void invoke() {
                throw new CannotUndoException();
            }
        };
    }

    @Override
    public Activity getRedoActivity() {
        // Same as the undo activity, but invoking it throws CannotRedoException.
        return new NoActivity() {
            @Override
            public void invoke() {
                throw new CannotRedoException();
            }
        };
    }

    @Override
    public void discardAllEdits() {}

    @Override
    public void addListener(UndoServiceListener listener) {}

    @Override
    public void removeListener(UndoServiceListener listener) {}

    /**
     * Shared behaviour of both activities: never available, with no name and no action.
     */
    private static abstract class NoActivity implements Activity {

        @Override
        public boolean isAvailable() {
            return false;
        }

        @Override
        public String getRepresentationName() {
            return null;
        }

        @Override
        public Action asAction() {
            return null;
        }

    }

}
