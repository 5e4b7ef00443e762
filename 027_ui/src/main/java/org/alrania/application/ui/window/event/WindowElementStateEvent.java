/*
 * Event describing a window element's state change as the sets of WindowElementState values before
 * and after the change.
 */
package org.alrania.application.ui.window.event;

import java.util.EnumSet;
import java.util.EventObject;

import org.alrania.application.ui.window.WindowElement;
import org.alrania.application.ui.window.WindowElementState;

public class WindowElementStateEvent extends EventObject {

    private final EnumSet<WindowElementState> oldState;
    private final EnumSet<WindowElementState> newState;

    public WindowElementStateEvent(WindowElement source, EnumSet<WindowElementState> oldState,
            EnumSet<WindowElementState> newState) {
        super(source);

        // Both sets are required, and a null one throws NullPointerException naming the parameter;
        // the sets are stored as passed, without copying.
        if (oldState == null) {
            throw new NullPointerException("oldState");
        }
        if (newState == null) {
            throw new NullPointerException("newState");
        }

        this.oldState = oldState;
        this.newState = newState;
    }

    @Override
    public WindowElement getSource() {
        return (WindowElement) super.getSource();
    }

    /**
     * Returns a copy, so changes made by the caller don't reach this event or other listeners.
     */
    public EnumSet<WindowElementState> getOldState() {
        return oldState.clone();
    }

    public EnumSet<WindowElementState> getNewState() {
        return newState.clone();
    }
}
