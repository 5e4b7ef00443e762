/*
 * Base class for a named background task that reports to progress monitors and status listeners. A
 * caller configures the job, and submit() hands it to the application's job manager for sequential
 * or parallel processing. One execution through run() marks the job running and announces the
 * start. It then calls the subclass's runImpl() directly or on the application worker, runs
 * completed() on the Swing event thread, and settles the final status. Finally it notifies and
 * detaches every monitor and listener. The flags, message and completion level are guarded by
 * lock, and status has its own statusLock. cancel() can be called from any thread and only takes
 * effect before the job is done.
 */
package org.alrania.application.ui.job;

import java.awt.EventQueue;
import java.lang.reflect.InvocationTargetException;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Future;

import org.alrania.application.Application;
import org.alrania.application.ui.ApplicationUi;
import org.alrania.application.ui.LoggingExceptionHandler;
import org.alrania.lang.Intervals;
import org.alrania.lang.exception.ExceptionHandler;
import org.alrania.system.thread.Cancelable;
import org.alrania.ui.wait.WaitLock;
import org.alrania.ui.wait.WaitService;

public abstract class UiJob implements Cancelable {
    
    /**
     * Initial completion level, and the lower bound passed to Intervals.valueWithin.
     */
    public static final int UNDEFINED_COMPLETION = -1;
    
    private final String name;
    private boolean mayBeInterrupted;
    private boolean canBeCancelled;
    /**
     * Set to 250 by the constructor; this class only stores it and returns it through
     * getCancelTimeout.
     */
    private long cancelTimeout;
    private int completionLevel = UNDEFINED_COMPLETION;
    private boolean isRunning;
    private boolean isCancelled;
    private boolean isDone;
    private String message;
    private long startTime;
    private long endTime;
    private ExceptionHandler<Throwable> uncaughtExceptionHandler;
    private Throwable uncaughtException;
    /**
     * Guards the run flags, message and completion level. cancel() and postJobCleanup() hold it
     * for their whole update, so readers see their changes together.
     */
    private final Object lock = new Object();
    /**
     * Volatile because these flags are set by the configuring thread and read later in submit()
     * and callRunImpl(), possibly on another thread.
     */
    private volatile boolean exclusive;
    private volatile boolean blockUntilDone;
    private boolean useProgressDialog;
    /**
     * Stays -1 until setUseProgressDialog(int) stores a delay, and is passed unchanged to the
     * dialog factory.
     */
    private int progressDialogDelay= -1;

    /**
     * Copy-on-write lists let the notification loops run while other threads add or remove
     * entries, without ConcurrentModificationException. Both lists are emptied once the job ends.
     */
    private final List<UiJobProgressMonitor> monitors;
    private final List<JobStatusListener> statusListeners;
    /**
     * Null until run() sets RUNNING or cancel() sets CANCEL, so getStatus() returns null for a job
     * that was never started or cancelled.
     */
    private JobStatus status;
    /**
     * Separate from lock so setStatus can be called while lock is held, as cancel() does, and
     * listeners are fired after statusLock is released.
     */
    private final Object statusLock = new Object();

    protected UiJob(String name) {
        this.name = name;
        this.monitors = new CopyOnWriteArrayList<UiJobProgressMonitor>();
        this.statusListeners = new CopyOnWriteArrayList<JobStatusListener>();
        this.canBeCancelled = true;
        this.mayBeInterrupted = true;
        this.cancelTimeout = 250;
    }
    
    /**
     * Submits the job to the application's job manager, first adding a progress
     * dialog as a progress monitor if one was requested.
     *
     * @return the future of the submitted job
     */
    public final Future<?> submit() {
        final UiJobManager jobManager = ApplicationUi.getJobManager();
        // The dialog is added before submission so it is already in the monitor list when run()
        // sends started().
        if (useProgressDialog) {
            createProgressMonitorDialog();
        }
        if (exclusive) {
            return jobManager.submitForSequentialProcessing(this);
        }
        return jobManager.submitForParallellProcessing(this);
    }

    private void createProgressMonitorDialog() {
        
        addProgressMonitor(
                UiJobProgressMonitorDialog.createDisplayer(this, progressDialogDelay));
    }

