/*
 * Runs the subclass body through a final run. A stop request is only a flag that the running body
 * has to poll.
 */
package org.alrania.system.thread;

/**
 * A job that another thread may ask to stop. The job itself checks isStopping() while it runs
 * and ends early when it is set; stop() has no effect on a job that cannot be stopped.
 */
public abstract class AbstractInterruptible implements Runnable {

    /**
     * Volatile, so a stop set by one thread is seen by the thread running runImpl.
     */
    private volatile boolean stopping;

    @Override
    public final void run() {
        runImpl();
    }

    /**
     * Asks the job to stop. Returns false if the job cannot be stopped.
     */
    public final boolean stop() {
        if (!canBeStopped()) {
            return false;
        }
        // Once set, the flag is never cleared.
        stopping = true;
        return true;
    }

    public final boolean isStopping() {
        return stopping;
    }

    protected abstract boolean canBeStopped();

    protected abstract void runImpl();
}
