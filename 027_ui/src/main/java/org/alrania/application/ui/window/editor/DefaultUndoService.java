/*
 * Wraps a Swing UndoManager and exposes undo and redo as Activity objects. Each activity is backed
 * by one action whose enabled state, name and tooltip follow the manager. undoEdit and redoEdit
 * act only when the manager allows it, then call fireStateChanged. That call refreshes both
 * actions and notifies the listeners. fireStateChanged is protected so subclasses can call it
 * after other changes to the manager.
 */
package org.alrania.application.ui.window.editor;

import com.google.common.base.Preconditions;
import com.google.common.collect.Lists;

import java.awt.event.ActionEvent;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.undo.CannotRedoException;
import javax.swing.undo.CannotUndoException;
import javax.swing.undo.UndoManager;

import org.alrania.application.ui.action.ActionDictionary;
import org.alrania.application.ui.window.action.WindowActionDictionary;

/**
 * Delegating undo service (event propagator) which provides basic undo/redo
 * support.
 *
 */
public class DefaultUndoService implements UndoService {

    private final UndoManager delegate;
    /**
     * Copy-on-write, so listeners may add or remove themselves while fireStateChanged iterates.
     */
    private final List<UndoServiceListener> listeners = Lists.newCopyOnWriteArrayList();
    private final UndoActivity undoActivity;
    private final RedoActivity redoActivity;

    /**
     * The delegate must be assigned before the activities are built, because each action's
     * constructor reads it through update.
     */
    public DefaultUndoService(final UndoManager delegate) {
        this.delegate = Preconditions.checkNotNull(delegate, "delegate");
        undoActivity = new UndoActivity();
        redoActivity = new RedoActivity();
    }

    public void discardAllEdits() {
        delegate.discardAllEdits();
    }
    
    public Activity getUndoActivity() {
        return undoActivity;
    }

    public Activity getRedoActivity() {
        return redoActivity;
    }

    public boolean canRedo() {
        return delegate.canRedo();
    }

    public boolean canUndo() {
        return delegate.canUndo();
    }

    public String getRedoRepresentationName() {
        return delegate.getRedoPresentationName();
    }

    public String getUndoRepresentationName() {
        return delegate.getUndoPresentationName();
    }

    /**
     * Does nothing when there is nothing to redo, so the declared exception can only come from the
     * delegate itself.
     */
    public void redoEdit() throws CannotRedoException {
        if (canRedo()) {
            delegate.redo();
            fireStateChanged();
        }
    }

    /**
     * Does nothing when there is nothing to undo; the declared exception can only come from the
     * delegate.
     */
    public void undoEdit() throws CannotUndoException {
        if (canUndo()) {
            delegate.undo();
            fireStateChanged();
        }
    }

    public void addListener(final UndoServiceListener listener) {
        listeners.add(listener);
    }

    public void removeListener(final UndoServiceListener listener) {
        listeners.remove(listener);
    }

    /**
     * Actions are refreshed before listeners run, so listeners see up-to-date enabled states and
     * names.
     */
    protected final void fireStateChanged() {
        undoActivity.update();
        redoActivity.update();
        for (final UndoServiceListener listener : listeners) {
            listener.undoStateChanged();
        }
    }

    /**
     * Holds one action instance, so asAction returns the same object on every call.
     */
    private class UndoActivity implements Activity {

        private final UndoAction action = new UndoAction();

        public boolean isAvailable() {
            return canUndo();
        }

        public void invoke() {
            undoEdit();
        }

        public String getRepresentationName() {
            return delegate.getUndoPresentationName();
        }

        public Action asAction() {
            return action;
        }

        public void update() {
            action.update();
        }
    }

    private class RedoActivity implements Activity {

        private final RedoAction action = new RedoAction();

        public boolean isAvailable() {
            return canRedo();
        }

        public void invoke() {
            redoEdit();
        }

        public String getRepresentationName() {
            return delegate.getRedoPresentationName();
        }

        public Action asAction() {
            return action;
        }

        public void update() {
            action.update();
        }
    }

    private class UndoAction extends ActionBase {

        /**
         * Calling update here makes the initial enabled state and name match the delegate.
         */
        public UndoAction() {
            super("action.Undo");
            update();
        }

        public void update() {
            setEnabled(canUndo());
            updateNameAndToolTip(getUndoRepresentationName());
        }

        public void actionPerformed(final ActionEvent evt) {
            if (canUndo()) {
                undoEdit();
            }
        }
    }

    private class RedoAction extends ActionBase {

        public RedoAction() {
            super("action.Redo");
            update();
        }

        public void update() {
            setEnabled(canRedo());
            updateNameAndToolTip(getRedoRepresentationName());
        }

        public void actionPerformed(final ActionEvent evt) {
            if (canRedo()) {
                redoEdit();
            }
        }
    }

    /**
     * The id keys every dictionary lookup; accelerator and icons are set once, while name and
     * tooltip change through updateNameAndToolTip.
     */
    private abstract class ActionBase extends AbstractAction {

        private final String id;

        public ActionBase(final String id) {
            this.id = id;

            final ActionDictionary dict = WindowActionDictionary.DICTIONARY;
            putValue(ACCELERATOR_KEY, dict.getAccelerator(id));
            putValue(SMALL_ICON, dict.getSmallIcon(id));
            putValue("KongaMediumIconKey", dict.getMediumIcon(id));
            // Medium and large icons are stored under custom string keys instead of Swing's
            // standard keys.
            putValue("SwingLargeIconKey", dict.getLargeIcon(id));
        }

        /**
         * For the name "Undo Typing", both NAME and SHORT_DESCRIPTION become "Undo Typing"; for
         * null, the dictionary's text and tooltip for the id are used.
         */
        protected final void updateNameAndToolTip(final String name) {
            String actionName;
            String actionTip;
            if (name == null) {
                final ActionDictionary dict = WindowActionDictionary.DICTIONARY;
                actionName = dict.getName(id).getText();
                actionTip = dict.getToolTip(id);
            } else {
                actionName = actionTip = name;
            }

            putValue(NAME, actionName);
            putValue(SHORT_DESCRIPTION, actionTip);
        }
    }
}
