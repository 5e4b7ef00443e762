/*
 * Callbacks for changes to a debug session's state or to its parameters.
 */
package org.alrania.integration.debug.client.event;

import java.util.EventListener;

public interface DebugSessionListener extends EventListener {
    
    void sessionStateChanged(DebugSessionEvent e);
    
    void sessionParametersChanged(DebugSessionEvent e);
}
