/*
 * Runs a supplier on the AWT event dispatch thread and hands its result to the caller. On the
 * event thread get calls the supplier directly; elsewhere BackgroundRunner blocks in invokeAndWait
 * until the supplier has run. Failures off the event thread go to the error handler if one is set,
 * and otherwise are rethrown from get.
 */
package org.alrania.ui;

import com.google.common.base.Preconditions;
import com.google.common.base.Supplier;
import com.google.common.base.Throwables;

import java.awt.EventQueue;
import java.lang.reflect.InvocationTargetException;

import org.alrania.lang.exception.ExceptionHandler;

public final class UiThreadSupplier<T> implements Supplier<T>
{
    private final Supplier<T> supplier;
    private ExceptionHandler<Throwable> errorHandler;
    /**
     * Guards errorHandler, which may be set from one thread and read from another.
     */
    private final Object lock;

    public static <E> UiThreadSupplier<E> wrap(Supplier<E> supplier)
    {
        return new UiThreadSupplier<E>(supplier);
    }

    public static <E> E call(Supplier<E> supplier)
    {
        return wrap(supplier).get();
    }

    public UiThreadSupplier(Supplier<T> supplier)
    {
        Preconditions.checkNotNull(supplier, "supplier");
        this.supplier = supplier;
        lock = new Object();
    }

    public void setErrorHandler(ExceptionHandler<Throwable> handler)
    {
        synchronized (lock) {
            errorHandler = handler;
        }
    }

    private ExceptionHandler<Throwable> getErrorHandler()
    {
        synchronized (lock) {
            return errorHandler;
        }
    }

    @Override
    public T get()
    {
        if (EventQueue.isDispatchThread()) {
            return supplier.get();
        } else {
            return getFromBackgroundThread();
        }
    }

    private T getFromBackgroundThread()
    {
        BackgroundRunner runner = new BackgroundRunner();
        runner.submit();
        return runner.get();
    }

    private class BackgroundRunner
    {
        private T value;
        private Throwable error;

        public void submit()
        {
            try {
                EventQueue.invokeAndWait(
                    new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            set(supplier.get());
                        }
                    }
                );
            } catch (InterruptedException ex) {
                Thread.currentThread().interrupt();
                handleError(ex);
            } catch (InvocationTargetException ex) {
                // Unwraps the supplier's own exception, so an IllegalStateException thrown on the
                // event thread reaches handleError as itself.
                handleError(ex.getTargetException());
            }
        }

        public T get()
        {
            // With a handler set, error stays null and get returns the value, which is null when
            // the supplier failed. Without one, Throwables.propagate rethrows unchecked errors
            // unchanged and wraps checked ones.
            if (error != null) {
                throw Throwables.propagate(error);
            }
            synchronized (this) {
                return value;
            }
        }

        /**
         * Synchronized together with the block in get, so a value written on the event thread is
         * visible to the caller.
         */
        private synchronized void set(T value)
        {
            this.value = value;
        }

        private void handleError(Throwable error)
        {
            ExceptionHandler<Throwable> errorHandler = getErrorHandler();
            if (errorHandler != null) {
                errorHandler.caught(error);
            } else {
                this.error = error;
            }
        }
    }
}
