/*
 * Creates and opens a new project on a worker thread. It first closes the current project and,
 * only if that succeeds, creates a project at the chosen location and makes it current. The wait
 * lock is released on each path that ends the work, so the caller's wait ends whether closing or
 * creating fails or succeeds.
 */
package org.alrania.integration.client.ui.interchange.entity.project.loader;

import java.io.File;

import org.alrania.application.errorlog.ErrorLog;
import org.alrania.application.worker.ApplicationWorker;
import org.alrania.integration.client.project.ProjectLocation;
import org.alrania.integration.client.project.ProjectManager;
import org.alrania.integration.client.ui.project.IntegrationProjectFactory;
import org.alrania.integration.client.ui.project.IntegrationProjectFactoryException;
import org.alrania.integration.data.project.IntegrationProject;
import org.alrania.ui.wait.WaitLock;

public final class NewProjectCreator implements ApplicationWorker.SafeRunnable {

    private final ProjectManager projectManager;
    private final ProjectLocation projectLoc;
    private final WaitLock waitLock;

    public NewProjectCreator(
            ProjectManager projectManager,
            ProjectLocation projectLoc,
            WaitLock waitLock) {
        this.projectManager = projectManager;
        this.projectLoc = projectLoc;
        this.waitLock = waitLock;
    }

    @Override
    public void run() {
        if (closeCurrentProject()) {
            loadNewProject();
        }
    }

    private boolean closeCurrentProject() {
        try {
            // Any exception while closing is swallowed and stops the job, so no new project is
            // created.
            projectManager.closeCurrentProject();
            return true;
        } catch(Exception e) {
            waitLock.release();
            return false;
        }
    }

    private void loadNewProject() {
        new ProjectLoader(
                projectManager,
                projectLoc.getProjectName(),
                projectLoc.getLocation(),
                waitLock).run();
    }

    private static class ProjectLoader implements Runnable {

        private final ProjectManager projectManager;
        private final String projectName;
        private final File location;
        private final WaitLock waitLock;

        public ProjectLoader(
                ProjectManager projectManager,
                String projectName,
                File location,
                WaitLock waitLock) {
            this.projectManager = projectManager;
            this.projectName = projectName;
            this.location = location;
            this.waitLock = waitLock;
        }

        @Override
        public void run() {
            IntegrationProject project = createNewProject();

            if (project != null) {
                projectManager.setCurrentProject(project);
            }
        }

        private IntegrationProject createNewProject() {
            try {
                // The project directory is the name appended to the chosen parent, so the name
                // "Orders" under /work gives /work/Orders.
                return new IntegrationProjectFactory(projectManager).createNewProject(projectName, new File(location, projectName));
            } catch (IntegrationProjectFactoryException e) {
                waitLock.release();
                // Logs the failure and returns null, so run skips setCurrentProject and no project
                // is current after the earlier close.
                ErrorLog.attention(DialogBasedNewProjectLoader.class, "Failed to create new project.", e);
                return null;
            } finally {
                // Runs on success too, so the wait ends as soon as creation returns, before the
                // new project is made current.
                waitLock.release();
            }
        }
    }
}
