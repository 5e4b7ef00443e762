package org.alrania.application.ui.action.delegator;

import com.google.common.base.Preconditions;
import com.google.common.collect.Maps;

import java.awt.EventQueue;
import java.awt.event.ActionEvent;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.Icon;

import org.alrania.application.ui.action.ApplicationAction;

/**
 * A central point for setting up action handlers and delegating action events
 * to these handlers.
 *
 */
public final class ActionDelegator {

    // IMPORTANT: must hold the lock before any access/modification of any of
    // the fields of this class!
    private final Map<String, ApplicationAction> actions = Maps.newHashMap();
    /**
     * Invariant: handlers and publishedActionStates always hold the same keys. registerHandler
     * puts into both and removeHandler removes from both.
     */
    private final Map<String, ActionHandler> handlers = Maps.newHashMap();
    private final Map<String, ActionStateImpl> publishedActionStates = Maps.newHashMap();
    private final Object lock = new Object();

    /**
     * Registers the given action. If an action state has already been
     * published for the action's id, that state is activated for the action.
     * <p>
     * NOTE: This method may be called on any thread.
     *
     * @param action The action to register.
     */
    public void registerAction(final ApplicationAction action) {
        // If no handler has been registered yet, there is no state to activate. A later
        // registerHandler reads the action from the actions map instead.
        synchronized (lock) {
            // A second action with the same id replaces the first in the map. A state already
            // bound to the first action moves to the second through activate.
            actions.put(action.getID(), action);
            final ActionStateImpl impl = publishedActionStates.get(action.getID());
            if (impl != null) {
                impl.activate(action);
            }
        }
    }

    /**
     * Registers the given action handler with the given action id. If an action
     * already has a handler associated with it, it is replaced by the new
     * handler.
     * <p>
     * It is the caller's responsibility to remove the handler and therefore
     * disable its action after it is no longer needed (e.g., when the dialog
     * or frame where that action is defined is closed).
     * <p>
     * NOTE: This method may be called on any thread.
     *
     * @param actionId The id of the action. Must not be null.
     * @param handler The action handler for the action. Must not be null.
     * @exception NullPointerException If any of the parameters are null.
     */
    public ActionState registerHandler(final String actionId,
                                       final ActionHandler handler) {
        Preconditions.checkNotNull(actionId, "actionId");
        Preconditions.checkNotNull(handler, "handler");
        synchronized (lock) {
            // Registering the same handler again returns the existing state, so references handed
            // out earlier stay live.
            if (handlers.get(actionId) == handler) {
                return publishedActionStates.get(actionId);
            }
            // The replaced handler's state is detached, so its holder can no longer change the
            // Swing action.
            final ActionStateImpl impl = publishedActionStates.get(actionId);
            if (impl != null) {
                impl.dispose();
            }
            // This is null if the action is not registered yet. The new state then buffers changes
            // until registerAction activates it.
            final Action action = actions.get(actionId);
            final ActionStateImpl actionState = new ActionStateImpl(action);
            publishedActionStates.put(actionId, actionState);
            handlers.put(actionId, handler);
            return actionState;
        }
    }

    /**
     * Removes the given action handler from the registry. If the given handler
     * is not currently registered for the given action id, this method is a
     * no-op.
     * <p>
     * NOTE: This method may be called on any thread.
     *
     * @param actionId The id of the action. Must not be null.
     * @param handler The action handler for the action. Must not be null.
     * @exception NullPointerException If any of the parameters are null.
     */
    public void removeHandler(final String actionId, final ActionHandler handler) {
        Preconditions.checkNotNull(actionId, "actionId");
        Preconditions.checkNotNull(handler, "handler");
        synchronized (lock) {
            // Only remove the action handler if it is currently registered for
            // the given action id. Otherwise, ignore.
            if (handlers.get(actionId) != handler) {
                return;
            }
            // removeHandler can only get past the check above when a handler is present, and by
            // the invariant a state exists too, so the remove below cannot return null.
            handlers.remove(actionId);
            // Mark the action state as orphaned, so that further changes made
            // through it no longer affect the actual swing action.
            publishedActionStates.remove(actionId).dispose();
            // Disable the action.
            final Action action = actions.get(actionId);
            if (action != null) {
                action.setEnabled(false);
            }
        }
    }

