/*
 * Opens a project for inspection from a temporary copy of its folder, leaving the original folder
 * untouched. inspect runs the version handler job with the automatic strategy around a silent load
 * that ignores issues, then marks the result read-only. inspectProjectData only loads the bare
 * project data from the copy. Copies go into application temp folders named tempProject_ followed
 * by a number.
 */
package org.alrania.integration.client.project;

import com.google.common.base.Supplier;

import java.io.File;
import java.io.IOException;
import java.util.concurrent.atomic.AtomicInteger;

import org.apache.commons.io.FileUtils;
import org.alrania.application.appdir.ApplicationTempFolder;
import org.alrania.application.errorlog.ErrorLog;
import org.alrania.integration.data.project.IntegrationProject;
import org.alrania.util.version.UnsupportedVersionException;

class ProjectInspector {
	/**
	 * Shared by all instances, so copy folder numbers keep rising across inspections and do not
	 * repeat within a run.
	 */
	private static final AtomicInteger counter = new AtomicInteger();
	
	private final ProjectLoaderWorker loader;
	private final ProjectVersionHandlerManager upgradeHandler;
	
	public ProjectInspector(ProjectLoaderWorker loader, ProjectVersionHandlerManager upgradeHandler) {
		this.loader = loader;
		this.upgradeHandler = upgradeHandler;
	}
	
	public ManagedProjectImpl inspect(String name, File folder)
	throws InterchangeLoadingException, ProjectLoadingCancelledException,
		UnsupportedVersionException {
		
		folder = createCopy(name, folder);
		
		ProjectVersionHandlerManager.Job job = upgradeHandler.getJob(name, folder);
		// If preLoading returns false, inspection ends with ProjectLoadingCancelledException. The
		// copy has already been made by this point.
		if (!job.preLoading(UpgradeStrategy.AUTOMATIC))
			throw new ProjectLoadingCancelledException();

		Supplier<ProjectLoadingTracker> tracker = new Supplier<ProjectLoadingTracker>() {
			@Override
			public ProjectLoadingTracker get() {
				return ProjectLoadingTracker.SILENT;
			}
		};

		ManagedProjectImpl mp = loader.loadProject(name, folder, ProjectLoadingIssuesHandler.IGNORE, tracker);
		
		job.postLoading(mp);
		mp.setReadOnly(true);
		
		return mp;
	}
	
	private File createCopy(String projectName, File folder) throws InterchangeLoadingException {
		File target = getTempFolderForCopy();
		
		try {
			// A copy failure becomes an InterchangeLoadingException that names the project.
			FileUtils.copyDirectory(folder, target);
			return target;
		} catch (IOException e) {
			throw new InterchangeLoadingException("Failed to create a temporary copy of the project \"" + projectName +
				"\" The project cannot be inspected.", e);
		}
	}
	
	/**
	 * Creates and returns a new folder in the application temp folder to copy a project into.
	 * An existing folder with the same name is deleted first.
	 */
	private File getTempFolderForCopy() {
		int tries = 0;

		// Tries up to 1000 numbers. A name that is already taken is reused only after its old
		// folder is deleted, and a failed deletion moves on to the next number.
		do {
			int id = counter.incrementAndGet();
			String name = "tempProject_" + id;

			if (isTempFolderAvailable(name)) {
				return ApplicationTempFolder.newFolder(name, true);
			}
		} while (++tries < 1000);

		throw new RuntimeException("The application temp folder contains several folders that could not be deleted."
				+ " The temp folder is located here: '" + ApplicationTempFolder.getAbsolutePath()
				+ "'. Please delete as many folders as you can from there and then try again.");
	}

	private boolean isTempFolderAvailable(String name) {
		if (ApplicationTempFolder.exists(name)) {
			File file = ApplicationTempFolder.newFile(name);
			try {
				FileUtils.deleteDirectory(file);
			} catch (Exception e) {
				ErrorLog.internal(getClass(), "Failed to delete temp folder to clear way" +
						" for a project inspection.", e);
				return false;
			}
		}

		return true;
	}
	
	/** Loads the project data from a temporary copy of the project folder. */
	public IntegrationProject inspectProjectData(String name, File folder) throws InterchangeLoadingException,
	UnsupportedVersionException {
		// Unlike inspect, this runs no upgrade job and does not mark the project read-only.
		folder = createCopy(name, folder);
		return loader.loadProjectDataForInspection(name, folder);
	}
}
