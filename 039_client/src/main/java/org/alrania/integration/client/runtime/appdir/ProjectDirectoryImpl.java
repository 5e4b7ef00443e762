/*
 * Represents the "projects" subdirectory and proposes a name for a new project folder that does
 * not yet exist in a given parent.
 */
package org.alrania.integration.client.runtime.appdir;

import java.io.File;

import org.alrania.application.appdir.AppDirInitializationException;
import org.alrania.application.appdir.ApplicationDirectoryBase;
import org.alrania.integration.client.project.ProjectDirectory;

public final class ProjectDirectoryImpl extends ApplicationDirectoryBase implements ProjectDirectory {

	public ProjectDirectoryImpl(File location) throws AppDirInitializationException {
		super(location, "projects");
	}

	@Override
	public String getSuggestedNewProjectName() {
		return getSuggestedNewProjectName(getLocation());
	}

	/**
	 * Probes names in order until one is free: if "New Project" exists it tries "New Project (2)",
	 * then "(3)", and so on, so index 1 is never used. The check is made against the file system
	 * at call time.
	 */
	@Override
	public String getSuggestedNewProjectName(File parentFolder) {
		String baseName = PackageResources.ProjectDir.NEW_PROJECT_NAME_BASE;
		File newFolder = new File(parentFolder, baseName);
		int i = 2;
		while (newFolder.exists()) {
			baseName = PackageResources.ProjectDir.getNewProjectName(i);
			newFolder = new File(parentFolder, baseName);
			i++;
		}
		return baseName;
	}

}