    /**
     * Submits the job, letting the given wait service show a wait indication
     * while the job is running.
     *
     * @param waitService
     * @param timeout the delay passed to the wait service
     */
    public final void submit(WaitService waitService, int timeout) {
        // The wait listener is registered first so it is present when the job fires jobStarted;
        // waitWhileRunning throws once the job is running.
        waitWhileRunning(waitService, timeout);
        submit();
    }
    
    /**
     * Sets the blockUntilDone property.
     * If true, runImpl is executed on the application worker and the job waits
     * until it has finished; otherwise runImpl is called directly.
     * @param blockUntilDone
     */
    public final void setBlockUntilDone(boolean blockUntilDone) {
        this.blockUntilDone = blockUntilDone;
    }
    
    /**
     * Determines how the job is submitted to the job manager.
     * <p>
     * When true  : the job is submitted for sequential processing.
     * When false : the job is submitted for parallel processing.
     * @param exclusive
     */
    public final void setExclusive(boolean exclusive) {
        this.exclusive = exclusive;
    }
    
    /**
     * Makes a progress dialog be automatically created and added to the job when its submit() method is called.
     * @param delayMillis
     */
    public final void setUseProgressDialog(int delayMillis) {
        useProgressDialog = true;
        progressDialogDelay = delayMillis;
    }

    /**
     * Turns the automatic progress dialog on (with the delay set before, if any) or off.
     */
    public final void setUseProgressDialog(boolean use) {
        useProgressDialog = use;
    }

    public final String getName() {
        return name;
    }

    public final boolean isDone() {
        synchronized (lock) {
            return isDone;
        }
    }

    public final boolean canBeCancelled() {
        synchronized (lock) {
            return canBeCancelled;
        }
    }

    protected final void setCanBeCancelled(boolean flag) {
        synchronized (lock) {
            canBeCancelled = flag;
        }
        notifyMonitorsOnCanBeCancelled(flag);
    }

    @Override
    public final boolean cancel() {
        boolean cancelled = false;
        boolean executeCancelHook= false;
        synchronized (lock) {
            
            // Refused when cancellation is disallowed or the job has finished. canBeCancelled()
            // takes the same lock again, which Java's reentrant monitors allow.
            if (canBeCancelled() && !isDone) {
                
                // A repeated cancel still returns true, but it does not repeat the message, the
                // status change or the hook.
                if (!isCancelled) {
                    isCancelled = true;
                    executeCancelHook= true;
                    setMessage(UiJobMessages.CANCELLED);
                    setStatus(JobStatus.CANCEL);
                }
                
                cancelled = true;
            }
        }
        // The hook runs after lock is released, so an override does not run while holding it.
        if (executeCancelHook) {
            onJobCancelled();
        }
        return cancelled;
    }
    
    /**
     * Empty override point, called once, on the thread whose cancel() first succeeded.
     */
    protected void onJobCancelled() {
        
    }
    
    public final boolean isCancelled() {
        synchronized (lock) {
            return isCancelled;
        }
    }
    
    public final long getCancelTimeout() {
        return cancelTimeout;
    }
    
    protected final void setCancelTimeout(long millis) {
        cancelTimeout = millis;
    }

    public final boolean mayBeInterrupted() {
        synchronized (lock) {
            return mayBeInterrupted;
        }
    }

    protected final void setMayBeInterrupted(boolean flag) {
        synchronized (lock) {
            mayBeInterrupted = flag;
        }
    }

    public final String getMessage() {
        synchronized (lock) {
            return message;
        }
    }

    protected final void setMessage(String message) {
        synchronized (lock) {
            this.message = message;
        }
        // Monitors are notified after this method releases lock; when called from cancel(), the
        // caller still holds lock.
        notifyMonitorsOfNewMessage(message);
    }

    public final int getCompletionLevel() {
        synchronized (lock) {
            return completionLevel;
        }
    }

    /**
     * Sets the completion value
     * 
     * @param value completion value, kept within -1 (undefined) and 100
     */
    protected final void setCompletionValue(int value) {
        // Example: with the level already at 40, setCompletionValue(40) returns early and monitors
        // hear nothing, while 60 stores 60 and notifies them with lock held.
        int checked = Intervals.valueWithin(value, UNDEFINED_COMPLETION, 100);
        synchronized (lock) {
            if (checked == completionLevel) {
                return;
            }
            completionLevel = checked;
            notifyMonitorsOfNewCompletionLevel(completionLevel);
        }
    }

