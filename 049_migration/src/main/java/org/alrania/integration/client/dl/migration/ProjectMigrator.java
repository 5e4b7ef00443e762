/*
 * Startup job that, at most once, finds the most recently modified Data Loader project under the
 * user's home folder and copies it into the project directory under a folder name not already
 * taken there. The copy is then added to the recent projects list. A boolean flag in the history
 * store gates the job. The flag is written in a finally block, so a run that finds nothing or
 * fails also counts as done. The steps must run in order: locate, pick the destination, copy, then
 * register.
 */
package org.alrania.integration.client.dl.migration;

import com.google.common.base.Optional;
import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableSet;

import java.io.IOException;
import java.util.Set;

import org.apache.commons.lang.SystemUtils;
import org.alrania.application.errorlog.ErrorLog;
import org.alrania.integration.client.project.ProjectDirectory;
import org.alrania.integration.client.project.ProjectLocation;
import org.alrania.integration.client.project.RecentProjects;
import org.alrania.integration.client.runtime.PostPlatformInitializedJob;
import org.alrania.integration.client.runtime.StartupProgressMonitor;
import org.alrania.io.FileUtils;
import org.alrania.io.Folder;
import org.alrania.system.KeyValue;
import org.alrania.util.preference.BooleanKeyValue;

/**
 * Job for migrating a Data Loader project into the project directory.
 * 
 * <p>
 * Once the job has run, it will not run again.
 * </p>
 */
public final class ProjectMigrator implements PostPlatformInitializedJob {
	private static final String HAS_RUN = "hasRun";
	
	public ProjectMigrator(ProjectDirectory destination, RecentProjects recentProjects) {
		this(destination, recentProjects, new BooleanKeyValue(ProjectMigrator.class));
	}
	
	/**
	 * The history store holds only the HAS_RUN flag; the two-argument constructor supplies a
	 * BooleanKeyValue keyed by this class.
	 */
	public ProjectMigrator(ProjectDirectory destination, RecentProjects recentProjects, KeyValue<String, Boolean> history) {
		projectDirectory = Preconditions.checkNotNull(destination, "projectDirectory");
		this.recentProjects = Preconditions.checkNotNull(recentProjects, "recentProjects");
		this.history = Preconditions.checkNotNull(history);
	}
	
	@Override
	public void run(StartupProgressMonitor progress) {
		if (hasAlreadyRun()) {
			return;
		}
		
		try {
			progress.publishMessage("Looking for Data Loader project");
			
			Optional<ProjectLocation> location = locateDataLoaderProject();
			if (!location.isPresent()) {
				// This early return still passes through the finally block, so a machine without a
				// Data Loader project is marked as done.
				return;
			}
			
			progress.publishMessage("Copying Data Loader project");
			
			Folder projectFolder = findDestination(location.get());
			copyProject(location.get(), projectFolder);
			addToRecentProjects(location.get(), projectFolder);
		} catch (Exception e) {
			// The error is logged and not rethrown so startup continues; the flag is still set, so
			// a failed migration is not retried.
			ErrorLog.log(getClass(), "Failed to migrate the Data Loader project.", e);
		} finally {
			history.set(HAS_RUN, true);
		}
	}
	
	private Optional<ProjectLocation> locateDataLoaderProject() {
		// Searches the "projects" folder under "<user home>/.alrania_dataloader".
		DataLoaderProjectLocator locator = DataLoaderProjectLocator.forApplicationFolder(new Folder(SystemUtils.USER_HOME, ".alrania_dataloader"));
		return locator.locateLatestDataLoaderProject();
	}

	private boolean hasAlreadyRun() {
		// The default is false when the flag was never stored, so the first launch runs the
		// migration.
		return history.get(HAS_RUN, false);
	}
	
	private Folder findDestination(ProjectLocation dataLoaderProject) {
		String name = dataLoaderProject.getProjectName();
		// Example: for project "Sales" with existing names {"Sales", "Sales 2"}, i=1 and i=2 are
		// taken, so the folder "Sales 3" is returned.
		Set<String> existingNames = ImmutableSet.copyOf(FileUtils.listNames(projectDirectory.getLocation()));
		for (int i = 1; i <= Integer.MAX_VALUE; ++i) {
			String uniqueName = (i == 1 ? name : name + " " + i);
			if (!existingNames.contains(uniqueName)) {
				return new Folder(projectDirectory.getLocation(), uniqueName);
			}
		}
		
		throw new RuntimeException("The number of files in " + projectDirectory.getLocation() + " is astounding.");
	}

	private void copyProject(ProjectLocation from, Folder to) throws IOException {
		Folder source = new Folder(from.getLocation());
		source.copyTo(to);
	}
	
	private void addToRecentProjects(ProjectLocation from, Folder to) {
		// The entry keeps the original project name but points to the copied folder, not the Data
		// Loader source.
		recentProjects.addProjectLocation(new ProjectLocation(from.getProjectName(), to.asJavaFile()));
	}

	private final ProjectDirectory projectDirectory;
	private final RecentProjects recentProjects;
	private final KeyValue<String, Boolean> history;
}
