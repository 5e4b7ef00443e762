/*
 * KongaSwingWorker splits SwingWorker's done() into three hooks. finished() always runs first.
 * Then, unless the worker was cancelled, onSuccess gets the result, or onFailure gets the
 * unwrapped cause of the failure. A failure is also written to ErrorLog at the configured level
 * unless logging was turned off, and the level starts at ErrorLevel.ATTENTION. Static helpers run
 * a Callable or Runnable in the background while holding a WaitService lock that is released in
 * finished().
 */
package org.alrania.application.ui.job;

import com.google.common.base.Optional;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;

import javax.swing.SwingWorker;

import org.alrania.application.errorlog.ErrorLevel;
import org.alrania.application.errorlog.ErrorLog;
import org.alrania.ui.wait.WaitLock;
import org.alrania.ui.wait.WaitService;

public abstract class KongaSwingWorker<T, V> extends SwingWorker<T, V> {

    private final Class<?> clientClass;
    /**
     * Passed to ErrorLog as-is and may be null when never set.
     */
    private volatile String errorMessage;
    private volatile Optional<ErrorLevel> logLevel;

    public KongaSwingWorker() {
        this(null);
    }

    public KongaSwingWorker(final Class<?> clientClass) {
        this.clientClass = clientClass;
        setLogLevel(ErrorLevel.ATTENTION);
    }

    public void setErrorMessage(final String errorMessage) {
        this.errorMessage = errorMessage;
    }

    public void setLogLevel(final ErrorLevel level) {
        logLevel = Optional.of(level);
    }

    public void doNotLogErrors() {
        logLevel = Optional.absent();
    }

    @Override
    protected final void done() {
        finished();
        // A cancelled worker gets neither onSuccess nor onFailure, but finished() has already run.
        if (isCancelled()) {
            return;
        }
        try {
            onSuccess(get());
        } catch (final InterruptedException e) {
            // done() runs after the task ends, so get() should not wait; if interrupted anyway,
            // the flag is restored and neither hook is called.
            Thread.currentThread().interrupt();
        } catch (final ExecutionException e) {
            onFailure(e.getCause());
            // Logged after onFailure, using the cause rather than the ExecutionException wrapper.
            logError(e);
        }
    }

    private void logError(final ExecutionException e) {
        if (logLevel.isPresent()) {
            ErrorLog.message(getClientClass(), logLevel.get(), errorMessage, e.getCause());
        }
    }

    private Class<?> getClientClass() {
        // Falls back to the runtime class, which for the anonymous workers here is the anonymous
        // subclass.
        return clientClass != null ? clientClass : getClass();
    }

    protected void finished() {
        // default empty
    }

    protected void onSuccess(final T result) {
        // default empty
    }

    protected void onFailure(final Throwable failure) {
        // default empty
    }

    public static void runCallable(final Callable<?> callable) {
        runCallableWhileWaiting(callable, WaitService.NONE);
    }

    /**
     * The wait starts before execute(); an exception from the task reaches no handler, since
     * onFailure is left empty, and is logged at ATTENTION.
     */
    public static void runCallableWhileWaiting(final Callable<?> task, final WaitService service) {
        final WaitLock waitLock = service.startWait();
        new KongaSwingWorker<Void, Void>() {
            @Override
            protected Void doInBackground() throws Exception {
                task.call();
                return null;
            }

            @Override
            protected void finished() {
                waitLock.release();
            }
        }.execute();
    }

    public static void runWhileWaiting(final Runnable task, final WaitService service) {
        runCallableWhileWaiting(new Callable<Void>() {
            @Override
            public Void call() {
                task.run();
                return null;
            }
        }, service);
    }
}
