package org.alrania.application.ui.window;

import java.util.EnumSet;

import org.alrania.application.ui.window.event.WindowElementStateEvent;

/**
 * State of a {@link WindowElement}.
 */
public enum WindowElementState {
    /** Window element is open. */
    OPEN,
    /** Window element is closed. */
    CLOSED,
    /** Window element is active. */
    ACTIVE,
    /** Window element is inactive. */
    INACTIVE,
    /** Window element is attached to its section. */
    ATTACHED,
    /** Window element is detached. */
    DETACHED;

    /**
     * Returns the opposite state. Possible values are: <ul> <li><code>OPEN</code>
     * <=> <code>CLOSED</code></li> <li><code>ACTIVE</code> <=>
     * <code>INACTIVE</code></li> <li><code>ATTACHED</code> <=>
     * <code>DETACHED</code></li> </ul>
     * 
     * @return the state which is opposite to this one, or <code>null</code> if
     *         there is no opposite state
     */
    public WindowElementState getOppositeState() {
        // Each state maps to exactly one partner. The default branch returns null and is never
        // reached with the current constants.
        switch (this) {
        case OPEN:
            return CLOSED;
        case CLOSED:
            return OPEN;
        case ACTIVE:
            return INACTIVE;
        case INACTIVE:
            return ACTIVE;
        case ATTACHED:
            return DETACHED;
        case DETACHED:
            return ATTACHED;
        default:
            return null;
        }
    }

    /**
     * Returns <code>true</code> if this state was added by the specified window
     * element state event.
     * 
     * @param evt
     *            the window element state event
     */
    public boolean wasAdded(WindowElementStateEvent evt) {
        return wasAdded(evt.getOldState(), evt.getNewState());
    }

    /**
     * Returns <code>true</code> if this state was added.
     * 
     * @param oldState
     *            the old state
     * @param newState
     *            the new state
     */
    public boolean wasAdded(EnumSet<WindowElementState> oldState,
            EnumSet<WindowElementState> newState) {
        // True only when this state is newly present. With old {OPEN, INACTIVE} and new {OPEN,
        // ACTIVE}, it is true for ACTIVE and false for OPEN, which was already there.
        return newState.contains(this) && !oldState.contains(this);
    }
}
