/*
 * Opens a console in a dialog with OK, Cancel and Apply buttons. Apply and OK both write the
 * console's levels into the loggers and then save them to the application's log directory. OK then
 * runs the base dialog's OK handling. Saving is skipped when there is no application directory.
 */
package org.alrania.application.ui.log;

import java.awt.Window;

import org.alrania.application.Application;
import org.alrania.application.appdir.ApplicationDirectory;
import org.alrania.application.appdir.LogDirectory;
import org.alrania.ui.dialog.KongaDialog;

public final class ApplicationLogLevelConsoleDialog {

	private final ApplicationLogLevelConsole console;

	/**
	 * Creates and opens the log levels dialog for the existing application loggers.
	 */
	public static void openWithExistingApplicationLogs(Window parent) {
		createAndOpen(new ApplicationLogLevelConsole(), parent);
	}

	private static void createAndOpen(final ApplicationLogLevelConsole console, final Window parent) {
		new ApplicationLogLevelConsoleDialog(console).show(parent);
	}

	public ApplicationLogLevelConsoleDialog(ApplicationLogLevelConsole console) {
		this.console = console;
	}

	public void show(final Window parent) {
		final KongaDialog dialog = new KongaDialog(parent, "Configure Application Log Levels") {

			protected void onApply() {
				applyLogLevels();
			}

			// Levels are applied before saving, so the loggers hold the chosen levels when they
			// are written out.
			private void applyLogLevels() {
				console.apply();
				saveLogLevels();
			}

			@Override
			protected void onOk() {
				applyLogLevels();
				// Applies first and then runs the base OK behaviour.
				super.onOk();
			}
		};
		layoutDialog(dialog);
		dialog.manageLocation(getClass());
		dialog.setVisible(true);
	}

	private void saveLogLevels() {
		final ApplicationDirectory applicationDirectory = Application.getApplicationDirectory();
		// With no application directory the levels still take effect in the loggers but are not
		// saved.
		if (applicationDirectory != null) {
			final LogDirectory logDirectory = applicationDirectory.getLogDirectory();
			console.saveLogLevels(logDirectory);
		}
	}

	private void layoutDialog(final KongaDialog dialog) {
		dialog.standardLayout(console, KongaDialog.OK_CANCEL_APPLY);
	}
}
