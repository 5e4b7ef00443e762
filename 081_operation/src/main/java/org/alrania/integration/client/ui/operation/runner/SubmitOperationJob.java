/*
 * Background UI job that asks the server, through JobControl, to run an operation, either a given
 * number of times from its deployed source or once with source data read from a Reader.
 * RunOpCallback receives each server reply. It counts completions and, when the last expected one
 * arrives, passes the instance id to the caller's receiver and shows success messages. Errors set
 * the job's status to ERROR, and replies arriving after cancellation are ignored.
 */
package org.alrania.integration.client.ui.operation.runner;

import com.google.common.base.Charsets;

import java.awt.EventQueue;
import java.io.IOException;
import java.io.Reader;
import java.io.UnsupportedEncodingException;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.apache.commons.codec.binary.Base64;
import org.alrania.application.prefs.BooleanPreference;
import org.alrania.application.ui.DoNotShowAgainMessage;
import org.alrania.application.ui.job.JobStatus;
import org.alrania.application.ui.job.UiJob;
import org.alrania.application.ui.job.UiJobMessages;
import org.alrania.integration.client.server.AbstractServerCallback;
import org.alrania.integration.client.ui.operation.jobcontrol.JobControl;
import org.alrania.integration.client.ui.operation.jobcontrol.RunOperationCallback;
import org.alrania.integration.client.ui.operation.prefs.RunOperationSuccessMessagePreference;
import org.alrania.integration.data.entity.Operation;
import org.alrania.io.KongaIoUtils;
import org.alrania.system.callback.Receiver;
import org.alrania.ui.event.ApplicationMessageEvent;
import org.alrania.ui.resources.UiResourceBundle;
import org.alrania.util.zip.ZipUtils;

public final class SubmitOperationJob extends UiJob
{
	private final JobControl jobControl;
	private final Operation operation;
	private final int timesToRun;
	private final RunOpCallback internalCallback;
	/**
	 * Non-null only through the source-data constructor; cleared once compressed.
	 */
	private volatile Reader sourceData;

	public SubmitOperationJob(
		JobControl jobControl, Operation op, Reader sourceData, Receiver<Long> callback)
	{
		// Source-data runs always count a single request, so the first done call completes the
		// job.
		this(jobControl, op, 1, callback);
		this.sourceData = sourceData;
	}

	public SubmitOperationJob(
		JobControl jobControl, Operation operation, int timesToRun, Receiver<Long> callback)
	{
		super(Strings.get("RunOperation.Name"));
		this.jobControl = jobControl;
		this.operation = operation;
		this.timesToRun = timesToRun;
		internalCallback = new RunOpCallback(callback);
		// Exceptions escaping the job go to the same callback as server errors.
		setUncaughtExceptionHandler(internalCallback);
		setBlockUntilDone(true);
	}

	@Override
	protected void runImpl() throws InterruptedException
	{
		// A Reader present selects the source-data path; otherwise the deployed source is used.
		if (sourceData != null) {
			runWithSourceData();
		}
		else {
			runWithDeployedSource();
		}
	}

	private void runWithSourceData()
	{
		try {
			String compressedData = compressSourceData();
			setMessage(getSendRequestMessage(1, 1));
			jobControl.runOperationWithSourceData(
				operation.getID(), compressedData, internalCallback);
		}
		catch (Exception e) {
			internalCallback.caught(e);
		}
	}

	private static String getSendRequestMessage(int n, int times)
	{
		// One run uses StartOnce; otherwise StartSeveral gets the position and the total, e.g. 2
		// and 5 for the second of five requests.
		if (times == 1) {
			return Strings.get("RunOperation.StartOnce");
		}
		else {
			return Strings.format("RunOperation.StartSeveral", n, times);
		}
	}

