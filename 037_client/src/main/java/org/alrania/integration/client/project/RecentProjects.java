package org.alrania.integration.client.project;

import java.io.File;
import java.util.List;

import org.alrania.integration.client.project.event.RecentProjectsListener;

/**
 * Lists the locations of a set of {@link ManagedProject}s and handles associated
 * persisting. Additionally generates events to {@link RecentProjectsListener}s when
 * the contents change. For more, see {@code RecentProjectsListener}.
 */
public interface RecentProjects {

    /**
     * Adds a new project location to this project location list.
     *
     * @param projectLoc project location, null is not allowed
     * @throws NullPointerException if {@code projectLoc} is null
     * @throws IllegalArgumentException if {@code projectLoc} is already listed
     * in this project locations
     */
    void addProjectLocation(ProjectLocation projectLoc);

    /**
     * Removes the specified project location from this project location list.
     * The physical project will not be affected.
     *
     * @param projectLoc project location to remove, null or not listed project
     * will lead to no-op
     */
    void removeProjectLocation(ProjectLocation projectLoc);

    /**
     * Informs this project locations list that there was a project-renaming operation
     * performed and its root folder name should be updated.
     *
     * @param prevProjectName name of the project before renaming
     * @param prevRootDir previous root directory, where the project files could be found
     * @param newProjectName name of the project after renaming
     */
    void projectWasRenamed(String prevProjectName, File prevRootDir, String newProjectName);

    /**
     * Returns the locations of all the recently used projects listed in this project
     * locations. In other words, the location of the last projects user has created or
     * opened. The results will not contain any location that does not exist, because
     * they are removed when noticed so.
     *
     * @return a non-null read-only list of project locations, each non-null;
     * an empty list if no locations
     */
    List<ProjectLocation> getExistingLocations();

    /**
     * @return determined count of recently-opened projects
     */
    int getNumberOfRecentProjects();

    /**
     * Registers a listener for changes to the listed locations. This includes removals of
     * locations found missing by getExistingLocations.
     */
    void addRecentProjectsListener(RecentProjectsListener listener);

    /**
     * Counterpart of addRecentProjectsListener; pass the same instance that was added.
     */
    void removeRecentProjectsListener(RecentProjectsListener listener);

}
