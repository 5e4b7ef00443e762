/*
 * Runs update checks and new-version downloads on a cached thread pool that is created on first
 * use, and takes part in application exit. A check submits the version-info supplier and a monitor
 * task to the same pool. The monitor waits on the supplier under the caller's timeout and passes
 * the result to a consumer that informs the callback. Each download runs as a job whose Download
 * wrapper stays in currentDownloads until it completes, fails or is canceled. The executor and
 * currentDownloads are guarded by one lock.
 */
package org.alrania.application.update;

import static com.google.common.base.Preconditions.checkNotNull;

import com.google.common.annotations.VisibleForTesting;
import com.google.common.base.Optional;
import com.google.common.collect.Sets;
import com.google.common.io.Files;
import com.google.common.io.InputSupplier;
import com.google.common.io.OutputSupplier;

import java.io.File;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeoutException;

import org.alrania.application.Application;
import org.alrania.application.ExitListener;
import org.alrania.system.callback.Receiver;
import org.alrania.system.thread.Cancelable;
import org.alrania.system.thread.Timeout;

/**
 * Starts and keeps track of background processes, such as
 * checking application updates.
 */
public final class UpdateService {
	
	private final Callable<VersionInfo> versionInfoSupplier;
	private final DownloadStreamFactory downloadStreamFactory;
	/**
	 * Created by startExecutorIfNecessary and set back to null on shutdown, so a later request
	 * starts a new pool; it is read and written only while holding lock.
	 */
	private ExecutorService executor;
	private volatile ExitWhileDownloadingHandler exitWhileDownloadingHandler =
			ExitWhileDownloadingHandler.CANCEL_DOWNLOAD;
	/**
	 * Downloads that have started and have not yet reported an end; guarded by lock. While it is
	 * non-empty, the exit handler defers to exitWhileDownloadingHandler.
	 */
	private final Set<Download> currentDownloads = Sets.newHashSet();
	private final Optional<ExitRequestHandler> exitRequestHandler;
	/**
	 * Synchronized because hasCheckedForUpdates reads it without taking lock. A branch is recorded
	 * as soon as its check is submitted, whatever the outcome.
	 */
	private final Set<BranchId> checkedBranchIds = Collections.synchronizedSet(new HashSet<BranchId>());
	private final Object lock = new Object();
	
	public UpdateService(
			Callable<VersionInfo> versionInfoSupplier,
			DownloadStreamFactory downloadStreamFactory) {
		this(versionInfoSupplier, downloadStreamFactory, /* registerAsExitListener: */ true);
	}
	
	/**
	 * @param registerAsExitListener indicates whether this update service
	 *        should register itself as an exit listener of the application.
	 */
	@VisibleForTesting
	UpdateService(
			Callable<VersionInfo> versionInfoSupplier,
			DownloadStreamFactory downloadStreamFactory,
			boolean registerAsExitListener) {
		this.versionInfoSupplier = checkNotNull(versionInfoSupplier);
		this.downloadStreamFactory = checkNotNull(downloadStreamFactory);
		
		if (registerAsExitListener) {
			// The instance is kept so that shutdownAndAwaitTermination can unregister the same
			// listener.
			exitRequestHandler = Optional.of(new ExitRequestHandler());
			Application.addExitListener(exitRequestHandler.get());
		} else {
			exitRequestHandler = Optional.absent();
		}
	}
	
	public void setExitWhileDownloadingHandler(ExitWhileDownloadingHandler handler) {
		exitWhileDownloadingHandler = checkNotNull(handler);
	}
	
	public void shutdownAndAwaitTermination(Timeout timeout) {
		// The exit listener is removed even when no pool was ever started, and before the early
		// return below.
		if (exitRequestHandler.isPresent()) {
			Application.removeExitListener(exitRequestHandler.get());
		}
		synchronized (lock) {
			if (executor == null) {
				return;
			}

			try {
				// shutdownNow interrupts running checks and downloads, and the timeout limits how
				// long this call waits for them. An interrupt during the wait is restored on the
				// thread. executor is cleared in every case, so the next request creates a fresh
				// pool.
				executor.shutdownNow();
				timeout.awaitTermination(executor);
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			} finally {
				executor = null;
			}
		}
	}
	
	/**
	 * Indicates whether this service has already checked for
	 * updates for the given branch.
	 */
	public boolean hasCheckedForUpdates(BranchId branchId) {
		return checkedBranchIds.contains(branchId);
	}
	
