/*
 * Runs one batch of local files through the server upload API as a UI job and lets a caller block
 * until the batch ends. runJobs hands each file to the application worker in turn. The inner
 * Callback receives the server's reply and forwards results, cancellation and errors to the owning
 * FileUploader. A CountDownLatch sized to the batch is released once per uploaded file, once on
 * cancel, and fully on error, and waitUntilDone blocks on that latch. After the first error, no
 * further file is started.
 */
package org.alrania.integration.filetransfer.client.upload;

import com.google.common.collect.ImmutableList;

import java.io.File;
import java.util.concurrent.CountDownLatch;

import org.alrania.application.Application;
import org.alrania.application.ui.job.JobStatus;
import org.alrania.application.ui.job.UiJob;
import org.alrania.application.ui.job.UiJobMessages;
import org.alrania.integration.filetransfer.client.ServerFile;
import org.alrania.integration.filetransfer.client.ServerFileFolder;
import org.alrania.integration.filetransfer.client.ServerFileUploadResult;
import org.alrania.integration.filetransfer.serverapi.FileUploadApi;
import org.alrania.integration.filetransfer.serverapi.UploadServerFileCallback;

public final class FileUploadJob extends UiJob {

	private final FileUploader manager;
	private final ServerFile parentFile;
	private final ImmutableList<File> filesToUpload;

	/**
	 * Volatile because it may be written and read on different threads; it is passed unchanged to
	 * every upload in the batch.
	 */
	private volatile ServerFileFolder serverFolder;

	/**
	 * Path of the file in flight; the worker runnable writes it, and Callback.fileWasUploaded
	 * reads and clears it to pair the result with its file. This pairing relies on only one upload
	 * being in flight at a time.
	 */
	private volatile String currentFile;
	/**
	 * Set by Callback.caught; runJobs checks it before each file so that no new file starts after
	 * an error.
	 */
	private volatile boolean failed;

	private final Callback callback;
	private final CountDownLatch latch;

	public FileUploadJob(String name, FileUploader parent, File fileToUpload) {
		// Single-file form with no parent, so the upload receives an empty parent folder path.
		this(name, parent, null, ImmutableList.of(fileToUpload));
	}
	
	public FileUploadJob(String name, FileUploader manager, ServerFile parentFile, ImmutableList<File> filesToUpload) {
		super(name);

		this.manager = manager;
		this.parentFile = parentFile;
		this.filesToUpload = filesToUpload;
		
		callback = new Callback();
		// One count per file in the batch; each uploaded file releases one count.
		latch = new CountDownLatch(filesToUpload.size());
		setUncaughtExceptionHandler(callback);
	}

	public void setServerFolder(ServerFileFolder serverFolder) {
		this.serverFolder = serverFolder;
	}

	@Override
	protected void onJobCancelled() {
		callback.cancelled();
	}

	@Override
	protected void runImpl() throws InterruptedException {
		setMessage(Strings.get("FileUpload.Job.Started"));
		runJobs();
	}

	public final void waitUntilDone() throws InterruptedException {
		latch.await();
	}

	private void runJobs() throws InterruptedException {
		for (File file : filesToUpload) {
			if (isCancelled()) {
				break;
			}
			if (failed) {
				break;
			}
			setMessage(Strings.format("FileUpload.Job.UploadingFileStatus", file.getAbsolutePath()));
			// The callback is passed with the runnable, and anything the runnable throws is also
			// routed to callback.caught.
			Application.getWorker().submitForParallelAndWait(getJobToRun(file), callback);
		}
	}

	private Runnable getJobToRun(final File file) {
		return new Runnable() {

			@Override
			public void run() {
				try {
					currentFile = file.getAbsolutePath();
					uploadFile(file, parentFile, callback);
				} catch (Throwable caught) {
					callback.caught(caught);
				}
			}
		};
	}

	private void uploadFile(File file, ServerFile parentFile, UploadServerFileCallback callback) {
		FileUploadApi uploadApi = manager.getUploadApi();
		
		// A null parent, as for the first file of a run, is sent as an empty folder path.
		String parentFolderPath = parentFile == null ? "" : parentFile.getFilePath();
		
        uploadApi.uploadFile(file, serverFolder, parentFolderPath, callback);
	}

	private final class Callback implements UploadServerFileCallback {

		@Override
		public void fileWasUploaded(ServerFileUploadResult result) {
			// A result that arrives after cancellation is ignored and releases no count.
			if (isCancelled()) {
				return;
			}
			try {
				// A result now exists, so cancellation and interruption are switched off before
				// the manager records it.
				setCanBeCancelled(false);
				setMayBeInterrupted(false);
				String filePath = currentFile;
				// Cleared so that a later result cannot be paired with this file's path.
				currentFile = null;
				manager.fileWasUploaded(filePath, result, parentFile);
			} finally {
				latch.countDown();
			}
		}

		@Override
		public void cancelled() {
			try {
				setStatus(JobStatus.CANCEL);
				setMessage(UiJobMessages.CANCELLED);
				manager.cancelled();
			} finally {
				latch.countDown();
			}
		}

		@Override
		public void caught(Throwable caught) {
			if (isCancelled()) {
				return;
			}
			try {
				failed = true;
				setStatus(JobStatus.ERROR);
				setMessage(UiJobMessages.ERROR);
				manager.caught(caught);
			} finally {
				// No later file is started after an error, so their counts are released as well.
				while (latch.getCount() > 0) {
					latch.countDown();
				}
			}
		}
	}
}