    /**
     * Calls the handler for the given action to perform its action.
     * <p>
     * NOTE: This method MUST be called on the event-dispatching thread.
     *
     * @param source The source action. Must not be null.
     * @param evt The related event (if any). Must not be null.
     * @throws NoRegisteredDelegateException If no handler is registered for the
     * given action.
     * @exception NullPointerException If any of the parameters are null.
     */
    public void delegate(final ApplicationAction source, final ActionEvent evt) throws NoRegisteredDelegateException {
        assert (EventQueue.isDispatchThread()) :
                "ActionDelegator.delegate() must be called on the event dispatching thread";
        Preconditions.checkNotNull(source, "source");
        Preconditions.checkNotNull(evt, "evt");
        // The handler runs while the lock is held. Intrinsic locks are reentrant, so the handler
        // may register or remove handlers on this thread. Other threads calling into this
        // delegator wait until it returns.
        synchronized (lock) {
            final ActionHandler handler = handlers.get(source.getID());
            if (handler == null) {
                throw new NoRegisteredDelegateException(source.getID());
            }
            handler.handle(evt);
        }
    }

    /**
     * Returns true if an action handler is currently registered for the given
     * action.
     * <p>
     * NOTE: This method may be called on any thread.
     *
     * @param actionId The id of the action in question.
     * @return True if an action handler is currently registered for the given
     * action. False if no action handler is registered.
     */
    public boolean isDelegated(final String actionId) {
        synchronized (lock) {
            return handlers.containsKey(actionId);
        }
    }

    /**
     * Lock order is the delegator's lock first, then this object's monitor. The setters take only
     * this monitor. While unbound, writes go to a NullAction and are copied over on activation.
     */
    private static class ActionStateImpl implements ActionState {

        private Action action;
        private final Set<String> updatedKeys = new HashSet<>();

        public ActionStateImpl(final Action action) {
            if (action == null) {
                this.action = new NullAction();
            } else {
                // The field is still null here, so activate binds the action without copying any
                // state.
                activate(action);
            }
        }

        public synchronized void activate(final Action newAction) {
            assert newAction != null;
            // Quick fast return for unchanged Swing action.
            if (action == newAction) {
                return;
            }
            if (action != null) {
                // Example: setName("Run") while unbound writes NAME into the NullAction. Binding
                // then copies NAME and the enabled flag to the real action.
                transferActionState(action, newAction);
            }
            action = newAction;
        }

        public synchronized void dispose() {
            // Later setter calls land in a fresh NullAction. This state is no longer in the
            // delegator's map, so it is never activated again.
            this.action = new NullAction();
        }

        @Override
        public synchronized void setEnabled(final boolean enabled) {
            // Enabled is not recorded in updatedKeys because transferActionState copies it
            // unconditionally.
            action.setEnabled(enabled);
        }

        @Override
        public synchronized void setSelected(final boolean selected) {
            action.putValue("ToggleAction#ON_OFF", selected);
            updatedKeys.add("ToggleAction#ON_OFF");
        }

        @Override
        public synchronized void setIcon(final Icon icon) {
            action.putValue(Action.SMALL_ICON, icon);
            updatedKeys.add(Action.SMALL_ICON);
        }

        @Override
        public synchronized void setName(final String name) {
            action.putValue(Action.NAME, name);
            updatedKeys.add(Action.NAME);
        }

        @Override
        public synchronized void setToolTip(final String toolTip) {
            action.putValue(Action.SHORT_DESCRIPTION, toolTip);
            updatedKeys.add(Action.SHORT_DESCRIPTION);
        }

        private void transferActionState(final Action oldAction, final Action newAction) {
            // AbstractAction starts enabled, so a state that was never disabled before binding
            // will enable the new action.
            newAction.setEnabled(oldAction.isEnabled());
            // Copy the values that were changed through this state over to
            // the new action.
            for (final String key : updatedKeys) {
                newAction.putValue(key, oldAction.getValue(key));
            }
            // Clearing the keys means the next activate carries over only changes made after this
            // one.
            updatedKeys.clear();
        }
    }

    /**
     * Ignores events and absorbs property writes. Its values are what get copied when a state is
     * activated.
     */
    private static final class NullAction extends AbstractAction {

        @Override
        public void actionPerformed(final ActionEvent e) {
        }

    }
}