	/**
	 * Checks for updates in the background and invokes the
	 * appropriate method in the callback when the result
	 * is available.
	 */
	public CheckForUpdatesRequest checkForUpdates(BranchId branchId, CheckForUpdatesCallback callback, Timeout timeout) {
		Receiver<VersionInfo> updateInfoConsumer = new InfoConsumer(branchId, callback);
		
		synchronized (lock) {
			startExecutorIfNecessary();
			// Two tasks share the pool: the supplier computes the VersionInfo, and the monitor
			// blocks on that future. Because the monitor occupies one thread while the supplier
			// needs another, the pool must be able to grow.
			Future<VersionInfo> updateInfoProducer = executor.submit(versionInfoSupplier);
			final JobMonitor updateInfoProducerMonitor = new JobMonitor(
					updateInfoProducer,
					updateInfoConsumer,
					timeout,
					callback);
			final Future<?> updateInfoConsumerWaiter = executor.submit(updateInfoProducerMonitor);
			
			checkedBranchIds.add(branchId);
			// waitUntilDone waits on the monitor task, not on the supplier, so it returns only
			// once the monitor has finished.
			return new CheckForUpdatesRequest() {
				@Override
				public void waitUntilDone() throws InterruptedException {
					try {
						updateInfoConsumerWaiter.get();
					} catch (ExecutionException e) {
						// This should have been handled already by the monitor.
						e.printStackTrace();
					}
				}

				@Override
				public void cancel() {
					updateInfoProducerMonitor.cancel();
				}
			};
		}
	}
	
	private void startExecutorIfNecessary() {
		if (executor == null) {
			executor = Executors.newCachedThreadPool();
		}
	}
	
	public Cancelable downloadNewVersion(
			LatestVersion newVersion, File tempFile,
			DownloadNewVersionCallback callback) {
		// Without a URL no job is started: the callback fails at once, and the returned Cancelable
		// reports false because there is nothing to cancel.
		if (!newVersion.hasDownloadUrl()) {
			callback.downloadFailed(new Exception("The download URL is missing. Please contact Support."));
			return new Cancelable() {
				
				@Override
				public boolean cancel() {
					// There's no job for this download.
					return false;
				}
			};
		}
		
		Download download = new Download(callback);
		String url = newVersion.getDownloadUrl();
		InputSupplier downloadStreamSupplier = downloadStreamFactory.newStreamSupplier(url);
		OutputSupplier destinationFileStreamSupplier = Files.newOutputStreamSupplier(tempFile);
		// -1 tells DownloadJob that the size is unknown.
		long fileSize = newVersion.hasFileSize()
				? newVersion.getFileSizeInBytes()
				: -1L;
		
		final DownloadJob job = new DownloadJob(
				downloadStreamSupplier,
				destinationFileStreamSupplier,
				fileSize,
				download);
		// The Download acts as the job's callback, so it must exist before the job. Its Cancelable
		// is attached only after submit, because it needs the returned Future.
		synchronized (lock) {
			startExecutorIfNecessary();
			final Future<?> jobRunner = executor.submit(job);
			download.setJob(new Cancelable() {
				
				@Override
				public boolean cancel() {
					job.cancel();
					// job.cancel signals the job itself. Cancelling the Future as well keeps a job
					// from starting if it has not started yet, and interrupts its thread if it
					// has.
					jobRunner.cancel(/* mayInterruptIfRunning: */ true);
					return true;
				}
			});
			
			// When this instance is finished, it will, in its
			// done() method, remove itself from currentDownloads.
			currentDownloads.add(download);
		}
		return download;
	}
	
	/**
	 * Receives the {@code VersionInfo} object, examines it, and informs the callback.
	 */
	private static class InfoConsumer implements Receiver<VersionInfo> {

		private final BranchId branchId;
		private final CheckForUpdatesCallback callback;
		
		public InfoConsumer(BranchId branchId, CheckForUpdatesCallback callback) {
			this.branchId = branchId;
			this.callback = callback;
		}

