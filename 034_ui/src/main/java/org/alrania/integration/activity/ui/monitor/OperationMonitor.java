/*
 * Polls the server for one operation instance's log on a java.util.Timer and shows the entries in
 * a LogMonitor. When the server supports it, each tick also updates a progress tracker. Polling
 * stops by itself once the single returned log entry reports done, and listeners are then told the
 * outcome. start, stop and reset change the timer under one lock and fire a running property
 * change. A delete action lets the user remove the running operation from the server queue.
 */
package org.alrania.integration.activity.ui.monitor;

import com.google.common.base.Optional;

import java.awt.event.ActionEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JComponent;

import org.alrania.application.Application;
import org.alrania.application.errorlog.ErrorLog;
import org.alrania.application.log.ApplicationLog;
import org.alrania.application.ui.resources.ApplicationResources;
import org.alrania.application.worker.ApplicationWorker;
import org.alrania.integration.activity.client.log.LogStatus;
import org.alrania.integration.activity.client.log.OperationLogEntry;
import org.alrania.integration.activity.serverapi.log.GetOperationLogCallback;
import org.alrania.integration.activity.serverapi.log.OperationLogRequest;
import org.alrania.integration.activity.serverapi.queue.DeleteQueueEntriesCallback;
import org.alrania.ui.Empty;
import org.alrania.ui.UiCanvas;
import org.alrania.ui.UiProvider;
import org.alrania.ui.action.ActionUtils;
import org.alrania.ui.layout.BorderLayoutBuilder;

@SuppressWarnings("serial")
public final class OperationMonitor implements UiProvider {

    /**
     * Time between polls; the first poll runs at once because the schedule delay is zero.
     */
    private static final long INTERVAL_IN_MILLIS = 2500;
    public static final String RUNNING_PROPERTY = "running";

    private final OperationMonitorApis serverApis;
    private final DeleteQueueAction deleteQueueAction;
    private final LogMonitor logMonitor;
    private final ProgressTracker progressTracker;
    /**
     * Null while not polling; read and written only under lock.
     */
    private Timer timer;
    private final PropertyChangeSupport changeSupport;
    /**
     * Copy-on-write, so the callback can iterate while listeners are added or removed from other
     * threads.
     */
    private final List<OperationMonitorListener> listeners;
    private volatile boolean hideProgressTrackerWhenDone = true;
    private final Object lock;

    public OperationMonitor(OperationMonitorApis serverApis) {
        this.deleteQueueAction = new DeleteQueueAction();
        this.listeners = new CopyOnWriteArrayList<OperationMonitorListener>();
        this.logMonitor = new LogMonitor();
        this.lock = new Object();
        this.serverApis = serverApis;
        // The tracker exists only when a progress provider was supplied; otherwise it stays null
        // and every tracker step is skipped.
        this.progressTracker = serverApis.isProgressTrackingSupported() ?
                new ProgressTracker(serverApis.getProgressProvider()) : null;
        changeSupport = new PropertyChangeSupport(this);
    }

    public void addListener(OperationMonitorListener listener) {
        listeners.add(listener);
    }

    public void removeListener(OperationMonitorListener listener) {
        listeners.remove(listener);
    }

    public Action getDeleteQueueAction() {
        return deleteQueueAction;
    }

    public void setHideProgressTrackerWhenDone(boolean hideWhenDone) {
        this.hideProgressTrackerWhenDone = hideWhenDone;
    }

    public void stop() {
        synchronized (lock) {
            // A null timer means polling has already stopped, so a second stop fires no event and
            // leaves the delete action alone.
            if (timer != null) {
                // Cancelling prevents further runs, but a task already running still finishes.
                timer.cancel();
                timer = null;
                stopProgressMonitor();
                // Disables the delete button once polling ends.
                deleteQueueAction.setDone();
                // Old and new values differ, so listeners always get this true-to-false change.
                changeSupport.firePropertyChange(RUNNING_PROPERTY, true, false);
            }
        }
    }

    private void stopProgressMonitor() {
        if (progressTracker != null) {
            progressTracker.stop();
            if (hideProgressTrackerWhenDone)
                progressTracker.setVisible(false);
        }
    }

    public void start(long opInstanceId) {
        synchronized (lock) {
            // Cancelling the old timer first leaves only one task polling at a time.
            if (timer != null)
                timer.cancel();
            timer = new Timer();
            // Each start makes a new task and callback, so the done flag always begins false for
            // the new instance.
            timer.schedule(new RefreshTask(opInstanceId), 0, INTERVAL_IN_MILLIS);
            changeSupport.firePropertyChange(RUNNING_PROPERTY, false, true);
            // Enables the delete button for this instance.
            deleteQueueAction.reset(opInstanceId);
            showProgressTracker();
        }
    }

    private void showProgressTracker() {
        if (progressTracker != null) {
            progressTracker.setVisible(true);
        }
    }

    public void reset(long opInstanceId) {
        // Java monitors are reentrant, so stop and start can take the same lock again here, and no
        // other start or stop can run between them.
        synchronized (lock) {
            stop();
            resetMonitors();
            start(opInstanceId);
        }
    }

    private void resetMonitors() {
        logMonitor.reset();
        if (progressTracker != null) {
            progressTracker.reset();
        }
    }

    @Override
    public void decorate(UiCanvas canvas) {
        BorderLayoutBuilder builder = new BorderLayoutBuilder();
        builder.north(logMonitor);
        ProgressTracker progressMonitor = getProgressMonitor();
        if (progressMonitor != null) {
            // The tracker goes below the log table, inside a 2-pixel empty border.
            JComponent component = BorderLayoutBuilder.fillWith(progressMonitor);
            component.setBorder(Empty.border(2));
            builder.south(component);
        }
        builder.decorate(canvas);
    }

