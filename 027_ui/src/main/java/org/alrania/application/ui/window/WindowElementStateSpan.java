package org.alrania.application.ui.window;

import java.util.EnumSet;

import org.alrania.application.ui.window.event.WindowElementStateEvent;

/**
 * Specifies the lifetime of a {@link WindowElementResource}.
 */
public enum WindowElementStateSpan {
    /** Resource is valid while the window element is open. */
    WHEN_OPEN(WindowElementState.OPEN, WindowElementState.CLOSED),
    /** Resource is valid while the window element is active. */
    WHEN_ACTIVE(WindowElementState.ACTIVE, WindowElementState.INACTIVE),
    /** Resource is valid while the window element is attached. */
    WHEN_ATTACHED(WindowElementState.ATTACHED, WindowElementState.DETACHED);

    private final WindowElementState start;
    private final WindowElementState end;

    WindowElementStateSpan(WindowElementState start, WindowElementState end) {
        this.start = start;
        this.end = end;
    }

    /**
     * Returns whether the state change represents entering this life span.
     * 
     * @param evt
     *            the window element state event
     */
    public boolean isEntering(WindowElementStateEvent evt) {
        // True only when the start state is absent from the old set and present in the new one.
        return !evt.getOldState().contains(start) && evt.getNewState().contains(start);
    }

    /**
     * Returns whether the state change represents leaving this life span.
     * 
     * @param evt
     *            the window element state event
     */
    public boolean isLeaving(WindowElementStateEvent evt) {
        // Leaving needs the end state in the new set, not just the loss of start. For WHEN_ACTIVE,
        // old {ACTIVE} with new {INACTIVE} is leaving, but a new set holding neither is not.
        return evt.getOldState().contains(start) && evt.getNewState().contains(end);
    }

    /**
     * Returns if this life span is applicable while the specified state is
     * active.
     * 
     * @param state
     *            the window element state
     */
    public boolean isAlive(EnumSet<WindowElementState> state) {
        // Only the start state is tested; the end state plays no part here.
        return state.contains(start);
    }
}
