/*
 * Tests Timeout waiting on a latch, its equality by stored value and unit, and that deserializing
 * INFINITE gives back the same instance. It also checks that zero durations are rejected and that
 * PendingFutures.cancelAll leaves out futures reported done before they were added.
 */
package org.alrania.system.thread;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.FutureTask;

import org.junit.Test;

public class TimeoutTest {

    @Test
    public void timedWaitEndsUnmetAndInfiniteWaitSeesTheCondition() throws Exception {
        CountDownLatch latch = new CountDownLatch(1);
        Condition condition = new CountDownLatchCondition(latch);

        // The latch has not been counted down, so the 20 ms wait ends with false.
        assertFalse(Timeout.milliseconds(20).waitFor(condition));
        latch.countDown();
        // Once the latch is open, both the infinite wait and the timed wait return true.
        assertTrue(Timeout.INFINITE.waitFor(condition));
        assertTrue(Timeout.seconds(1).waitFor(condition));
    }

    @Test
    public void equalityComparesValueAndUnitAsStored() {
        assertEquals(Timeout.seconds(1), TimeDuration.seconds(1).toTimeout());
        // One second and 1000 ms are not equal, because the unit as stored is compared, not the
        // total length.
        assertNotEquals(Timeout.seconds(1), Timeout.milliseconds(1000));
        assertNotEquals(Timeout.INFINITE, Timeout.seconds(1));
    }

    @Test
    public void deserializedInfiniteIsTheSingleton() throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        ObjectOutputStream out = new ObjectOutputStream(bytes);
        out.writeObject(Timeout.INFINITE);
        out.close();
        Object copy = new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray())).readObject();
        // Deserializing must return the same INFINITE instance, so comparing against it with ==
        // still holds afterwards.
        assertSame(Timeout.INFINITE, copy);
    }

    @Test(expected = IllegalArgumentException.class)
    public void durationMustBePositive() {
        Timeout.milliseconds(0);
    }

    @Test
    public void cancelAllSkipsFuturesDoneBeforeTheyWereAdded() {
        PendingFutures pending = new PendingFutures();
        FutureTask<Void> early = new FutureTask<Void>(Runnables.NO_OP, null);
        FutureTask<Void> running = new FutureTask<Void>(Runnables.NO_OP, null);
        // Early is reported done before it is added and never actually runs. PendingFutures' own
        // record is what spares it from cancelAll.
        pending.jobDone(early);
        pending.addJob(early);
        pending.addJob(running);

        pending.cancelAll();

        assertFalse(early.isCancelled());
        assertTrue(running.isCancelled());
    }
}
