/*
 * Creates download consoles paired with their controllers. newConsole builds a controller from the
 * shared project, server, info and downloader services together with the caller's callback and
 * connection check. It then builds a console whose default download location is the project
 * directory and links the two in both directions. The console's setController also registers the
 * console's own callback and hands the controller to the console actions, so the controller must
 * exist before the console is wired to it.
 */
package com.alrania.integration.client.ui.project.download.console;

import com.google.common.base.Supplier;
import com.alrania.integration.client.admin.project.ProjectDownloader;
import com.alrania.integration.client.admin.project.ProjectDownloaderCallback;

import org.alrania.integration.client.project.ProjectManager;
import org.alrania.integration.client.project.info.ProjectInfoProvider;
import org.alrania.integration.client.server.ServerManager;
import org.alrania.integration.client.ui.project.info.ProjectConsoleModel;

public final class DownloadProjectConsoleFactory {

	private final ProjectManager projectManager;
	private final ServerManager serverManager;
	private final ProjectInfoProvider infoProvider;
	private final ProjectDownloader downloader;

	public DownloadProjectConsoleFactory(ProjectManager projectManager,
										 ServerManager serverManager, ProjectInfoProvider infoProvider,
										 ProjectDownloader downloader) {
		this.projectManager = projectManager;
		this.serverManager = serverManager;
		this.infoProvider = infoProvider;
		this.downloader = downloader;
	}

	public DownloadProjectConsole newConsole(ProjectConsoleModel model,
	                                         ProjectDownloaderCallback projectDownloaderCallback,
	                                         Supplier<Boolean> connectedToAdminService) {
		DownloadProjectController controller = createController(model, projectDownloaderCallback,
				connectedToAdminService);
		DownloadProjectConsole console = createConsole(model);
		console.setController(controller);
		// Wired after console.setController, so each side holds the other before the console is
		// returned.
		controller.setConsole(console);
		return console;
	}

	private DownloadProjectController createController(ProjectConsoleModel model,
	                                                   ProjectDownloaderCallback projectDownloaderCallback,
	                                                   Supplier<Boolean> connectedToAdminService) {
		DownloadProjectController controller = new DownloadProjectController(model,
				serverManager, infoProvider, downloader, connectedToAdminService);
		// The caller's callback is registered here, before the console's own callback, which
		// setController adds later.
		controller.addCallback(projectDownloaderCallback);
		return controller;
	}

	private DownloadProjectConsole createConsole(ProjectConsoleModel model) {
		DownloadProjectConsole console = new DownloadProjectConsole(model);
		// Passes the application's project directory location to the console as its default
		// download location.
		console.setDefaultDownloadLocation(projectManager.getProjectDirectory().getLocation());
		return console;
	}
}
