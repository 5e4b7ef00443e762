/*
 * Download action for the console: it is enabled only while a controller is attached and downloads
 * are marked available, and running it hands the selected ProjectDownloadParams to the controller.
 */
package com.alrania.integration.client.ui.project.download.console;

import com.alrania.integration.client.ui.project.download.ProjectDownloadParams;
import com.alrania.integration.client.ui.project.download.resources.ProjectDownloadResources;

import java.awt.event.ActionEvent;

import org.alrania.ui.selection.AbstractSingleObjectSelectionAction;

final class DownloadProjectAction extends AbstractSingleObjectSelectionAction<ProjectDownloadParams> {

	private DownloadProjectController controller;
	private boolean available = true;

	public DownloadProjectAction() {
		super(ProjectDownloadParams.class, ProjectDownloadResources
				.getString("Console.Download.Action.Name"), ProjectDownloadResources.getIcon("Download.16"));
		putValue("ShortDescription", "Console.Download.Action.ToolTip");
		putValue("KongaMediumIconKey", ProjectDownloadResources.getIcon("Download.24"));
		putValue("SwingLargeIconKey", ProjectDownloadResources.getIcon("Download.32"));
	}

	public void setController(DownloadProjectController controller) {
		this.controller = controller;
		// Re-evaluates enablement at once, so attaching a controller can enable the action without
		// waiting for a selection change.
		handleSelectionChange();
	}

	public void setDownloadAvailable(boolean available) {
		this.available = available;
		// Same immediate re-evaluation, so switching availability off disables the action straight
		// away.
		handleSelectionChange();
	}

	@Override
	protected boolean isEnabledFor(ProjectDownloadParams selection) {
		// The selection itself is not checked here; the console's selection source yields params
		// only when one project and a folder are chosen.
		return available && controller != null;
	}

	@Override
	protected void run(ProjectDownloadParams params, ActionEvent event) {
		// Requires setController to have been called, because controller is used without a null
		// check.
		controller.downloadProject(params);
	}
}
