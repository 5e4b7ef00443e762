/*
 * Tracks submitted futures so they can all be cancelled at once, tolerating a job that reports
 * completion before it was registered. Both sets are only read or changed while holding lock.
 */
package org.alrania.system.thread;

import com.google.common.collect.Sets;

import java.util.Set;
import java.util.concurrent.Future;

public final class PendingFutures {

    private final Set<Future<?>> jobs = Sets.newHashSet();
    private final Set<Future<?>> alreadyRemoved = Sets.newHashSet();
    private final Object lock = new Object();

    public void addJob(final Future<?> future) {
        synchronized(lock) {
            // If jobDone already ran for this future, consume that record and don't register the
            // finished job.
            if (alreadyRemoved.remove(future)) {
                return;
            }
            jobs.add(future);
        }
    }

    public void jobDone(final Future<?> future) {
        synchronized(lock) {
            if (!jobs.remove(future)) {
                // Not registered yet: remember it so the later addJob for it is ignored.
                alreadyRemoved.add(future);
            }
        }
    }

    public void cancelAll() {
        synchronized(lock) {
            for (final Future<?> future : jobs) {
                // Passing true also interrupts a job that is already running.
                future.cancel(true);
            }
            jobs.clear();
            alreadyRemoved.clear();
        }
    }
}
