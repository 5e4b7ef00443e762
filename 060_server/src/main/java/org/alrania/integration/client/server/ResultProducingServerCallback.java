/*
 * Turns asynchronous callback outcomes into a blocking result: a one-shot latch is released by
 * set, caught or cancelled, and awaitResult then returns the value, rethrows the error or returns
 * absent.
 */
package org.alrania.integration.client.server;

import com.google.common.base.Optional;
import com.google.common.base.Preconditions;

import java.util.concurrent.CountDownLatch;

public abstract class ResultProducingServerCallback<T> implements ServerCallback {

    private final CountDownLatch latch = new CountDownLatch(1);
    private T result;
    private Exception error;

    public final Optional<T> awaitResult() throws Exception {
        try {
            latch.await();
            if (error != null) {
                // An error takes precedence over any result; a non-Exception Throwable was wrapped
                // in caught, so it arrives here as an Exception.
                throw error;
            }
            return Optional.fromNullable(result);
        } catch (final InterruptedException e) {
            // Restores the interrupt flag so callers can still see it, and reports no result.
            Thread.currentThread().interrupt();
            return Optional.absent();
        }
    }

    protected final void set(final T value) {
        result = Preconditions.checkNotNull(value, "result");
        latch.countDown();
    }

    @Override
    public final void caught(final Throwable t) {
        Preconditions.checkNotNull(t, "t");
        if (t instanceof Exception) {
            error = (Exception) t;
        } else {
            error = new Exception(t);
        }
        latch.countDown();
    }

    @Override
    public final void cancelled() {
        // will not have a result, makes awaitResult() unblock
        latch.countDown();
    }
}
