/*
 * Computation pairs a producer Callable with a Receiver for its result and sends any Throwable to
 * an error handler. run() executes the pair at once on the calling thread. swingWorkerBuilder()
 * hands the same parts to a builder that runs the producer on a background thread and delivers the
 * outcome through KongaSwingWorker's done hooks. The builder copies the error handler current at
 * that moment, so later withErrorHandler calls on the Computation leave existing builders
 * unchanged. The builder reads the wait service and message when build() runs, but reads its
 * consumer, error handler and finish actions only when the worker completes.
 */
package org.alrania.application.ui.job;

import com.google.common.base.Preconditions;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.Future;

import javax.swing.SwingWorker;

import org.alrania.application.errorlog.ErrorLevel;
import org.alrania.application.ui.LoggingExceptionHandler;
import org.alrania.lang.exception.ExceptionHandler;
import org.alrania.system.callback.NoReceiver;
import org.alrania.system.callback.Receiver;
import org.alrania.ui.wait.MessageWaitService;
import org.alrania.ui.wait.WaitLock;
import org.alrania.ui.wait.WaitService;

public final class Computation<T> {
    private final Callable<T> producer;
    private final Receiver<? super T> consumer;

    public static <E> Computation<E> create(final Callable<E> callable) {
        // The result still goes to a receiver, here the one made by NoReceiver.create(), so run()
        // and the builder need no null checks.
        return create(callable, NoReceiver.<E> create());
    }

    public static <E> Computation<E> create(final Callable<E> callable, final Receiver<? super E> consumer) {
        return new Computation<E>(callable, consumer);
    }

    /**
     * Defaults to STANDARD_ERR and is volatile, so a handler set on one thread is seen by the
     * thread that later calls run().
     */
    private volatile ExceptionHandler<Throwable> errorHandler = ExceptionHandler.STANDARD_ERR;

    public Computation(final Callable<T> producer, final Receiver<? super T> consumer) {
        this.producer = producer;
        this.consumer = consumer;
    }

    public Computation<T> withErrorHandler(final ExceptionHandler<Throwable> handler) {
        errorHandler = Preconditions.checkNotNull(handler);
        return this;
    }

    /**
     * Runs on the calling thread and never rethrows. A Throwable from call() or from the
     * consumer's handle(), including an Error, goes to the error handler.
     */
    public void run() {
        try {
            final T result = producer.call();
            consumer.handle(result);
        } catch (final Throwable e) {
            errorHandler.caught(e);
        }
    }

    public SwingWorkerBuilder<T> swingWorkerBuilder() {
        return new SwingWorkerBuilder<T>(producer, consumer, errorHandler);
    }

    public static class SwingWorkerBuilder<V> {
        private final Callable<V> task;
        private final Receiver<? super V> consumer;
        private volatile ExceptionHandler<Throwable> errorHandler;
        /**
         * WaitService.NONE is the default, so startWait() and release() can be called without a
         * null check.
         */
        private volatile WaitService waitService = WaitService.NONE;
        private volatile String waitMessage;
        /**
         * Actions run in the order added, after the wait lock is released, whether the task
         * succeeded, failed or was cancelled.
         */
        private final List<Runnable> runWhenFinished = Collections.synchronizedList(new ArrayList<Runnable>());

        public SwingWorkerBuilder(final Callable<V> task, final Receiver<? super V> consumer,
                final ExceptionHandler<Throwable> errorHandler) {
            this.task = task;
            this.consumer = consumer;
            this.errorHandler = errorHandler;
        }

        public SwingWorkerBuilder<V> withErrorLog(final ErrorLevel level, final Object client) {
            return withErrorHandler(new LoggingExceptionHandler(client, level));
        }

        public SwingWorkerBuilder<V> withErrorHandler(final ExceptionHandler<Throwable> errorHandler) {
            this.errorHandler = errorHandler;
            return this;
        }

        public SwingWorkerBuilder<V> withWaitService(final WaitService service) {
            waitService = Preconditions.checkNotNull(service);
            return this;
        }

        /**
         * The message is shown only if the service is a MessageWaitService and the message is
         * neither null nor empty; otherwise the plain startWait() is used.
         */
        public SwingWorkerBuilder<V> withWaitMessage(final WaitService service, final String waitMessage) {
            waitService = Preconditions.checkNotNull(service);
            this.waitMessage = waitMessage;
            return this;
        }

        public SwingWorkerBuilder<V> runWhenFinished(final Runnable runnable) {
            runWhenFinished.add(Preconditions.checkNotNull(runnable));
            return this;
        }

        public SwingWorker<V, Void> build() {
            // The wait starts here, when build() is called, not when the worker executes, and is
            // released in finished().
            final WaitLock waitLock = startWait();
            final KongaSwingWorker<V, Void> worker = new KongaSwingWorker<V, Void>() {
                @Override
                protected V doInBackground() throws Exception {
                    return task.call();
                }

                @Override
                protected void onSuccess(final V result) {
                    consumer.handle(result);
                };

                @Override
                protected void onFailure(final Throwable e) {
                    errorHandler.caught(e);
                }

                @Override
                protected void finished() {
                    // KongaSwingWorker calls finished() before onSuccess or onFailure, so the lock
                    // is released and the finish actions run before the consumer or error handler
                    // sees the outcome.
                    waitLock.release();
                    for (final Runnable runnable : runWhenFinished) {
                        runnable.run();
                    }
                }
            };
            // Failures are reported only through errorHandler; the worker's own ErrorLog entry is
            // turned off.
            worker.doNotLogErrors();
            return worker;
        }

        private WaitLock startWait() {
            // For example, with message "Loading" and a MessageWaitService this calls
            // startWait("Loading"); with a null or empty message, or any other WaitService, it
            // falls through to startWait().
            if (!com.google.common.base.Strings.isNullOrEmpty(waitMessage) && waitService instanceof MessageWaitService) {
                return ((MessageWaitService) waitService).startWait(waitMessage);
            }
            return waitService.startWait();
        }

        public Future<V> buildAndExecute() {
            final SwingWorker<V, Void> worker = build();
            worker.execute();
            return worker;
        }
    }
}
