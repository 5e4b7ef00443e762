/*
 * Callbacks that report when debug sessions start and end on a service.
 */
package org.alrania.integration.debug.client.event;

import java.util.EventListener;

public interface DebugServiceListener extends EventListener {
    
    void newDebugSessionStarted(DebugServiceEvent e);
    
    void debugSessionEnded(DebugServiceEvent e);
}
