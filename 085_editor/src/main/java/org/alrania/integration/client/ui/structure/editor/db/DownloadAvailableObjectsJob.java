/*
 * Background job that asks a database info provider for the tables and views at a location and
 * hands the result to a waiting thread. runImpl starts the request. Each callback method records
 * its outcome through setDownloadedInfo, which releases the latch. isSuccess blocks on that latch,
 * so callers should read getDownloadedObjects and getBeginEndQuote only after it returns.
 */
package org.alrania.integration.client.ui.structure.editor.db;

import java.util.concurrent.CountDownLatch;

import org.alrania.application.errorlog.ErrorLog;
import org.alrania.application.ui.job.UiJob;
import org.alrania.application.ui.job.UiJobMessages;
import org.alrania.integration.client.database.serverapi.DatabaseInfoProviderFactory;
import org.alrania.integration.client.database.serverapi.GetDatabaseObjectCallback;
import org.alrania.integration.data.entity.id.SourceId;
import org.alrania.integration.data.entity.id.TargetId;
import org.alrania.integration.database.BeginEndQuote;
import org.alrania.integration.database.driver.ConnectionParams;
import org.alrania.integration.database.info.DatabaseObjectContainer;
import org.alrania.integration.database.info.retriever.TableSearchFilter;
import org.alrania.lang.exception.ExceptionHandler;

/**
 * Job that downloads the list of available tables and views at selected data 
 * source.
 */
final class DownloadAvailableObjectsJob extends UiJob {
	
	private final ConnectionParams connectionParams;
	private final SourceId sourceId;
	private final TargetId targetId;
	
	/**
	 * Defaults to every object type; setFilter must be called before the job runs if the search is
	 * to be narrowed.
	 */
	private TableSearchFilter filter;
	private final GetDatabaseObjectCallback callback;
	/**
	 * Has a count of one, so it is released by the first outcome the callback reports; later
	 * countDowns have no further effect.
	 */
	private final CountDownLatch latch;
	
	private DatabaseObjectContainer[] downloadedObjects;
	private BeginEndQuote beginEndQuote;
	private boolean success;

	public DownloadAvailableObjectsJob(TableSelectionModel model) {
		super("Download a list of available tables and views");
		
		connectionParams = model.getDbLocation().getConnectionParams();
		sourceId = model.getSourceId();
		targetId = model.getTargetId();
		filter = TableSearchFilter.ALL_OBJECTS;
		callback = new ActualCallback();
		latch = new CountDownLatch(1);
		
		setBlockUntilDone(true);
		// The callback also acts as the job's uncaught exception handler, so a failure inside
		// runImpl reaches it the same way a provider error does.
		setUncaughtExceptionHandler((ExceptionHandler) callback);
	}

	public void setFilter(TableSearchFilter filter) {
		this.filter = filter;
	}
	
	@Override
	protected void runImpl() throws InterruptedException {
		setMessage("Asking the server for list of tables and views");
		DatabaseInfoProviderFactory.createProvider(connectionParams).
				getDatabaseObjects(connectionParams, sourceId, targetId, filter, callback);
	}
	
	public boolean isSuccess() {
		try {
			// Blocks until an outcome is recorded. An interrupt restores the thread's interrupt
			// flag and reports failure.
			latch.await();
			return success;
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
			return false;
		}
	}
	
	public DatabaseObjectContainer[] getDownloadedObjects() {
		// Returns a copy of the array so callers cannot change the job's result; returns null
		// after a failure or a cancel.
		return downloadedObjects != null
				? downloadedObjects.clone()
				: null;
	}
	
	public BeginEndQuote getBeginEndQuote() {
		return beginEndQuote;
	}

	@Override
	protected void onJobCancelled() {
		callback.cancelled();
	}
	
	private void setDownloadedInfo(DatabaseObjectContainer[] downloadedObjects) {
		// A null array, as sent on cancel or error, marks failure. Both fields are written before
		// countDown, so a thread returning from await sees them.
		success = downloadedObjects != null;
		this.downloadedObjects = downloadedObjects;
		latch.countDown();
	}
	
	private final class ActualCallback implements GetDatabaseObjectCallback {

		@Override
		public void cancelled() {
			setDownloadedInfo(null);
		}

		@Override
		public void caught(Throwable t) {
			setDownloadedInfo(null);
			ErrorLog.attention(DownloadAvailableObjectsJob.class,
					"An error occurred when downloading the list of available tables and views: " +
					t.getMessage(), t);
		}

		@Override
		public void objectsRetrieved(DatabaseObjectContainer[] objects, BeginEndQuote quote) {
			setMessage(UiJobMessages.UPDATE_UI);
			// Stored before setDownloadedInfo releases the latch, so the quote is visible once
			// isSuccess returns.
			beginEndQuote = quote;
			setDownloadedInfo(objects);
		}
	}
}
