/*
 * Adapts a CountDownLatch to Condition, so the condition holds once the latch count reaches zero;
 * both waits delegate straight to the latch.
 */
package org.alrania.system.thread;

import com.google.common.base.Preconditions;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

public final class CountDownLatchCondition implements Condition {

    private final CountDownLatch latch;

    public CountDownLatchCondition(final CountDownLatch latch) {
        // Fails at construction on a null latch rather than at the first wait.
        this.latch = Preconditions.checkNotNull(latch);
    }

    @Override
    public void waitFor() throws InterruptedException {
        latch.await();
    }

    @Override
    public boolean waitFor(final long timeout, final TimeUnit unit) throws InterruptedException {
        // True if the count reached zero within the timeout, false if time ran out first.
        return latch.await(timeout, unit);
    }
}