    private void notifyMonitorsOfNewCompletionLevel(int completionLevel) {
        for (UiJobProgressMonitor m : monitors) {
            m.setCompletionLevel(completionLevel);
        }
    }

    public final boolean isRunning() {
        synchronized (lock) {
            return isRunning;
        }
    }

    public final void waitWhileRunning(final WaitService waitService, final int timeout) {
        synchronized (lock) {
            // Refused once run() has set isRunning, because jobStarted would already have fired
            // and the wait would never begin.
            if (isRunning()) {
                throw new IllegalStateException("waitWhileRunning must be called before the job has started");
            }
            // The listener fires only for this run, because postJobCleanup clears every status
            // listener after jobEnded.
            addJobStatusListener(new JobStatusAdapter() {
                private WaitLock waitLock;

                @Override
                public void jobStarted(JobStatusChangedEvent event) {
                    // The lock is kept so jobEnded can release the same wait.
                    waitLock = waitService.startWait(timeout);
                }

                @Override
                public void jobEnded(JobStatusChangedEvent event) {
                    waitLock.release();
                }
            });
        }
    }

    public final long getElapsedTime() {
        // Before run() sets it, startTime is 0, so this returns the raw current clock value;
        // during a run it counts milliseconds since the start.
        return System.currentTimeMillis() - startTime;
    }

    public final long getFinalExecutionTime() {
        // Only meaningful after the job has ended; before that, endTime is 0 and the difference is
        // zero or negative.
        return endTime - startTime;
    }

    public final void setUncaughtExceptionHandler(ExceptionHandler<Throwable> h) {
        uncaughtExceptionHandler = h;
    }

    protected final Throwable getUncaughtException() {
        return uncaughtException;
    }

    /**
     * Package-private single execution. It runs on the caller's thread, except that runImpl may
     * move to the worker and completed() runs on the event thread.
     */
    final void run() {
        try {
            UiJobLogger.LOGGER.fine("Entered run() in the job [" + name + "]");
            synchronized (lock) {
                isRunning = true;
            }
            startTime = System.currentTimeMillis();
            // RUNNING is set before listeners and monitors are told of the start, so getStatus()
            // already reports it to them.
            setStatus(JobStatus.RUNNING);
            fireJobStarted();
            notifyMonitorsOnStart();
            callRunImpl();
            runCompletedOnUiThread();
            // Final status rules: with no cancel and no ERROR the job ends OK; a cancel that left
            // the status at RUNNING becomes CANCEL; an existing ERROR or CANCEL stays unchanged.
            if (isCancelled() == false && getStatus() != JobStatus.ERROR) {
                // never set OK if error occurred
                setStatus(JobStatus.OK);
            } else if (isCancelled() && getStatus() == JobStatus.RUNNING) {
                setStatus(JobStatus.CANCEL);
            }
        } catch (final InterruptedException ex) {
            // Restores the interrupt flag that catching the exception cleared, so the running
            // thread can still see it; the status is not changed here.
            Thread.currentThread().interrupt();
            System.err.println(ex.getMessage());
        } catch (Throwable t) {
            // Any other failure ends as ERROR. This covers runImpl in direct mode and any listener
            // or monitor callback.
            handleUncaughtException(t);
        } finally {
            // Cleanup runs on every exit path and holds lock, so isDone and the end notifications
            // follow even after an exception.
            synchronized (lock) {
                postJobCleanup();
            }
        }
    }

