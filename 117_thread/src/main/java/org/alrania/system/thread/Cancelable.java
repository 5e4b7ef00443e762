package org.alrania.system.thread;

/**
 * A job or request that another thread may ask to stop.
 */
public interface Cancelable {

    /**
     * Asks the job to stop. Returns whether the request was taken.
     */
    public boolean cancel();
}
