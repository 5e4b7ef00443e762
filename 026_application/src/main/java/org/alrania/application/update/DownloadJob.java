/*
 * Copies a download from an input supplier to an output supplier in 8 KiB chunks on whichever
 * thread runs it, reporting progress and the outcome to a DownloadNewVersionCallback. With a
 * positive file size it reports a percentage, megabytes and a time-left estimate; otherwise it
 * reports megabytes only, with percent -1. cancel may come from another thread. Once the volatile
 * flag is set, completion and failure are no longer reported, because cancel has already sent
 * downloadCanceled.
 */
package org.alrania.application.update;

import com.google.common.io.InputSupplier;
import com.google.common.io.OutputSupplier;

import java.io.InputStream;
import java.io.OutputStream;

import org.alrania.io.ByteTransfer;
import org.alrania.io.ByteTransferCallback;
import org.alrania.io.EstimatingByteTransferCallback;
import org.alrania.io.ProgressUpdateByteTransferCallback;
import org.alrania.system.thread.Cancelable;
import org.alrania.util.StorageSizeUnit;

final class DownloadJob implements Runnable, Cancelable {

	private final ByteTransfer byteTransfer;
	private final DownloadNewVersionCallback callback;
	/**
	 * volatile so that a cancel from another thread is seen by run.
	 */
	private volatile boolean canceled;

	public DownloadJob(
			InputSupplier<? extends InputStream> from,
			OutputSupplier<? extends OutputStream> to,
			long fileSize,
			DownloadNewVersionCallback callback) {

		this.byteTransfer = createByteTransfer(from, to, fileSize);
		this.callback = callback;
	}

	private ByteTransfer createByteTransfer(
			InputSupplier<? extends InputStream> from,
			OutputSupplier<? extends OutputStream> to,
			long fileSize) {

		// A size of zero or less is treated as unknown.
		ByteTransferCallback byteTransferCallback = (fileSize > 0L
				? new KnownFileSizeCallback(fileSize)
				: new UnknownFileSizeCallback());

		// 8 * 1024 gives 8192 bytes per chunk.
		int chunkSize = 8 * 1024;
		return ByteTransfer.builder(from, to)
				.withChunkSize(chunkSize)
				.withCallback(byteTransferCallback)
				.build();
	}

	private double bytesToMB(long bytes) {
		// The factor 1.0 forces floating-point division, so half a megabyte gives 0.5 rather than
		// 0.
		return bytes / (1.0 * StorageSizeUnit.Megabytes.toBytes(1));
	}

	@Override
	public void run() {
		// A job canceled before it starts sends no messages at all.
		if (canceled) {
			return;
		}

		// Initial progress message, shown before any bytes have been transferred.
		callback.progressUpdate(0, "Connecting to download site");

		try {
			byteTransfer.call();
			// Checked again after the transfer, since cancel may have run on another thread while
			// it was copying.
			if (!canceled) {
				callback.downloadComplete();
			}
		} catch (Exception e) {
			// An exception after cancellation is not reported as a failure; the cancel already
			// notified the callback.
			if (!canceled) {
				callback.downloadFailed(e);
			}
		}
	}

	@Override
	public boolean cancel() {
		// Repeated calls return false without notifying the callback again.
		if (canceled) {
			return false;
		} else {
			// The flag is set before the transfer is stopped, so that run ignores any exception
			// that stopping causes.
			canceled = true;
			byteTransfer.cancel();
			callback.downloadCanceled();
			return true;
		}
	}

	private class KnownFileSizeCallback extends EstimatingByteTransferCallback {

		/**
		 * Computed once, since the total size does not change during the transfer.
		 */
		private final double fileSizeInMb;

		public KnownFileSizeCallback(long numberOfBytesToTransfer) {
			super(numberOfBytesToTransfer);
			this.fileSizeInMb = bytesToMB(numberOfBytesToTransfer);
		}

		@Override
		protected void handleProgressUpdate(
				long numberOfBytesToTransfer,
				long numberOfBytesTransferred,
				long numberOfSecondsLeft) {

			int progressPercent = calculatePercentage(numberOfBytesTransferred);
			String message = formatMessage(numberOfBytesTransferred, numberOfSecondsLeft);
			callback.progressUpdate(progressPercent, message);
		}

		private int calculatePercentage(long numberOfBytesTransferred) {
			// 100.0 forces double arithmetic; 1,572,864 of 3,145,728 bytes gives 50, and the cap
			// keeps extra bytes beyond the announced size from going over 100.
			int percentage = (int) (100.0 * numberOfBytesTransferred / getNumberOfBytesToTransfer());
			return Math.min(100, percentage); // do not exceed 100%
		}

		private String formatMessage(long numberOfBytesTransferred, long numberOfSecondsLeft) {
			double mbTransferred = bytesToMB(numberOfBytesTransferred);
			// Gives text such as "1.5 / 3.0 MB"; String.format uses the default locale, so the
			// decimal separator may be a comma.
			String message = String.format("%.1f / %.1f MB", mbTransferred, fileSizeInMb);

			String timeLeftMessage = formatTimeLeftMessage(numberOfBytesTransferred, numberOfSecondsLeft);
			// The time-left part is appended only when formatTimeLeftMessage returns non-empty
			// text.
			if (!timeLeftMessage.isEmpty()) {
				message += ", " + timeLeftMessage;
			}
			return message;
		}
	}

	private class UnknownFileSizeCallback extends ProgressUpdateByteTransferCallback {

		@Override
		protected long estimateSecondsLeft(long numberOfBytesTransferred) {
			// -1 stands for no estimate, since the total is unknown.
			return -1;
		}

		@Override
		protected void handleProgressUpdate(
				long numberOfBytesToTransfer,
				long numberOfBytesTransferred,
				long numberOfSecondsLeft) {

			double mbTransferred = bytesToMB(numberOfBytesTransferred);
			String message = String.format("%.1f MB", mbTransferred);
			// Percent -1 tells the callback that progress is indeterminate.
			callback.progressUpdate(-1, message);
		}
	}
}