    private ProgressTracker getProgressMonitor() {
        synchronized (lock) {
            return progressTracker;
        }
    }

    @Override
    public void requestFocus() {}

    public void addRunningListener(PropertyChangeListener listener) {
        changeSupport.addPropertyChangeListener(RUNNING_PROPERTY, listener);
    }

    public void removeRunningListener(PropertyChangeListener listener) {
        changeSupport.removePropertyChangeListener(RUNNING_PROPERTY, listener);
    }

    /**
     * On each tick the task asks for the log, updates progress unless the operation is already
     * done, and stops the monitor once the callback has marked it done.
     */
    private class RefreshTask extends TimerTask {

        private final long opInstanceId;
        /**
         * One callback lives as long as the task, so its done flag carries over from one tick to
         * the next.
         */
        private final RefreshLogCallback logCallback;
        private final OperationLogRequest logRequest;

        public RefreshTask(long opInstanceId) {
            this.opInstanceId = opInstanceId;
            this.logCallback = new RefreshLogCallback(opInstanceId);
            this.logRequest = new OperationLogRequest();
            logRequest.opInstanceId = opInstanceId;
        }

        @Override
        public void run() {
            queryLog();
            updateProgress();
            checkAutoStop();
        }

        private void updateProgress() {
            if (logCallback.isDone())
                return;
            ProgressTracker progressMonitor = getProgressMonitor();
            if (progressMonitor != null)
                progressMonitor.update(opInstanceId);
        }

        private void queryLog() {
            serverApis.getLog(logRequest, logCallback);
        }

        private void checkAutoStop() {
            if (logCallback.isDone())
                stop();
        }
    }

    private class RefreshLogCallback implements GetOperationLogCallback {

        private final long opInstanceId;
        /**
         * Volatile because the callback sets it and the timer thread reads it.
         */
        private volatile boolean done;

        public RefreshLogCallback(long opInstanceId) {
            this.opInstanceId = opInstanceId;
        }

        public boolean isDone() {
            return done;
        }

        @Override
        public void logWasRetrieved(List<OperationLogEntry> entries) {
            // The table is updated before the done check, so the final status is shown too.
            logMonitor.update(entries);
            checkIfDone(entries);
        }

        private void checkIfDone(List<OperationLogEntry> entries) {
            // Exactly one entry is expected. For example, one entry whose status is done sets done
            // and passes its name and status to listeners; zero or two entries are logged, count
            // as done, and listeners get an empty name and an absent status.
            if (entries.size() == 1) {
                OperationLogEntry entry = entries.get(0);
                LogStatus logStatus = entry.getLogStatus();
                done = logStatus.isDone();
                if (done)
                    notifyListeners(entry.getOperationName(), Optional.of(logStatus));
            } else {
                ApplicationLog.getMainLogger()
                        .info("Unexpected number of log entries returned in progress tracking: " + entries.size());
                done = true;
                notifyListeners("", Optional.<LogStatus>absent());
            }
        }

        private void notifyListeners(String operationName, Optional<LogStatus> optionalLogStatus) {
            for (OperationMonitorListener listener : listeners)
                listener.operationCompleted(operationName, opInstanceId, optionalLogStatus);
        }

        @Override
        public void cancelled() {
            // A cancelled request ends polling.
            stop();
        }

        @Override
        public void caught(Throwable caught) {
            // errors are ignored; the timer keeps polling
        }
    }

    /**
     * Removes the monitored instance from the server queue. It is enabled only when polling has
     * not ended, no removal is in progress, and an instance id of zero or more is set.
     */
    private class DeleteQueueAction extends AbstractAction {

        /**
         * These fields are volatile because worker-thread callbacks write them while the event
         * thread reads them.
         */
        private volatile boolean working;
        private volatile long opInstanceId;
        private volatile boolean done;

        public DeleteQueueAction() {
            super(null, ApplicationResources.ICONS.getIcon("Stop.16"));
            // Minus one fails the enabled check, so the action stays disabled until reset gives it
            // an id.
            opInstanceId = -1; // invalid
            putValue(SHORT_DESCRIPTION, "Stop the operation by removing it " +
                    "from the queue");
            setEnabled(false);
        }

        public void reset(long opInstanceId) {
            this.opInstanceId = opInstanceId;
            this.done = false;
            checkEnabledState();
        }

        public void setDone() {
            done = true;
            checkEnabledState();
        }

        private void checkEnabledState() {
            // For example, after reset(42) with no removal running it is enabled; a click sets
            // working and disables it until a callback clears working.
            ActionUtils.setEnabledSafely(this, !done && !working && opInstanceId >= 0);
        }

        @Override
        public void actionPerformed(ActionEvent event) {
            working = true;
            // Disabled at once so a second click cannot send a second request while the first is
            // pending.
            setEnabled(false);
            // The server call runs on the application worker, so the event thread is not held up.
            Application.getWorker().submitForParallel(new ApplicationWorker.SafeRunnable() {
                @Override
                public void run() {
                    serverApis.cancelOperation(opInstanceId, new DeleteQueueEntriesCallback() {
                        @Override
                        public void caught(Throwable caught) {
                            // Every outcome clears working and rechecks the enabled state; a
                            // failure is also reported to the error log.
                            done();
                            ErrorLog.attention(OperationMonitor.class,
                                    "Could not remove the operation from the queue.", caught);
                        }

                        private void done() {
                            working = false;
                            checkEnabledState();
                        }

                        @Override
                        public void cancelled() {
                            done();
                        }

                        @Override
                        public void entriesWereDeleted(long[] deletedIds) {
                            done();
                        }
                    });
                }
            });
        }
    }
}
