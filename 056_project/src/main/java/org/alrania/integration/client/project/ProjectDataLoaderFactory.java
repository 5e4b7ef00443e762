package org.alrania.integration.client.project;

import org.alrania.integration.data.project.IntegrationProject;
import org.alrania.util.version.UnsupportedVersionException;

/**
 * Returns a loader for a project and a project file.
 *
 * @see ProjectDataLoader
 */
public interface ProjectDataLoaderFactory {

    /**
     * Returns a data loader for a project and a project file.
     *
     * @param project a new project
     * @param projectFile a project file
     * @return a data loader
     * @throws UnsupportedVersionException if the project or component version is not supported
     *
     * @see ProjectDataLoader#loadProject(ProjectLoadingTracker)
     */
    ProjectDataLoader newLoader(IntegrationProject project, ProjectFile projectFile)
        throws UnsupportedVersionException;

}
