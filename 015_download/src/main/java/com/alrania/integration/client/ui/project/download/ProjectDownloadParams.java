/*
 * Holds the project to download and the folder it goes into, and asks the user before a download
 * would overwrite an existing project folder.
 */
package com.alrania.integration.client.ui.project.download;

import java.io.File;

import org.alrania.application.ui.Alert;
import org.alrania.application.ui.ask.Ask;
import org.alrania.integration.data.project.IntegrationProject;

public class ProjectDownloadParams {

	public final IntegrationProject project;
	public final File destinationFolder;

	public ProjectDownloadParams(IntegrationProject project, File destinationFolder) {
		this.project = project;
		this.destinationFolder = destinationFolder;
	}

	public boolean isLocationOk() {
		boolean ok = true;
		// The target is destinationFolder/projectName, so a project named Orders under /work gives
		// /work/Orders; when that does not exist the result is true without asking.
		File projectFolder = new File(destinationFolder, project.getName());
		if (projectFolder.exists()) {
			ok = promptUserForOverWrite(projectFolder);
		}
		return ok;
	}

	private boolean promptUserForOverWrite(File projectFolder) {
		// Only an explicit Yes returns true; No and Cancel both give false, and No is the
		// preselected option.
		return Ask.yesNoOrCancel(null, "The project will be downloaded to"
		                             + " the folder " + projectFolder
		                             + ".\nThis folder exists and will be overwritten."
		                             + "\n\nDo you want to continue?", "Overwrite Existing Project?",
				Alert.Option.NO, Alert.Type.WARNING).isYes();
	}
}
