package org.alrania.integration.data.entity;

/**
 * ProcessFilterListener is notified when a ProcessFilter changes
 */
public interface ProcessFilterListener {
    /**
     * Called from update() after the rebuilt filter differs from the previous one.
     */
    void filterChanged(ProcessFilter filter);
}
