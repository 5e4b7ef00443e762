/*
 * Event whose source is a debug session and which records a debugging state that is fixed when the
 * event is built.
 */
package org.alrania.integration.debug.client.event;

import java.util.EventObject;

import org.alrania.integration.debug.client.DebugSession;
import org.alrania.integration.debug.client.DebuggingState;

public final class DebugSessionEvent extends EventObject {

    private final DebuggingState state;

    public DebugSessionEvent(DebugSession session) {
        // Takes the session's current state at this moment, so later state changes do not alter
        // this event.
        this(session, session.getState());
    }

    public DebugSessionEvent(DebugSession session, DebuggingState state) {
        super(session);
        this.state = state;
    }
    
    @Override
    public DebugSession getSource() {
        return (DebugSession)super.getSource();
    }
    
    public final DebuggingState getState() {
        return state;
    }
}
