/*
 * Swing action that checks the search filter and then downloads the available tables and views on
 * a parallel worker rather than the calling thread, putting the result into the model.
 */
package org.alrania.integration.client.ui.structure.editor.db;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

import org.alrania.application.Application;
import org.alrania.application.ui.Alert;
import org.alrania.application.worker.ApplicationWorker;
import org.alrania.integration.database.BeginEndQuote;
import org.alrania.integration.database.info.DatabaseObjectContainer;
import org.alrania.ui.util.KeyUtils;
import org.alrania.ui.wait.WaitService;

/**
 * Action that initiates the download of the list of available tables and views
 * at the selected data source.
 */
final class DownloadAvailableTablesAction extends AbstractAction {

	private final TableSelectionModel model;
	private final WaitService waitService;
	
	public DownloadAvailableTablesAction(TableSelectionModel model, WaitService waitService) {
		super(Strings.get("Db.DownloadTables.Name"));
		this.model = model;
		this.waitService = waitService;
		
		putValue(SHORT_DESCRIPTION, Strings.get("Db.DownloadTables.ToolTip"));
		putValue(ACCELERATOR_KEY, KeyUtils.REFRESH);
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		if (isReadyForDownload())
			submitDownloadJob();
	}

	private boolean isReadyForDownload() {
		// An empty set of object types would search for nothing, so the user is told and no job is
		// submitted.
		if (model.getSearchFilter().getObjectTypes().isEmpty()) {
			Alert.error("You must select at least one of Table and View.",
					"Invalid Filter Parameters");
			return false;
		}
		return true;
	}

	private void submitDownloadJob() {
		Application.getWorker().submitForParallel(new ApplicationWorker.SafeRunnable() {

			@Override
			public void run() {
				DownloadAvailableObjectsJob job = new DownloadAvailableObjectsJob(model);
				job.setFilter(model.getSearchFilter());
				job.submit(waitService, 0);
				// The job is registered as the model's current server interaction while it runs
				// and is cleared once the result has been set.
				model.setCurrentServerInteraction(job);
				
				DatabaseObjectContainer[] objects;
				// isSuccess waits for the outcome. On failure the model receives an empty array
				// instead of null, and the location's quote is left unchanged.
				if (job.isSuccess()) {
					objects = job.getDownloadedObjects();
					BeginEndQuote quote = job.getBeginEndQuote();
					model.getDbLocation().setDatabaseBeginEndQuote(quote);
				} else
					objects = new DatabaseObjectContainer[0];
				model.setAvailableObjects(objects);
				model.setCurrentServerInteraction(null);
			}
		});
	}
}
