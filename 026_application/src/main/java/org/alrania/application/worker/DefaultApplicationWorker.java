package org.alrania.application.worker;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import org.alrania.application.errorlog.ErrorLog;
import org.alrania.lang.exception.ExceptionHandler;

/**
 * Default implementation of {@link ApplicationWorker}.
 * 
 * Executes submitted runnables in a separate thread.
 * 
 * A static thread is used to execute sequential tasks.
 * 
 * Parallel tasks are executed in threads, which are
 * started if no other threads are available.
 */
public final class DefaultApplicationWorker implements ApplicationWorker {

	/**
	 * Static, so all instances share one sequential thread and one parallel pool. Sequential jobs
	 * from every worker therefore run one at a time, in submission order.
	 */
	private static final ExecutorService singleThreadExecutor = Executors.newFixedThreadPool(1);
	private static final ExecutorService cachedThreadExecutor = Executors.newCachedThreadPool();
	
	@Override
	public synchronized Future<?> submitForSequential(final Runnable job) {
		return singleThreadExecutor.submit(new RunnableWrapper(job));
	}
	
	@Override
	public synchronized <T> Future<T> submitForSequential(Callable<T> callable) {
		return singleThreadExecutor.submit(new CallableWrapper<T>(callable));
	}
    
	@Override
	public synchronized Future<?> submitForParallel(final Runnable job) {
		// synchronized only orders submissions on this instance; the pools themselves are shared
		// by all instances.
		return cachedThreadExecutor.submit(new RunnableWrapper(job));
	}

	@Override
	public void submitForParallelAndWait(Runnable runnable, ExceptionHandler<Throwable> handler)
			throws InterruptedException {
		// The handler sees a runnable's exception only if it is not a SafeRunnable. A
		// SafeRunnable's exception is logged by the wrapper, and the future completes normally.
		Future<?> job = submitForParallel(runnable);
		try {
			job.get();
		} catch (ExecutionException e) {
			handler.caught(e.getCause());
		}
	}

	@Override
	public synchronized <T> Future<T> submitForParallel(Callable<T> callable) {
		return cachedThreadExecutor.submit(new CallableWrapper<T>(callable));
	}

	//--------------------------------------------------------------
	// Runners
	//--------------------------------------------------------------
	
	/**
	 * Runs the job. Exceptions thrown by a {@link SafeRunnable}
	 * are caught and logged; other exceptions propagate.
	 */
	private static class RunnableWrapper implements Runnable {
    	
        private final Runnable job;

		public RunnableWrapper(Runnable job) {
            this.job = job;
        }

		@Override
        public void run() {
            // Only SafeRunnable jobs are guarded; for other jobs the exception ends up in the
            // returned Future.
            if (job instanceof SafeRunnable) {
                runSafely();
            } else {
            	runNotSafely();
            }
		}

		/**
		 * Runs the job, letting any exception propagate.
		 */
		private void runNotSafely() {
			job.run();
		}
        
        /** Runs code and handles errors safely*/
        private void runSafely() {
            try {
            	runNotSafely();
            } catch (Throwable throwable) {
                // The error is logged with the original job, not the wrapper, as its source.
                new ExceptionGuard(job).uncaughtException(Thread.currentThread(), throwable);
            }
        }
	}
	
    /**
     * Delegates to the callable. Exceptions are left to be
     * reported through the returned {@code Future}.
     */
    private static class CallableWrapper<T> implements Callable<T> {
    	
        private final Callable<T> callable;

		public CallableWrapper(Callable<T> callable) {
			this.callable = callable;
		}

		@Override
		public T call() throws Exception {
			// No catch here: exceptions surface from Future.get as ExecutionException.
			return callable.call();
		}
	}

	//--------------------------------------------------------------
	// Exception guards and other run safety
	//--------------------------------------------------------------
	
	/**
	 * The default implementation logs all the exceptions.
	 */
	private static class ExceptionGuard implements Thread.UncaughtExceptionHandler {

		private final Object source;
		
		public ExceptionGuard(Object source) {
			this.source = source;
		}
		
		@Override
		public void uncaughtException(Thread t, Throwable e) {
			ErrorLog.attention(source, "An error occurred", e);
		}
	}
}
