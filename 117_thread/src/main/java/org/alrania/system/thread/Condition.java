/*
 * Abstracts a wait a thread can block on until it holds, untimed or timed with a success flag.
 */
package org.alrania.system.thread;

import java.util.concurrent.TimeUnit;

public interface Condition {

    /**
     * Never blocks: the untimed wait returns at once and the timed wait reports true for any
     * timeout.
     */
    public static final Condition ALWAYS_TRUE = new Condition() {

        @Override
        public void waitFor() throws InterruptedException {
        }

        @Override
        public boolean waitFor(final long timeout, final TimeUnit unit) throws InterruptedException {
            return true;
        }
    };

    public void waitFor() throws InterruptedException;

    public boolean waitFor(long timeout, TimeUnit unit) throws InterruptedException;
}
