/*
 * Provides a selection action that downloads the single selected integration project. Running it
 * shows a parameter dialog and repeats that dialog until the user cancels or accepts a folder that
 * is free or may be overwritten; it then submits a DownloadProjectJob. An inner callback opens the
 * downloaded project in place of the current one when the user ticked the open option and a
 * console view has been set. The view arrives separately through setView and may be null.
 */
package com.alrania.integration.client.ui.project.download.admin;

import com.alrania.integration.client.admin.project.ProjectDownloadTracker;
import com.alrania.integration.client.admin.project.ProjectDownloader;
import com.alrania.integration.client.admin.project.ProjectDownloaderCallback;
import com.alrania.integration.client.ui.project.download.DownloadProjectJob;
import com.alrania.integration.client.ui.project.download.ProjectDownloadParams;
import com.alrania.integration.client.ui.project.download.resources.ProjectDownloadResources;

import java.awt.event.ActionEvent;

import org.alrania.integration.client.project.ProjectLocation;
import org.alrania.integration.client.project.ProjectManager;
import org.alrania.integration.client.ui.project.info.ProjectConsoleView;
import org.alrania.integration.client.ui.project.info.ProjectConsoleViewAction;
import org.alrania.integration.client.ui.project.loading.ProjectLoader;
import org.alrania.integration.data.project.IntegrationProject;
import org.alrania.ui.selection.AbstractSingleObjectSelectionAction;

public final class DownloadProjectAction extends AbstractSingleObjectSelectionAction<IntegrationProject> implements ProjectConsoleViewAction {

	private final ProjectManager projectManager;
	private final ProjectDownloader downloader;
	/**
	 * Stays null until setView is called; while it is null the job is not tied to a wait service
	 * and nothing is opened after the download.
	 */
	private ProjectConsoleView view;

	public DownloadProjectAction(ProjectManager projectManager, ProjectDownloader downloader) {
		super(IntegrationProject.class, ProjectDownloadResources.getString("Admin.Download.Action.Name"),
				ProjectDownloadResources.getIcon("Download.16"));
		this.projectManager = projectManager;
		this.downloader = downloader;
		putValue("KongaMediumIconKey", ProjectDownloadResources.getIcon("Download.24"));
		putValue("SwingLargeIconKey", ProjectDownloadResources.getIcon("Download.32"));
		putValue("ShortDescription", ProjectDownloadResources.getString("Admin.Download.Action.ToolTip"));
	}

	@Override
	public void setView(ProjectConsoleView view) {
		this.view = view;
	}

	@Override
	protected void run(IntegrationProject project, ActionEvent event) {
		ProjectDownloadParamsCollector paramsCollector = new ProjectDownloadParamsCollector(
				projectManager.getProjectDirectory(), project);
		ProjectDownloadParams params = getDownloadParameters(paramsCollector);
		if (params != null) {
			// Read after the dialog loop ends, from the same collector, so it reflects the
			// checkbox as it was when the accepted dialog closed.
			boolean openWhenDownloaded = paramsCollector.isOpenWhenDownloadedSelected();
			DownloadProjectJob job = new DownloadProjectJob(downloader, params, new Callback(openWhenDownloaded));
			if (view != null) {
				// Registered before submit so the wait covers the job from its start.
				job.waitWhileRunning(view.getWaitService(), 0);
			}
			job.submit();
		}
	}

	private ProjectDownloadParams getDownloadParameters(ProjectDownloadParamsCollector paramsCollector) {
		// A null result means the user cancelled and ends the loop, while a non-null result with a
		// rejected location reopens the dialog. For example, choosing a folder that already holds
		// the project and answering No shows the dialog again; pressing Cancel there returns null
		// and no job is submitted.
		ProjectDownloadParams params = paramsCollector.getParams();
		while (params != null && !params.isLocationOk()) {
			params = paramsCollector.getParams();
		}
		return params;
	}

	private class Callback extends ProjectDownloaderCallback.Adapter {

		private final boolean openWhenDownloaded;

		public Callback(boolean openWhenDownloaded) {
			this.openWhenDownloaded = openWhenDownloaded;
		}

		@Override
		public void downloadCompleted(ProjectLocation projectLocation) {
			// view is read when the download finishes, not when the job was created.
			if (shouldDownloadedProjectBeOpened()) {
				replaceCurrentProject(projectLocation);
			}
		}

		@Override
		public ProjectDownloadTracker getTracker() {
			// An adapter with no overrides, so this callback ignores progress notifications.
			return new ProjectDownloadTracker.Adapter() {

			};
		}

		private boolean shouldDownloadedProjectBeOpened() {
			return openWhenDownloaded && view != null;
		}

		private void replaceCurrentProject(ProjectLocation projectLocation) {
			// Loads the downloaded project through a new loader that uses the application window
			// as its wait service.
			ProjectLoader loader = new ProjectLoader(projectManager);
			loader.setWaitService(view.getAppWin());
			loader.loadAndDisplay(projectLocation);
		}
	}
}
