package org.alrania.integration.debug.client.event;

import java.util.EventObject;

import org.alrania.integration.debug.client.DebugService;
import org.alrania.integration.debug.client.DebugSession;

/**
 * Event carrying a debug service as its source and the session that started or ended on it.
 */
public final class DebugServiceEvent extends EventObject {

    private final DebugSession session;

    public DebugServiceEvent(DebugService service, DebugSession session) {
        super(service);
        this.session = session;
    }
    
    @Override
    public DebugService getSource() {
        // The cast holds because the only constructor takes a DebugService as the source.
        return (DebugService)super.getSource();
    }
    
    public final DebugSession getSession() {
        return session;
    }
}