    private void callRunImpl() throws InterruptedException {
        // A job cancelled before it starts skips runImpl entirely, and its status stays as
        // cancel() set it.
        if (isCancelled()){ return; }
        if (blockUntilDone) {
            // Single-element arrays let the anonymous Runnable and handler pass results back to
            // this thread, because captured locals must be final.
            final InterruptedException[] interrupted = new InterruptedException[1];
            final Throwable[] failed = new Throwable[1];
            Runnable r = new Runnable() {
                public void run() {
                    try {
                        // Checked again on the worker, since the job may be cancelled while it
                        // waits to be scheduled there.
                        if (isCancelled() == false) {
                            runImpl();
                        }
                    } catch (InterruptedException e) {
                        interrupted[0] = e;
                    }
                }
            };
            // Exceptions other than InterruptedException go to the blocking error handler and
            // are kept, so the job ends with ERROR rather than OK.
            final ExceptionHandler<Throwable> handler = getBlockingErrorHandler();
            // Blocks until the worker has finished r. Failures other than InterruptedException
            // arrive through this handler, which records the throwable and forwards it.
            Application.getWorker().submitForParallelAndWait(r, new ExceptionHandler<Throwable>() {
                public void caught(Throwable t) {
                    failed[0] = t;
                    handler.caught(t);
                }
            });
            // Rethrown here so run() treats an interrupt on the worker like one on its own thread.
            if (interrupted[0] != null) {
                throw interrupted[0];
            }
            if (failed[0] != null) {
                uncaughtException = failed[0];
                // A failure after a cancel is reported as CANCEL and otherwise as ERROR; either
                // way run() will not set OK afterwards.
                setStatus(isCancelled() ? JobStatus.CANCEL : JobStatus.ERROR);
            }
        } 
        else {
            // In direct mode, exceptions from runImpl propagate to run(). It calls
            // uncaughtExceptionHandler only if one is set, with no logging fallback as in the
            // blocking path.
            runImpl();
        }
        
    }
    
    /**
     * When no handler was set, falls back to one that logs under this job's concrete class.
     */
    private ExceptionHandler<Throwable> getBlockingErrorHandler() {
        if (uncaughtExceptionHandler != null) {
            return uncaughtExceptionHandler;
        } 
        else {
            return new LoggingExceptionHandler(getClass(), "An unexpected error occurred");
        }
    }

    private void runCompletedOnUiThread() throws InterruptedException {
        try {
            // invokeAndWait blocks this thread until completed() has run on the event thread, so
            // the final status is set only afterwards.
            EventQueue.invokeAndWait(new Runnable() {
                public void run() {
                    completed();
                }
            });
        } catch (InvocationTargetException ite) {
            // An exception from completed() is printed and swallowed, so it does not turn the job
            // into ERROR.
            ite.printStackTrace();
        }
    }

    /**
     * Does the job's work. It runs on the application worker when blockUntilDone is set, and long
     * work can poll isCancelled() to stop early.
     */
    protected abstract void runImpl() throws InterruptedException;

    /**
     * Empty hook, run on the Swing event thread whenever callRunImpl returns normally; this
     * includes cancelled jobs and failures in blocking mode.
     */
    protected void completed() {
    }

    private void notifyMonitorsOnStart() {
        UiJobLogger.LOGGER.fine("[" + name + "]: notifyMonitorsOnStart - number of monitors: " + monitors.size());
        // One-based counter used only in the log lines.
        int i = 1;
        for (UiJobProgressMonitor m : monitors) {
            UiJobLogger.LOGGER.fine("[" + name + "]: jobStarted sent to monitor #" + i + ": " + m.getClass().getName());
            m.started(this);
            i++;
        }
    }

    private void notifyMonitorsOnWhenDone() {
        UiJobLogger.LOGGER.fine("[" + name + "]: notifyMonitorsOnWhenDone - number of monitors: " + monitors.size());
        int i = 1;
        for (UiJobProgressMonitor m : monitors) {
            UiJobLogger.LOGGER.fine("[" + name + "]: jobEnded sent to monitor #" + i + ": " + m.getClass().getName());
            m.ended();
            i++;
        }
    }

    private void notifyMonitorsOnCanBeCancelled(boolean canBeCancelled) {
        UiJobLogger.LOGGER.fine("[" + name + "]: notifyMonitorsOnCanBeCancelled - number of monitors: " + monitors.size());
        int i = 1;
        for (UiJobProgressMonitor m : monitors) {
            UiJobLogger.LOGGER.fine("[" + name + "]: canBeCancelled flag sent to monitor #" + i + ": " + m.getClass().getName());
            m.setCanBeCancelled(canBeCancelled);
            i++;
        }
    }

    private void notifyMonitorsOfNewMessage(String message) {
        UiJobLogger.LOGGER.fine("[" + name + "]: notifyMonitorsOfNewMessage - number of monitors: " + monitors.size());
        int i = 1;
        for (UiJobProgressMonitor m : monitors) {
            UiJobLogger.LOGGER.fine("[" + name + "]: new message sent to monitor #" + i + ": " + m.getClass().getName());
            m.setMessage(message);
            i++;
        }
    }

