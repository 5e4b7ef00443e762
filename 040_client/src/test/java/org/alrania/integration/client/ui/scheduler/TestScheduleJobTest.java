/*
 * Checks that the scheduler's test jobs ask the TestScheduleProvider and hand its answer to the
 * result receiver. The Provider fake answers the id overload at once, with runs one minute apart
 * starting at the epoch, and fails the Schedule overload. A deployed-schedule job must therefore
 * deliver its runs. The local-schedule job's test expects no result at all.
 */
package org.alrania.integration.client.ui.scheduler;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import java.awt.EventQueue;
import java.util.Date;
import java.util.concurrent.TimeUnit;

import org.alrania.integration.client.scheduler.server.TestScheduleCallback;
import org.alrania.integration.client.scheduler.server.TestScheduleProvider;
import org.alrania.integration.data.entity.Schedule;
import org.alrania.integration.data.entity.id.ScheduleId;
import org.junit.Test;

public class TestScheduleJobTest {

    /** Answers with one run a minute for a deployed schedule, and fails for a local one. */
    private static final class Provider implements TestScheduleProvider {
        ScheduleId askedFor;
        int askedRuns;

        @Override
        public void testSchedule(ScheduleId id, int numberOfRuns, TestScheduleCallback callback) {
            askedFor = id;
            askedRuns = numberOfRuns;
            // For numberOfRuns 3 this builds Date(0), Date(60000) and Date(120000), the array the
            // first test expects.
            Date[] runs = new Date[numberOfRuns];
            for (int i = 0; i < numberOfRuns; i++) {
                runs[i] = new Date(60000L * i);
            }
            callback.testCompleted(runs);
        }

        @Override
        public void testSchedule(Schedule schedule, int numberOfRuns, TestScheduleCallback callback) {
            callback.caught(new Exception("schedule cannot be tested"));
        }
    }

    /**
     * A one-element array lets the receiver lambda in run assign the result; it stays null unless
     * the receiver is called.
     */
    private Date[][] received = new Date[1][];

    private void run(AbstractTestScheduleJob job) throws Exception {
        job.setResultReceiver(result -> received[0] = result);
        // Waits up to 5 seconds for the job, then posts an empty task with invokeAndWait. Any
        // receiver call already queued on the event thread has therefore run before the
        // assertions.
        job.submit().get(5, TimeUnit.SECONDS);
        EventQueue.invokeAndWait(() -> { });
    }

    @Test
    public void aDeployedScheduleIsTestedByItsIdAndItsRunsReachTheReceiver() throws Exception {
        Schedule schedule = new Schedule(new ScheduleId(), "Hourly");
        Provider provider = new Provider();
        TestDeployedScheduleJob job = new TestDeployedScheduleJob(schedule, provider);
        job.setNumberOfRuns(3);
        run(job);

        // assertSame requires the very ScheduleId object of the schedule to reach the provider,
        // not an equal copy.
        assertSame(schedule.getID(), provider.askedFor);
        assertEquals(3, provider.askedRuns);
        assertArrayEquals(new Date[] {new Date(0), new Date(60000), new Date(120000)}, received[0]);
    }

    @Test
    public void aFailedTestDeliversNoResult() throws Exception {
        run(new TestLocalScheduleJob(new Schedule(new ScheduleId(), "Hourly"), new Provider()));
        assertNull(received[0]);
    }
}
