/*
 * DefaultJobManager runs submitted UI jobs either on a single-thread executor, one at a time in
 * submission order, or on a cached thread pool, side by side. On submission it attaches every
 * global status listener to the job, sets its status to SUBMITTED, and wraps it. The wrapper
 * removes the job from the tracked set and the future map when run() returns or throws. Both
 * collections are guarded by lock. Cancelling first asks the job to cancel itself. For
 * interruptible jobs with a positive timeout, it also schedules a timer that interrupts the job's
 * thread if the job is still running after that delay.
 */
package org.alrania.application.ui.job;

import com.google.common.base.Preconditions;
import com.google.common.collect.Maps;

import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

final class DefaultJobManager implements UiJobManager {

    /**
     * Jobs currently submitted and not yet finished, guarded by lock.
     */
    private final Set<UiJob> jobs;
    /**
     * Future of each tracked job, used to interrupt it on a timed cancel, guarded by lock.
     */
    private final Map<UiJob, Future<?>> futures;
    private final ExecutorService sequentialService;	
    private final ExecutorService parallellService;
    /**
     * Copy-on-write, so listeners can be added or removed while prepareSubmittedJob iterates over
     * them.
     */
    private final List<JobStatusListener> globalStatusListeners;
    // a lock object
    private final Object lock;

    public DefaultJobManager() {
        lock = new Object();
        globalStatusListeners = new CopyOnWriteArrayList<JobStatusListener>();
        UiJobConsole.getConsole(this);
        jobs = new HashSet<UiJob>();
        futures = Maps.newHashMap();
        sequentialService = Executors.newSingleThreadExecutor();
        parallellService = Executors.newCachedThreadPool();
    }

    @Override
    public Future<?> submitForSequentialProcessing(final UiJob job) {
        Preconditions.checkState(!job.isRunning(), "job is already running");
        // Listeners are attached and the status set before the job reaches an executor.
        prepareSubmittedJob(job);
        Future<?> future;
        // Holding lock across submit and put means a job that finishes at once blocks in removeJob
        // until its future is stored. The entry is then removed, not left behind.
        synchronized (lock) {
            UiJobWrapper wrapper = new UiJobWrapper(job);
            jobs.add(job);
            future = submitSequentialImpl(wrapper);
            futures.put(job, future);
        }
        return future;
    }

    @Override
    public Future<?> submitForParallellProcessing(final UiJob job) {
        UiJobLogger.LOGGER.fine("Received job for parallell processing: [" + job.getName() + "]");
        Preconditions.checkState(!job.isRunning(), "job is already running");
        prepareSubmittedJob(job);
        Future<?> future;
        synchronized (lock) {
            UiJobWrapper wrapper = new UiJobWrapper(job);
            jobs.add(job);
            future = submitParallellImpl(wrapper, job.getName());
            futures.put(job, future);
        }
        return future;
    }

    @Override
    public boolean cancelJob(final UiJob job) {
        synchronized (lock) {
            if (!jobs.contains(job)) {
                return false;
            }
        }
        if (isCancelRequestEffective(job)) {
            cancelJobImpl(job);
            return true;
        }
        return false;
    }

    private static boolean isCancelRequestEffective(final UiJob job) {
        // Short-circuit order matters: job.cancel() is called only for a non-null job that is not
        // done and reports it can be cancelled.
        return job != null && !job.isDone() && job.canBeCancelled() && job.cancel();
    }

    private void cancelJobImpl(final UiJob job) {
        Future<?> future = getFutureForJob(job);
        // The future is null if the job finished and was removed after cancelJob's membership
        // check.
        if (future == null) {
            return;
        }
        long cancelTimeout = job.getCancelTimeout();
        boolean mayBeInterrupted = job.mayBeInterrupted();
        // For example, a timeout of 2000 on an interruptible job makes the timer call
        // future.cancel(true) after 2000 ms if the job is still running; a timeout of 0, or a job
        // that may not be interrupted, relies only on the job's own cancel().
        if (cancelTimeout > 0 && mayBeInterrupted) {
            CancelTask.schedule(job, future, cancelTimeout);
        }
    }

    private Future<?> getFutureForJob(final UiJob job) {
        synchronized (lock) {
            return futures.get(job);
        }
    }

    private static final class CancelTask extends TimerTask {
        private final UiJob job;
        private final Future<?> future;

        private CancelTask(final UiJob job, final Future<?> future) {
            super();
            this.job = job;
            this.future = future;
        }

        @Override
        public void run() {
            if (job.isRunning()) {
                future.cancel(true);
            }
        }

        public static void schedule(final UiJob job, final Future<?> future, final long timeout) {
            // Each timed cancel creates its own Timer, named after the job, for a single run.
            new Timer(job.getName()).schedule(new CancelTask(job, future), timeout);
        }
    }

    @Override
    public void addGlobalJobStatusListener(final JobStatusListener listener) {
        globalStatusListeners.add(listener);
    }

    @Override
    public void removeGlobalJobStatusListener(final JobStatusListener listener) {
        globalStatusListeners.remove(listener);
    }

    private void prepareSubmittedJob(final UiJob job) {
        for (JobStatusListener listener : globalStatusListeners) {
            job.addJobStatusListener(listener);
        }
        job.setStatus(JobStatus.SUBMITTED);
    }

    private void removeJob(final UiJob job) {
        synchronized (lock) {
            jobs.remove(job);
            futures.remove(job);
        }
    }

    private Future<?> submitSequentialImpl(final Runnable runnable) {
        UiJobLogger.LOGGER.fine("Passing job to sequential service");
        return sequentialService.submit(runnable);
    }

    private Future<?> submitParallellImpl(final Runnable runnable, final String jobName) {
        UiJobLogger.LOGGER.fine("Passing job to parallell service: [" + jobName + "]");
        return parallellService.submit(runnable);
    }

    private class UiJobWrapper implements Runnable {

        private final UiJob job;

        public UiJobWrapper(UiJob job) {
            this.job = job;
        }

        @Override
        public void run() {
            try {
                UiJobLogger.LOGGER.fine("Now starting the job [" +
                        job.getName() + "]");
                job.run();
            } finally {
                UiJobLogger.LOGGER.fine("The job [" + job.getName() + "] has completed");
                removeJob(job);
            }
        }
    }
}
