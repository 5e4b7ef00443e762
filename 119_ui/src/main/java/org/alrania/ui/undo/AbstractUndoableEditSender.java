/*
 * Base class for objects that pass undoable edits to Swing UndoableEditListeners. An edit is held
 * as a single pending edit until sendEdit fires it, wrapped in an UndoableEditEvent with this
 * sender as the source. The nested AbstractEditProducer is bound to one sender and pushes edits
 * into it. It also carries a blocked flag, set by beforeUpdate and cleared by afterUpdate, that
 * subclasses check while an update runs. dispose drops all listeners and marks the sender as
 * disposed.
 */
package org.alrania.ui.undo;

import javax.swing.event.UndoableEditEvent;
import javax.swing.event.UndoableEditListener;
import javax.swing.undo.UndoableEdit;

import org.alrania.ui.event.UndoableEditListeners;

public abstract class AbstractUndoableEditSender implements UndoableEditSender
{
    private final UndoableEditListeners undoListeners = new UndoableEditListeners();
    private boolean disposed;
    /**
     * At most one pending edit; a new edit replaces one that has not been sent.
     */
    private UndoableEdit lastEdit;

    protected AbstractUndoableEditSender()
    {
    }

    @Override
    public void dispose()
    {
        undoListeners.removeAll();
        disposed = true;
    }

    protected final boolean isDisposed()
    {
        return disposed;
    }

    /**
     * Sends the pending edit, if any, to the listeners and clears it.
     */
    public void sendEdit()
    {
        if(lastEdit != null)
        {
            fireUndoableEditHappened(lastEdit);
            // Cleared after firing, so a second call sends nothing.
            lastEdit = null;
        }
    }

    @Override
    public final void addUndoableEditListener(UndoableEditListener listener)
    {
        undoListeners.add(listener);
    }

    @Override
    public final void removeUndoableEditListener(UndoableEditListener listener)
    {
        undoListeners.remove(listener);
    }

    protected void fireUndoableEditHappened(UndoableEdit edit)
    {
        undoListeners.call().undoableEditHappened(new UndoableEditEvent(this, edit));
    }

    protected abstract static class AbstractEditProducer
    implements PreUpdateEditJob, PostUpdateEditJob
    {
        private final AbstractUndoableEditSender editSender;
        private boolean blocked;

        protected AbstractEditProducer(final AbstractUndoableEditSender editSender)
        {
            this.editSender = editSender;
        }

        /**
         * Stores the edit as the sender's pending edit and sends it right away.
         */
        protected void handleEdit(final UndoableEdit edit)
        {
            // Sets the pending edit directly and flushes it at once, so nothing is left pending
            // when this returns.
            editSender.lastEdit = edit;
            editSender.sendEdit();
        }

        @Override
        public void beforeUpdate()
        {
            blocked = true;
        }

        @Override
        public void afterUpdate()
        {
            blocked = false;
        }

        protected final boolean isBlocked()
        {
            return blocked;
        }
    }
}
