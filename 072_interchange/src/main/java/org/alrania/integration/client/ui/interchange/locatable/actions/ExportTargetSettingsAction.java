/*
 * Exports the settings of the single active Target. The request is queued on the Swing event
 * thread and then handed, with the target, to the save gate's runInBackgroundThread. The job
 * creates a new TargetSettingsExporter over the project persistor and gives it the application
 * window as wait service. Each export builds its own exporter.
 */
package org.alrania.integration.client.ui.interchange.locatable.actions;

import java.awt.EventQueue;

import org.alrania.application.ui.window.ApplicationWindow;
import org.alrania.application.ui.window.action.AbstractSingleActiveObjectAction;
import org.alrania.integration.client.ui.interchange.core.action.EntityPageSaveGate;
import org.alrania.integration.client.ui.interchange.location.export.TargetSettingsExporter;
import org.alrania.integration.data.entity.Target;
import org.alrania.integration.data.persist.ProjectPersistor;

public final class ExportTargetSettingsAction extends
		AbstractSingleActiveObjectAction<Target> {

	/**
	 * This ID keys the label and tooltip entries in Strings for the target settings export.
	 */
	public static final String ID = "action.ic.ExportTargetSettings";
	
	
	private final ApplicationWindow appWin;
	private final ProjectPersistor projectPersistor;
	private final EntityPageSaveGate saveGate;
	
	
	public ExportTargetSettingsAction(
			ApplicationWindow appWin,
			ProjectPersistor projectPersistor,
			EntityPageSaveGate saveGate) {
		super(
				appWin.getActiveObjectService(),
				ID,
				LocatableActionDictionary.DICTIONARY,
				Target.class);
		this.appWin = appWin;
		this.projectPersistor = projectPersistor;
		this.saveGate = saveGate;
	}
	
	
	@Override
	protected void runOnObject(final Target target) {
		// Queuing on the event queue makes runOnObject return immediately; startExport runs later
		// on the event thread.
		EventQueue.invokeLater(new Runnable() {
			@Override
			public void run() {
				startExport(target);
			}
		});
	}
	
	
	private void startExport(final Target target) {
		// The exporter is only constructed when the save gate runs this runnable, not when the
		// action fires.
		saveGate.runInBackgroundThread(target, new Runnable() {
			@Override
			public void run() {
				final TargetSettingsExporter exporter = new TargetSettingsExporter(projectPersistor);
				exporter.setWaitService(appWin);
				exporter.exportSettings(target);
			}
		});
	}
	
}
