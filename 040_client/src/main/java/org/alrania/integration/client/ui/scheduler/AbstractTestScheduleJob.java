/*
 * Runs a schedule test as a UI job whose result is the array of simulated run times. runImpl hands
 * the schedule, provider, callback and run count to the subclass's callServer, and the inner
 * Callback turns every outcome into the job's result: the run array on success, and null on
 * cancellation or on an error, which is also logged.
 */
package org.alrania.integration.client.ui.scheduler;

import java.util.Date;

import org.alrania.application.errorlog.ErrorLog;
import org.alrania.application.ui.job.ResultProducingUiJob;
import org.alrania.integration.client.scheduler.server.TestScheduleCallback;
import org.alrania.integration.client.scheduler.server.TestScheduleProvider;
import org.alrania.integration.data.entity.Schedule;

abstract class AbstractTestScheduleJob extends ResultProducingUiJob<Date[]> {
    private final Schedule schedule;
    private final TestScheduleProvider provider;
    private final Callback callback;

    private int numberOfRuns;

    protected AbstractTestScheduleJob(Schedule schedule, TestScheduleProvider provider) {
        super("Test Schedule");

        this.schedule = schedule;
        this.provider = provider;
        callback = new Callback();

        // Defaults to 10 runs; setNumberOfRuns must be called before the job runs, because runImpl
        // reads the field only at that point.
        numberOfRuns = 10;

        setBlockUntilDone(true);

        // The same Callback is registered as the uncaught-exception handler, so its caught method,
        // which logs and yields a null result, serves both for errors the provider reports and for
        // this handler role.
        setUncaughtExceptionHandler(callback);
    }

    public final void setNumberOfRuns(int numberOfRuns) {
        this.numberOfRuns = numberOfRuns;
    }

    @Override
    protected final void runImpl() throws InterruptedException {
        callServer(schedule, provider, callback, numberOfRuns);
    }

    protected abstract void callServer(Schedule schedule, TestScheduleProvider provider, TestScheduleCallback callback, int numberOfRuns);

    @Override
    protected final void onJobCancelled() {
        callback.cancelled();
    }

    private class Callback implements TestScheduleCallback {
        @Override
        public void testCompleted(Date[] runs) {
            resultWasComputed(runs);
        }

        public void cancelled() {
            resultWasComputed(null);
        }

        @Override
        public void caught(Throwable t) {
            ErrorLog.attention(AbstractTestScheduleJob.this.getClass(), "An error occurred while testing the schedule: " + t.getMessage(), t);
            resultWasComputed(null);
        }
    }
}
