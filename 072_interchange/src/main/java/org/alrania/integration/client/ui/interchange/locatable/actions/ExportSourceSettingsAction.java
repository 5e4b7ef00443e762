/*
 * Exports the settings of the single active Source. runOnObject queues the work on the Swing event
 * thread. There it is passed, with the source, to the save gate's runInBackgroundThread. The
 * runnable builds a fresh SourceSettingsExporter over the project persistor and uses the
 * application window as its wait service. Nothing from one export is kept for the next.
 */
package org.alrania.integration.client.ui.interchange.locatable.actions;

import java.awt.EventQueue;

import org.alrania.application.ui.window.ApplicationWindow;
import org.alrania.application.ui.window.action.AbstractSingleActiveObjectAction;
import org.alrania.integration.client.ui.interchange.core.action.EntityPageSaveGate;
import org.alrania.integration.client.ui.interchange.location.export.SourceSettingsExporter;
import org.alrania.integration.data.entity.Source;
import org.alrania.integration.data.persist.ProjectPersistor;

public final class ExportSourceSettingsAction extends AbstractSingleActiveObjectAction<Source> {

	/**
	 * This ID keys the action's name and tooltip in Strings and its lookups in
	 * LocatableActionDictionary.
	 */
	public static final String ID = "action.ic.ExportSourceSettings";
	
	
	private final ApplicationWindow appWin;
	private final ProjectPersistor projectPersistor;
	private final EntityPageSaveGate saveGate;
	
	
	public ExportSourceSettingsAction(
			ApplicationWindow appWin,
			ProjectPersistor projectPersistor,
			EntityPageSaveGate saveGate) {
		super(
				appWin.getActiveObjectService(),
				ID,
				LocatableActionDictionary.DICTIONARY,
				Source.class);
		this.appWin = appWin;
		this.projectPersistor = projectPersistor;
		this.saveGate = saveGate;
	}
	
	
	@Override
	protected void runOnObject(final Source source) {
		// invokeLater lets runOnObject return at once; the export starts on the event thread after
		// the events already queued.
		EventQueue.invokeLater(new Runnable() {
			@Override
			public void run() {
				startExport(source);
			}
		});
	}
	
	
	private void startExport(final Source source) {
		// The exporter is created inside the runnable, so it exists only once the gate actually
		// runs the job.
		saveGate.runInBackgroundThread(source, new Runnable() {
			@Override
			public void run() {
				final SourceSettingsExporter exporter = new SourceSettingsExporter(projectPersistor);
				exporter.setWaitService(appWin);
				exporter.exportSettings(source);
			}
		});
	}
	
}
