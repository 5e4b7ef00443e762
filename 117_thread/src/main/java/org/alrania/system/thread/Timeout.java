/*
 * Wraps an optional TimeDuration and applies it to blocking calls on locks, conditions, latches,
 * futures and executors. A null duration means waiting without limit; only INFINITE is built with
 * null, since every factory goes through a non-null TimeDuration, so the code tests for infinity
 * by identity. Each waiting method picks the untimed call for INFINITE and otherwise passes the
 * stored value and unit to the timed call, e.g. Timeout.seconds(5).tryLock(lock) calls
 * lock.tryLock(5, SECONDS).
 */
package org.alrania.system.thread;

import com.google.common.base.Objects;
import com.google.common.base.Preconditions;

import java.io.Serializable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;
import java.util.concurrent.locks.Lock;

public final class Timeout implements Serializable {

    /**
     * The sole instance with a null duration; readResolve keeps it unique.
     */
    public static final Timeout INFINITE = new Timeout(null);

    public static Timeout fromDuration(final TimeDuration duration) {
        return new Timeout(Preconditions.checkNotNull(duration));
    }

    public static Timeout create(final long timeout, final TimeUnit unit) {
        // Builds a finite timeout; the value goes through the same checks as the TimeDuration
        // constructor.
        return new Timeout(new TimeDuration(timeout, unit));
    }

    public static Timeout milliseconds(final long milliseconds) {
        return create(milliseconds, TimeUnit.MILLISECONDS);
    }

    public static Timeout seconds(final long seconds) {
        return create(seconds, TimeUnit.SECONDS);
    }

    private final TimeDuration duration;

    private Timeout(final TimeDuration duration) {
        this.duration = duration;
    }

    private Object readResolve() {
        // Deserialization would otherwise create a second null-duration object; replacing it with
        // INFINITE keeps the identity checks in the methods below working.
        return duration == null ? INFINITE : this;
    }

    @Override
    public int hashCode() {
        // INFINITE, having no duration, hashes to 0.
        return duration == null ? 0 : duration.hashCode();
    }

    @Override
    public boolean equals(final Object obj) {
        // identity
        if (obj == this) {
            return true;
        }
        // special case for infinite // since INFINITE.duration == null
        if (this == INFINITE) {
            // by construction there cannot be more than one infinite instance // so identity
            // check is valid
            return obj == INFINITE;
        } else if (obj instanceof Timeout) {
            final Timeout other = (Timeout) obj;
            // If other is INFINITE its duration is null, and TimeDuration.equals returns false for
            // null, so a finite timeout never equals INFINITE.
            return duration.equals(other.duration);
        }
        return false;
    }

    @Override
    public String toString() {
        final Objects.ToStringHelper helper = Objects.toStringHelper(this);
        if (this == INFINITE) {
            helper.addValue("INFINITE");
        } else {
            helper.add("duration", duration.getValue())
                .add("unit", duration.getUnit());
        }
        return helper.toString();
    }

    /* package */ void sleep() throws InterruptedException {
        // INFINITE has no duration to sleep for, so this fails with IllegalStateException instead
        // of a NullPointerException.
        Preconditions.checkState(this != INFINITE, "Cannot call sleep() on an INFINITE Timeout.");
        duration.sleep();
    }

    public boolean tryLock(final Lock lock) throws InterruptedException {
        if (this == INFINITE) {
            // Blocks until the lock is acquired, so the result is always true.
            lock.lock();
            return true;
        } else {
            return lock.tryLock(duration.getValue(), duration.getUnit());
        }
    }

    public boolean await(final java.util.concurrent.locks.Condition condition) throws InterruptedException {
        if (this == INFINITE) {
            condition.await();
            return true;
        } else {
            // False means the wait time elapsed before the condition was signalled.
            return condition.await(duration.getValue(), duration.getUnit());
        }
    }

    public boolean waitFor(final org.alrania.system.thread.Condition condition)
            throws InterruptedException {
        if (this == INFINITE) {
            condition.waitFor();
            return true;
        } else {
            return condition.waitFor(duration.getValue(), duration.getUnit());
        }
    }

    public boolean await(final CountDownLatch latch) throws InterruptedException {
        if (this == INFINITE) {
            latch.await();
            return true;
        } else {
            return latch.await(duration.getValue(), duration.getUnit());
        }
    }

    public <T> T getComputedValue(final Future<T> future)
            throws TimeoutException, ExecutionException, InterruptedException {
        if (this == INFINITE) {
            return future.get();
        } else {
            // A finite wait throws TimeoutException if the result isn't ready in time.
            return future.get(duration.getValue(), duration.getUnit());
        }
    }

    public boolean awaitTermination(final ExecutorService es) throws InterruptedException {
        if (this == INFINITE) {
            // no infinite wait is available, so wait the longest expressible time
            return es.awaitTermination(Long.MAX_VALUE, TimeUnit.DAYS);
        } else {
            // True only if the executor terminated within the duration.
            return es.awaitTermination(duration.getValue(), duration.getUnit());
        }
    }
}