	private String compressSourceData() throws IOException, UnsupportedEncodingException
	{
		byte[] compressedData;
		try {
			// The text is deflated and then Base64-encoded in chunked form, so the payload travels
			// as a string.
			compressedData = ZipUtils.deflateReader(sourceData);
			compressedData = Base64.encodeBase64Chunked(compressedData);
		}
		finally {
			// The reader is closed and dropped whether or not compression succeeds.
			KongaIoUtils.close(sourceData);
			sourceData = null;
		}
		// Base64 output is ASCII, so decoding it as UTF-8 maps each byte to one character.
		return new String(compressedData, Charsets.UTF_8);
	}

	private void runWithDeployedSource()
	{
		for (int i = 0; i < timesToRun; i++) {
			// Cancellation is checked before each request: requests already sent stay sent, but no
			// more follow.
			if (isCancelled()) {
				break;
			}
			setMessage(getSendRequestMessage(i + 1, timesToRun));
			jobControl.runOperation(operation.getID(), internalCallback);
		}
	}

	@Override
	protected void onJobCancelled()
	{
		KongaIoUtils.close(sourceData);
		internalCallback.cancelled();
	}

	private final class RunOpCallback extends AbstractServerCallback implements RunOperationCallback
	{
		private final Receiver<Long> externalCallback;
		/**
		 * Changed only in areAllRequestsProcessed, which is synchronized so concurrent replies
		 * each count once.
		 */
		private int successCount;

		public RunOpCallback(Receiver<Long> externalCallback)
		{
			this.externalCallback = externalCallback;
			String title = Strings.format("RunOperation.Error", operation.getName());
			setErrorTitle(title);
		}

		public void cancelled()
		{
		}

		@Override
		public void done(final long opInstanceId)
		{
			if (SubmitOperationJob.this.isCancelled()) {
				return;
			}
			// With timesToRun 3, the first two replies only count; the third notifies the receiver
			// with its own instance id and shows the messages.
			if (areAllRequestsProcessed()) {
				notifyExternalCallback(opInstanceId);
				showSuccessMessage();
			}
		}

		private synchronized boolean areAllRequestsProcessed()
		{
			successCount++;
			return successCount == timesToRun;
		}

		private void notifyExternalCallback(long opInstanceId)
		{
			externalCallback.handle(opInstanceId);
		}

		private void showSuccessMessage()
		{
			// The status message and the dialog are shown on the event dispatch thread, since done
			// may arrive on another thread.
			EventQueue.invokeLater(new Runnable()
			{
				@Override
				public void run()
				{
					postStatusMessage();
					showDialog();
				}
			});
		}

		private void showDialog()
		{
			String msg = Strings.format("RunOperation.Success", operation.getName());
			String doNotShowAgainText = UiResourceBundle.getString("OK");
			BooleanPreference pref = RunOperationSuccessMessagePreference.INSTANCE;
			DoNotShowAgainMessage dialog = new DoNotShowAgainMessage(msg, doNotShowAgainText, pref);
			boolean doNotShowAgain = dialog.showInDialog(null);
			if (doNotShowAgain) {
				ApplicationMessageEvent.postInformationMessage(this.getClass(), "");
			}
		}

		private void postStatusMessage()
		{
			// Wall-clock time on a 24-hour clock, e.g. 14:05:09, placed into the status message
			// shown with a LifeTime of 5000.
			String time = new SimpleDateFormat("HH:mm:ss").format(new Date());
			String msg = Strings.format("RunOperation.Success.AtTime", operation.getName(), time);
			ApplicationMessageEvent.postInformationMessage(SubmitOperationJob.class, msg, new ApplicationMessageEvent.LifeTime(5000L));
		}

		@Override
		public void caught(Throwable e)
		{
			if (SubmitOperationJob.this.isCancelled()) {
				return;
			}
			// Marks the job failed before the base class reports the error under the title set in
			// the constructor.
			SubmitOperationJob.this.setStatus(JobStatus.ERROR);
			SubmitOperationJob.this.setMessage(UiJobMessages.ERROR);
			super.caught(e);
		}
	}
}
