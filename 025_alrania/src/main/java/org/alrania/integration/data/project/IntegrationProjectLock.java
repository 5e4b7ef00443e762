package org.alrania.integration.data.project;

import com.google.common.base.Preconditions;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.ReentrantLock;

/**
 * The centralized lock used to safely read and write bits of project data,
 * such as the contents of a KeyValueStore.
 */
public final class IntegrationProjectLock {

	/**
	 * One reentrant lock shared by every caller. A thread may acquire it repeatedly and must
	 * release it as many times.
	 */
	private static final LockImpl lock = new LockImpl();

	/**
	 * One worker thread, so acquireAndRun jobs run one at a time in submission order. The default
	 * thread factory makes a non-daemon thread.
	 */
	private static final Executor executor = Executors.newFixedThreadPool(1);

	/**
	 * Acquires the lock.
	 */
	public static void acquire() {
		lock.lock();
	}

	/**
	 * Acquires the lock within the given amount of time.
	 *
	 * @return true if the lock was acquired, false otherwise
	 */
	public static boolean acquireWithin(long value, TimeUnit unit) {
		try {
			// Returns false on timeout without holding the lock.
			return lock.tryLock(value, unit);
		}
		catch (InterruptedException e) {
			// Restores the interrupt status so callers can still see it; the lock counts as not
			// acquired.
			Thread.currentThread().interrupt();
			return false;
		}
	}

	/**
	 * Releases the lock.
	 */
	public static void release() {
		// Throws IllegalMonitorStateException if the current thread does not hold the lock.
		lock.unlock();
	}

	/**
	 * Returns whether the current thread is holding the lock.
	 *
	 * @return true if the current thread is holding the lock, false otherwise
	 */
	public static boolean hasLock() {
		// getOwner is null while the lock is free, so this is then false.
		return lock.getOwner() == Thread.currentThread();
	}

	/**
	 * Asserts that the current thread is holding the lock, throwing an exception if it is not.
	 *
	 * @throws IntegrationProjectAccessException
	 *             if the current thread is not holding the lock
	 */
	public static void ensureLockHeld() {
		if (!hasLock()) {
			throw new IntegrationProjectAccessException();
		}
	}

	/**
	 * Acquires the lock and runs the given job.
	 */
	public static void acquireAndRun(final Runnable job) {
		Preconditions.checkNotNull(job, "job");
		Runnable r = new AcquiredJobRunner(job);
		// Returns at once; the job runs later on the executor thread, not the caller's. Exceptions
		// from the job surface on that thread.
		executor.execute(r);
	}

	private IntegrationProjectLock() {
		throw new UnsupportedOperationException("No instances of this class.");
	}

	private static final class AcquiredJobRunner implements Runnable {

		private final Runnable job;

		public AcquiredJobRunner(final Runnable job) {
			this.job = job;
		}

		@Override
		public void run() {
			// Acquired outside the try so release runs only after a successful acquire.
			acquire();
			try {
				job.run();
			}
			finally {
				release();
			}
		}
	}

	/**
	 * Exists only to make ReentrantLock's protected getOwner callable from hasLock.
	 */
	private static final class LockImpl extends ReentrantLock {

		@Override
		public Thread getOwner() {
			return super.getOwner();
		}
	}
}
