/*
 * Asks the user for a source file through the application's open-file dialog and wraps the choice
 * in a LoadSourceDataFileInput, returning null when the dialog yields no file. The dialog's recent
 * files come from a TestCenterFileStore created with the provider.
 */
package org.alrania.integration.loadsource.client;

import java.io.File;

import org.alrania.application.ui.widget.ApplicationFileChooser;
import org.alrania.application.ui.window.ApplicationWindow;
import org.alrania.integration.loadsource.client.resources.LoadSourceResources;
import org.alrania.ui.util.file.RecentFileStore;

public final class SimpleSourceDataFileInputProvider implements LoadSourceDataInputProvider {

	private final ApplicationWindow window;
	private final RecentFileStore recentFiles;

	public SimpleSourceDataFileInputProvider(ApplicationWindow window) {
		this.window = window;
		recentFiles = new TestCenterFileStore();
	}

	public LoadSourceDataFileInput getInput() {
		File file = getSourceFile();
		return file != null ? new LoadSourceDataFileInput(file) : null;
	}

	private File getSourceFile() {
		return ApplicationFileChooser.getInstance(window).getFileToOpen(
									null,
									null,
									recentFiles,
									LoadSourceResources.getString("LoadSource.BrowseDialogTitle"));
	}
}
