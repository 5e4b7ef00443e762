/*
 * Both load overloads end in the two-argument loadExistingProject, and creation follows the same
 * pattern: take the lock, call ProjectManager, release the lock in finally. Any exception other
 * than the two passed through is turned into one IntegrationProjectFactoryException by convert,
 * which puts the project name, the absolute location and the cause's message into a text meant for
 * the user.
 */
package org.alrania.integration.client.ui.project;

import java.io.File;

import org.alrania.integration.client.project.ProjectLoadingCancelledException;
import org.alrania.integration.client.project.ProjectLocation;
import org.alrania.integration.client.project.ProjectManager;
import org.alrania.integration.client.ui.project.loading.LoadingIssuesPresenter;
import org.alrania.integration.client.ui.project.location.ProjectLocationBrowser;
import org.alrania.integration.data.project.IntegrationProject;
import org.alrania.integration.data.project.IntegrationProjectLock;
import org.alrania.util.version.UnsupportedVersionException;

/**
 * Creates or loads projects while holding the global IntegrationProjectLock. A cancelled load or
 * an unsupported project version reaches the caller as is; every other failure as an
 * IntegrationProjectFactoryException.
 */
public final class IntegrationProjectFactory {

    /**
     * Does the actual creation and loading; this class only adds locking, remembering the folder
     * and wrapping errors.
     */
    private final ProjectManager projectManager;

    public IntegrationProjectFactory(ProjectManager projectManager) {
        this.projectManager = projectManager;
    }

    public IntegrationProject createNewProject(String projectName, File location)
            throws IntegrationProjectFactoryException {
        try {
            IntegrationProjectLock.acquire();
            IntegrationProject project = projectManager.createNewProject(projectName, location);
            // Runs only after createNewProject returns without throwing. It records the parent of
            // the new project's folder, so for /work/projects/Orders it records /work/projects.
            ProjectLocationBrowser.setNewProjectLocation(location.getParentFile());
            return project;
        }
        catch(Exception e) {
            throw convert(projectName, location, e);
        }
        finally {
            // Runs on success and on every failure path, including the rethrows below, so the lock
            // is never left held by these calls.
            IntegrationProjectLock.release();
        }
    }

    public IntegrationProject loadExistingProject(String projectName, File location)
            throws IntegrationProjectFactoryException, ProjectLoadingCancelledException,
                   UnsupportedVersionException {
        try {
            IntegrationProjectLock.acquire();
            // A new LoadingIssuesPresenter is built for each load, so no issue state carries over
            // from an earlier load.
            return projectManager.loadProject(projectName, location, new LoadingIssuesPresenter());
        }
        catch(ProjectLoadingCancelledException e) {
            // These two catches must come before catch(Exception) so that both exceptions reach
            // the caller unwrapped; without them convert would wrap them.
            throw e;
        }
        catch(UnsupportedVersionException e) {
            throw e;
        }
        catch(Exception e) {
            throw convert(projectName, location, e);
        }
        finally {
            IntegrationProjectLock.release();
        }
    }

    private static IntegrationProjectFactoryException convert(String projectName, File location,
            Exception e) {
        // For name "Orders" and location /data/Orders this gives: Failed to load the project
        // "Orders" from /data/Orders. A Reason section follows only if the cause has a message.
        String errorMessage = "Failed to load the project \"" + projectName + "\" from " +
                location.getAbsolutePath() + '.';
        String detail = e.getMessage();
        // With a null or empty cause message the text ends after the location, but the cause is
        // still attached to the new exception.
        if (detail != null && detail.length() > 0) {
            errorMessage += "\n\nReason: " + detail;
        }
        return new IntegrationProjectFactoryException(errorMessage, e);
    }

    public IntegrationProject loadExistingProject(ProjectLocation location)
            throws IntegrationProjectFactoryException, ProjectLoadingCancelledException,
                   UnsupportedVersionException {
        // Splits the ProjectLocation into name and folder, so it gets the same locking and error
        // handling as the two-argument form.
        return loadExistingProject(location.getProjectName(), location.getLocation());
    }

}
