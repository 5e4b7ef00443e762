/*
 * Replaces the current project with one loaded from a ProjectLocation. loadAndDisplay first asks
 * ProjectManager to close the current project and stops if that is vetoed. Otherwise it starts a
 * wait and runs Loader, a KongaSwingWorker that builds the project through
 * IntegrationProjectFactory in doInBackground. On success Loader makes the result the current
 * project. On failure it logs the error, and a user cancellation only as an info message. In both
 * cases the wait lock is released in a finally block.
 */
package org.alrania.integration.client.ui.project.loading;

import com.google.common.base.Preconditions;

import java.util.logging.Logger;

import org.alrania.application.errorlog.ErrorLog;
import org.alrania.application.log.ApplicationLog;
import org.alrania.application.ui.job.KongaSwingWorker;
import org.alrania.integration.client.project.CloseProjectVetoException;
import org.alrania.integration.client.project.ProjectLoadingCancelledException;
import org.alrania.integration.client.project.ProjectLocation;
import org.alrania.integration.client.project.ProjectManager;
import org.alrania.integration.client.ui.project.IntegrationProjectFactory;
import org.alrania.integration.client.ui.project.resources.ProjectUiResources;
import org.alrania.integration.data.project.IntegrationProject;
import org.alrania.ui.wait.WaitLock;
import org.alrania.ui.wait.WaitService;

/**
 * Loads projects and displays them on a workspace.
 */
public final class ProjectLoader {

    private final ProjectManager projectManager;

    /**
     * Defaults to WaitService.NONE, so loading works without setWaitService being called. Setting
     * null would make loadAndDisplay throw at startWait.
     */
    private WaitService waitService = WaitService.NONE;

    public ProjectLoader(ProjectManager projectManager) {
        this.projectManager = Preconditions.checkNotNull(projectManager, "projectManager");
    }

    public void setWaitService(WaitService waitService) {
        this.waitService = waitService;
    }

    /**
     * Loads an existing project and displays it on a workspace.
     * 
     * @param location project location
     */
    public void loadAndDisplay(final ProjectLocation location) {
        // Closing happens before the wait starts, so a veto returns without acquiring a lock.
        if (!closeCurrentProject()) {
            return;
        }
        // Ownership of the lock passes to Loader, which releases it in onSuccess or onFailure.
        final WaitLock waitLock = waitService.startWait();
        new Loader(location, waitLock).execute();
    }

    /**
     * @return <code>true</code> if the current project was successfully closed;
     * <code>false</code> otherwise (e.g. the user cancelled action)
     */
    private boolean closeCurrentProject() {
        try {
            projectManager.closeCurrentProject();
            return true;
        }
        catch (CloseProjectVetoException e) {
            return false;
        }
    }

    private class Loader extends KongaSwingWorker<IntegrationProject, Void> {

        private final ProjectLocation projectLocation;
        private final WaitLock waitLock;

        public Loader(ProjectLocation projectLocation, WaitLock waitLock) {
            this.projectLocation = projectLocation;
            this.waitLock = waitLock;
            // Called in the constructor, so it is in effect before execute. Errors are reported by
            // onFailure through logError instead.
            doNotLogErrors();
        }

        @Override
        protected IntegrationProject doInBackground() throws Exception {
            // Runs off the event thread, and every load creates a fresh factory bound to the same
            // ProjectManager.
            return new IntegrationProjectFactory(projectManager)
                    .loadExistingProject(projectLocation);
        }

        @Override
        protected void onSuccess(IntegrationProject project) {
            // The finally block ends the wait even if setCurrentProject throws.
            try {
                projectManager.setCurrentProject(project);
            } finally {
                waitLock.release();
            }
        }

        protected void onFailure(Throwable throwable) {
            try {
                // Throwables that are not Exceptions, such as Errors, are wrapped so that logError
                // always receives an Exception.
                Exception e = throwable instanceof Exception ?
                        (Exception) throwable : new Exception(throwable);
                logError(e);
            } finally {
                waitLock.release();
            }
        }

        private void logError(Exception e) {
            Logger logger = ApplicationLog.getMainLogger();

            // A cancellation is logged as info and returns early, so the user gets no error
            // attention for it.
            if (e instanceof ProjectLoadingCancelledException) {
                logger.info("The user cancelled the loading of the project \"" +
                        projectLocation.getProjectName() + "\"");
                return;
            }

            // Records the exception against the method name "loadProject" before raising it
            // through ErrorLog.
            logger.throwing(getClass().getName(), "loadProject", e);
            ErrorLog.attention(getClass(),
                    ProjectUiResources.getString("Failed to load project."), e);
        }
    }
}