    private void handleUncaughtException(Throwable t) {
        // Kept so subclasses can inspect the failure through getUncaughtException.
        this.uncaughtException = t;
        if (uncaughtExceptionHandler != null) {
            uncaughtExceptionHandler.caught(t);
        }
        setStatus(JobStatus.ERROR);
    }

    private void postJobCleanup() {
        // Runs with lock held. Listeners and monitors are notified before the lists are cleared,
        // so each hears the end once, and isDone makes addProgressMonitor refuse later monitors.
        isRunning = false;
        isDone = true;
        fireJobEnded();
        endTime = System.currentTimeMillis();
        notifyMonitorsOnWhenDone();
        // Clearing drops the references, so a finished job does not keep its monitors or listeners
        // alive.
        monitors.clear();
        statusListeners.clear();
    }

    public final void addJobStatusListener(JobStatusListener l) {
        statusListeners.add(l);
    }

    public final void removeJobStatusListener(JobStatusListener l) {
        statusListeners.remove(l);
    }

    public final void addProgressMonitor(UiJobProgressMonitor m) {
        synchronized (lock) {
            // A monitor added after the job ended is ignored without error, since it would never
            // receive ended().
            if (isDone() == false) {
                monitors.add(m);
            }
        }
    }

    public final void removeProgressMonitor(UiJobProgressMonitor m) {
        monitors.remove(m);
    }

    public final JobStatus getStatus() {
        synchronized(statusLock) {
            return status;
        }
    }

    protected final void setStatus(JobStatus status) {
        UiJobLogger.LOGGER.fine("[" + name + "] = setStatus --> " + status);
        // Null is rejected before locking, so once status leaves its initial null it always holds
        // a real value.
        if (status == null) {
            throw new NullPointerException("status");
        }
        synchronized (statusLock) {
            // Setting the current status again does nothing and fires nothing. For example,
            // callRunImpl setting CANCEL after cancel() already did so sends no second event.
            if (status == this.status) {
                return;
            }
            this.status = status;
        }
        // Fired after statusLock is released, so listeners can call getStatus without waiting.
        fireStatusChanged(status);
    }

    private void fireJobStarted() {
        if (statusListeners.isEmpty()) {
            return;
        }
        JobStatusChangedEvent event = new JobStatusChangedEvent(this, JobStatus.RUNNING);
        UiJobLogger.LOGGER.fine("[" + name + "]: fireJobStarted - number of listeners: " + statusListeners.size());
        int i = 1;
        for (JobStatusListener jsl : statusListeners) {
            UiJobLogger.LOGGER.fine("[" + name + "]: jobStarted sent to listener #" + i + ": " + jsl.getClass().getName());
            jsl.jobStarted(event);
            i++;
        }
        UiJobLogger.LOGGER.fine("[" + name + "]: fireJobStarted - done");
    }

    private void fireJobEnded() {
        if (statusListeners.isEmpty()) {
            return;
        }
        // The event carries the final status, read directly from the field.
        JobStatusChangedEvent event = new JobStatusChangedEvent(this, status);
        UiJobLogger.LOGGER.fine("[" + name + "]: fireJobEnded - number of listeners: " + statusListeners.size());
        int i = 1;
        for (JobStatusListener statusListener : statusListeners) {
            UiJobLogger.LOGGER.fine("[" + name + "]: jobEnded sent to listener #" + i + ": " + statusListener.getClass().getName());
            statusListener.jobEnded(event);
            i++;
        }
        UiJobLogger.LOGGER.fine("[" + name + "]: fireJobEnded - done");
    }

    private void fireStatusChanged(JobStatus newStatus) {
        if (statusListeners.isEmpty()) {
            return;
        }
        JobStatusChangedEvent event = new JobStatusChangedEvent(this, newStatus);
        UiJobLogger.LOGGER.fine("[" + name + "]: fireJobStatusChanged - new status: " + newStatus + " - number of listeners: " + statusListeners.size());
        int i = 1;
        for (JobStatusListener statusListener : statusListeners) {
            UiJobLogger.LOGGER.fine("[" + name + "]: jobStatusChanged sent to listener #" + i + ": " + statusListener.getClass().getName());
            statusListener.statusChanged(event);
            i++;
        }
    }
}
