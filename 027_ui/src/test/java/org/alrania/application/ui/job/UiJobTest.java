/*
 * Runs UiJob subclasses directly on the test thread and checks their final status. A job cancelled
 * before run ends with CANCEL, and a blocking job whose body throws ends with ERROR and keeps the
 * thrown exception.
 */
package org.alrania.application.ui.job;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/**
 * The final status of a job run directly, as its job manager runs it.
 */
public class UiJobTest {

    @Test
    public void jobCancelledBeforeItStartsEndsCancelled() {
        UiJob job = new UiJob("cancelled") {
            @Override
            protected void runImpl() {
            }
        };
        job.cancel();
        job.run();
        assertEquals(JobStatus.CANCEL, job.getStatus());
    }

    @Test
    public void blockingJobThatFailsEndsInError() {
        UiJob job = new UiJob("failing") {
            @Override
            protected void runImpl() {
                throw new IllegalStateException("failed");
            }
        };
        job.setBlockUntilDone(true);
        // An empty handler is installed, yet the job still returns the exception from
        // getUncaughtException.
        job.setUncaughtExceptionHandler(t -> { });
        job.run();
        assertEquals(JobStatus.ERROR, job.getStatus());
        assertEquals("failed", job.getUncaughtException().getMessage());
    }
}