		@Override
		public void handle(VersionInfo info) {
			// Unknown versions give resultNotAvailable. Otherwise the recommended version is
			// compared with the branch's current version: a recommended version equal to the
			// current one gives isUpToDate, and only a strictly later one gives laterVersionFound.
			LatestVersions versions = info.getLatestVersions(branchId);
			if (versions.equals(LatestVersions.UNKNOWN)) {
				callback.resultNotAvailable(UpdateServiceException.unknownLatestVersion());
				return;
			}
			
			LatestVersion recommended = versions.getRecommended();
			if (recommended.isSameAsOrEarlierThan(branchId.currentVersion)) {
				callback.isUpToDate();
				return;
			}
			assert recommended.isLaterThan(branchId.currentVersion);
			callback.laterVersionFound(recommended);
		}
	}
	
	private class JobMonitor implements Runnable {

		private final Future<VersionInfo> infoProducer;
		private final Receiver<VersionInfo> infoConsumer;
		private final Timeout timeout;
		private final CheckForUpdatesCallback callback;
		private volatile boolean canceled;
		
		public JobMonitor(
				Future<VersionInfo> infoProducer,
				Receiver<VersionInfo> infoConsumer,
				Timeout timeout,
				CheckForUpdatesCallback callback) {
			this.infoProducer = infoProducer;
			this.infoConsumer = infoConsumer;
			this.timeout = timeout;
			this.callback = callback;
		}
		
		public void cancel() {
			// The flag is set before the callback, so a run that has already passed its wait does
			// not hand a result to the consumer after requestCanceled.
			canceled = true;
			callback.requestCanceled();
			infoProducer.cancel(/* mayInterruptIfRunning: */ true);
		}
		
		@Override
		public void run() {
			try {
				// Blocks for at most the timeout. On timeout, TIMEOUT is reported and then the
				// supplier is interrupted. A failure inside the supplier is reported as OTHER with
				// its cause. An interruption only prints a trace and does not inform the callback.
				VersionInfo versionInfo = timeout.getComputedValue(infoProducer);
				if (!canceled) {
					infoConsumer.handle(versionInfo);
				}
			} catch (TimeoutException e) {
				callback.resultNotAvailable(UpdateServiceException.timeout());
				infoProducer.cancel(/* mayInterruptIfRunning: */ true);
			} catch (ExecutionException e) {
				// An error occurred while computing the version info.
				Throwable cause = e.getCause();
				callback.resultNotAvailable(new UpdateServiceException(ErrorCode.OTHER, cause));
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
	}
	
	private class Download implements DownloadNewVersionCallback, Cancelable {

		private final DownloadNewVersionCallback externalCallback;
		/**
		 * Volatile because setJob runs on the submitting thread, while cancel can be called from
		 * any thread.
		 */
		private volatile Cancelable job;
		
		public Download(DownloadNewVersionCallback externalCallback) {
			this.externalCallback = externalCallback;
		}
		
		public void setJob(Cancelable job) {
			this.job = job;
		}
		
		@Override
		public boolean cancel() {
			// A cancel that arrives before setJob finds no job and reports true.
			return job == null || job.cancel();
		}
		
		@Override
		public void progressUpdate(int bytesDownloaded, String bytesDownloadedFormatted) {
			externalCallback.progressUpdate(bytesDownloaded, bytesDownloadedFormatted);
		}

		@Override
		public void downloadComplete() {
			done();
			externalCallback.downloadComplete();
		}

		/**
		 * Each end callback removes this wrapper before notifying the external callback, so an
		 * exit check made from within that callback no longer counts it.
		 */
		private void done() {
			// currentDownloads is guarded by the UpdateService lock.
			synchronized (lock) {
				currentDownloads.remove(this);
			}
		}
		
		@Override
		public void downloadCanceled() {
			done();
			externalCallback.downloadCanceled();
		}
		
		@Override
		public void downloadFailed(Exception e) {
			done();
			externalCallback.downloadFailed(e);
		}
	}
	
	private class ExitRequestHandler implements ExitListener {

		@Override
		public boolean isExitAllowed() {
			synchronized (lock) {
				// An empty set allows exit at once. Otherwise the policy is asked after the lock
				// has been released.
				if (currentDownloads.isEmpty()) {
					return true;
				}
			}
			return exitWhileDownloadingHandler.isExitAllowed();
		}
		
		@Override
		public void performExitWork() {
			synchronized (lock) {
				// Cancels every active download, then shuts down with a three-second limit. The
				// lock is reentrant, so the nested synchronized block in
				// shutdownAndAwaitTermination does not block this thread.
				for (Download download : currentDownloads) {
					download.cancel();
				}
				shutdownAndAwaitTermination(Timeout.seconds(3));
			}
		}
	}
}
