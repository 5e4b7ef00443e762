package org.alrania.integration.data.entity;

import org.alrania.system.callback.Receiver;

/**
 * Indicates that an entity can provide a ProcessFilter object.
 *
 */
public interface ProcessFilterProvider {
    /**
     * Registered receivers are handed ProcessFilter objects. removeMonitor detaches them.
     */
    void addMonitor(Receiver<ProcessFilter> listener);
    void removeMonitor(Receiver<ProcessFilter> listener);
}
