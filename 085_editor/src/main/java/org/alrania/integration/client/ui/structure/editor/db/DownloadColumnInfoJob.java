/*
 * Background job that fetches column information for given tables and views from a database info
 * provider and flattens the reply into one array. runImpl starts the request. Callback records the
 * reply and releases a one-count latch, and getDownloadedTables waits on that latch before reading
 * the result.
 */
package org.alrania.integration.client.ui.structure.editor.db;

import com.google.common.collect.Lists;

import java.util.List;
import java.util.concurrent.CountDownLatch;

import org.alrania.application.errorlog.ErrorLog;
import org.alrania.application.ui.job.UiJob;
import org.alrania.integration.client.database.serverapi.DatabaseInfoProviderFactory;
import org.alrania.integration.client.database.serverapi.GetTableInfoCallback;
import org.alrania.integration.data.entity.id.SourceId;
import org.alrania.integration.data.entity.id.TargetId;
import org.alrania.integration.data.location.DatabaseLocation;
import org.alrania.integration.database.driver.ConnectionParams;
import org.alrania.integration.database.info.DatabaseObject;
import org.alrania.integration.database.info.DatabaseObjectContainer;
import org.alrania.lang.exception.ExceptionHandler;

/**
 * Job that downloads the columns information of a set of tables or views.
 */
final class DownloadColumnInfoJob extends UiJob {
	/**
	 * The tables sent to the provider for their column details, kept exactly as they were passed
	 * in.
	 */
	private final DatabaseObject[] emptyObjects;
	private final DatabaseLocation dbLocation;
	private final SourceId sourceId;
	private final TargetId targetId;
	
	private final GetTableInfoCallback callback;
	private final CountDownLatch latch;
	
	private DatabaseObjectContainer[] downloadedData;
	
	public DownloadColumnInfoJob(TableSelectionModel model, DatabaseObject[] emptyObjects) {
		super("Download column information for the selected tables and views");
		
		this.emptyObjects = emptyObjects;
		dbLocation = model.getDbLocation();
		sourceId = model.getSourceId();
		targetId = model.getTargetId();
		callback = new Callback();
		latch = new CountDownLatch(1);
		
		setBlockUntilDone(true);
		// The callback doubles as the uncaught exception handler, so a failure in runImpl also
		// releases the latch.
		setUncaughtExceptionHandler((ExceptionHandler) callback);
	}
	
	public DatabaseObject[] getDownloadedTables() {
		try {
			latch.await();
			// Cancel and error leave downloadedData null, so both return null here. An interrupt
			// also returns null and restores the thread's interrupt flag.
			if (downloadedData == null)
				return null;
			else {
				List<DatabaseObject> tables = getTablesFromContainers(downloadedData);
				return tables.toArray(
						new DatabaseObject[tables.size()]);
			}
		} catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            e.printStackTrace();
			return null;
		}
	}

	/**
	 * Concatenates the objects of every container in order; for example, containers holding 2 and
	 * 3 objects give a list of 5.
	 */
	private static List<DatabaseObject> getTablesFromContainers(DatabaseObjectContainer[] containers) {
		List<DatabaseObject> tables = Lists.newArrayList();
		for (DatabaseObjectContainer container : containers)
			tables.addAll(container.getAllObjects());
		return tables;
	}

	@Override
	protected void runImpl() throws InterruptedException {
		setMessage("Asking the server for column information");
		ConnectionParams connectionParams = dbLocation. getConnectionParams();
		DatabaseInfoProviderFactory.createProvider(connectionParams).
			getTableInfo(connectionParams, sourceId, targetId, emptyObjects, callback);
	}

	@Override
	protected void onJobCancelled() {
		callback.cancelled();
	}
	
	private final class Callback implements GetTableInfoCallback {

		@Override
		public void cancelled() {
			// Releases the waiter without setting any data.
			latch.countDown();
		}

		@Override
		public void caught(Throwable t) {
			latch.countDown();
			ErrorLog.attention(DownloadAvailableObjectsJob.class,
					"An error occurred when downloading the column information: " +
					t.getMessage(), t);
		}

		@Override
		public void tableInfoRetrieved(DatabaseObjectContainer[] objects) {
			// Written before countDown, so the thread returning from await sees it.
			downloadedData = objects;
			latch.countDown();
		}
	}
}
