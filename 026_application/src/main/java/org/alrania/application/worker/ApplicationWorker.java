package org.alrania.application.worker;

import java.util.concurrent.Callable;
import java.util.concurrent.Future;

import org.alrania.lang.exception.ExceptionHandler;

/**
 * Application worker interface.
 * 
 * To execute an application task,
 * its runnable should be submitted
 * to the ApplicationWorker.
 */
public interface ApplicationWorker {
	
	//--------------------------------------------------------------
	// Sequential applications
	//--------------------------------------------------------------
	
	/**
	 * Submits a {@link Runnable} to be executed sequentially.
	 * The runnable will be executed asynchronously in a separate
	 * thread.
	 * 
	 * The worker is shared among multiple tasks, which are
	 * executed in the order they were submitted. As such it
	 * should be used e.g. for memory intensive, but short jobs.
	 * Jobs that can block for a long time are better submitted
	 * using {@link #submitForParallel(Runnable)}.
	 * 
	 * The worker does not guarantee whether Interruption is supported.
	 * 
	 * @param runnable - Executed in a separate thread
	 * 
	 * @return Future that's marked complete when run() completes
	 */
	public Future<?> submitForSequential(Runnable runnable);
	
	
	/**
	 * Submits a {@link Callable} to be executed sequentially.
	 * The callable will be executed asynchronously in a separate
	 * thread.
	 * 
	 * The worker is shared among multiple tasks, which are
	 * executed in the order they were submitted. As such it
	 * should be used e.g. for memory intensive, but short jobs.
	 * Jobs that can block for a long time are better submitted
	 * using {@link #submitForParallel(Callable)}.
	 * 
	 * The worker does not guarantee whether Interruption is supported.
	 * 
	 * @param callable - Executed in a separate thread
	 * @return Future that holds the value returned by call()
	 */
	public <T> Future<T> submitForSequential(Callable<T> callable);
	
	//--------------------------------------------------------------
	// Parallel applications
	//--------------------------------------------------------------

	/**
	 * Submits a {@link Runnable} to be executed in parallel.
	 * The runnable will be executed asynchronously in a separate
	 * thread. If it blocks, it needs to be prepared to handle
	 * {@link InterruptedException}, in which case it should stop.
	 * 
	 * Jobs that should be executed in the order they were submitted,
	 * and are memory intensive, but run quickly, should be submitted
	 * using {@link #submitForSequential(Runnable)}.
	 * 
	 * The worker does not guarantee whether Interruption is supported.
	 * 
	 * @param runnable
	 * @return Future that's marked complete when run() completes
	 */
	public Future<?> submitForParallel(Runnable runnable);

	/**
	 * Submits a {@link Runnable} to be executed in parallel and waits
	 * until it completes. An exception thrown by the runnable is
	 * passed to the handler.
	 * @see #submitForParallel(Runnable)
	 * @throws InterruptedException if the current thread is interrupted while waiting
	 */
	public void submitForParallelAndWait(Runnable runnable, ExceptionHandler<Throwable> handler) throws InterruptedException;
	
	/**
	 * Submits a {@link Callable} to be executed in parallel.
	 * The callable will be executed asynchronously in a separate
	 * thread. If it blocks, it needs to be prepared to handle
	 * {@link InterruptedException}, in which case it should stop 
	 * and throw it.
	 * 
	 * Jobs that should be executed in the order they were submitted,
	 * and are memory intensive, but run quickly, should be submitted
	 * using {@link #submitForSequential(Callable)}.
	 * 
	 * @param callable
	 * @return Future that holds the value returned by call()
	 */
	public <T> Future<T> submitForParallel(Callable<T> callable);

	//--------------------------------------------------------------
	// Execution guards
	//--------------------------------------------------------------

	/**
	 * Guarantees that the exceptions thrown by {@link Runnable}'s run()
	 * are handled safely by the worker.
	 */
	public interface Guard {
		
		/**
		 * The returned wrapper is what DefaultApplicationWorker recognizes. It catches and logs
		 * exceptions only from runnables of this type.
		 */
		public SafeRunnable protect(Runnable runnable);
	}
	
	/**
	 * Runnables should be submitted to this worker wrapped 
	 * by {@link Guard#protect(Runnable)}. Exceptions thrown by
	 * such runnables are caught and handled by the worker.
	 */
	public interface SafeRunnable extends Runnable {}
	
	/**
	 * An implementation of the {@code Guard} interface which simply wraps
	 * the runnable in a {@link SafeRunnable} implementation.
	 * 
	 * The default worker catches the exceptions thrown by
	 * such a runnable and logs them.
	 */
	public static final Guard GUARD = new Guard() {
		
		@Override
		public SafeRunnable protect(final Runnable runnable) {
			// Nothing is caught here. The SafeRunnable marker type alone tells a worker to catch
			// and handle this runnable's exceptions.
			return new SafeRunnable() {

				@Override
				public void run() {
					// Exceptions still propagate out of this call; handling is left to the worker
					// that runs it.
					runnable.run();
				}
			};
		}
	};
}
