/*
 * Mirrors the project manager's current project in two volatile fields and re-fires the manager's
 * open, close and close-request events to this service's own listeners. The factory method builds
 * the instance, seeding both fields from the manager's current project, and only then registers
 * the inner dispatcher as a listener; dispose unregisters it. Reads through getProject and
 * getManagedProject take no lock, so each field is up to date on its own, but a reader may see the
 * pair mid-update.
 */
package org.alrania.integration.client.project;

import com.google.common.base.Preconditions;

import javax.annotation.Nullable;

import org.alrania.integration.client.project.event.ProjectManagerEvent;
import org.alrania.integration.client.project.event.ProjectManagerListener;
import org.alrania.integration.data.project.IntegrationProject;
import org.alrania.system.Disposable;

public final class CurrentProjectServiceImpl extends CurrentProjectService implements Disposable {

    /**
     * Registration is kept out of the constructor so the inner listener, which writes this
     * instance's fields, is added only once the object is fully built.
     */
    public static CurrentProjectServiceImpl create(ProjectManager pm) {
        CurrentProjectServiceImpl service = new CurrentProjectServiceImpl(pm);
        service.activate();
        return service;
    }

    // Strong reference
    private final EventDispatcher internalListener = new EventDispatcher();

    private final ProjectManager projectManager;

    private volatile ManagedProject managedProject;
    private volatile IntegrationProject project;

    private CurrentProjectServiceImpl(ProjectManager pm) {
        projectManager = Preconditions.checkNotNull(pm, "projectManager");

        managedProject = pm.getCurrentProject();
        project = managedProject == null ? null : managedProject.getProject();
    }

    private void activate() {
        projectManager.addProjectManagerListener(internalListener);
    }

    @Override
    public void dispose() {
        projectManager.removeProjectManagerListener(internalListener);
    }

    @Override
    @Nullable
    public IntegrationProject getProject() {
        return project;
    }

    @Override
    @Nullable
    public ManagedProject getManagedProject() {
        return managedProject;
    }

    @Override
    public void closeProject() throws CloseProjectVetoException {
        projectManager.closeCurrentProject();
    }

    private class EventDispatcher implements ProjectManagerListener, CloseProjectRequestListener {

        @Override
        public void projectOpened(ProjectManagerEvent event) {
            // Fields are set before firing so listeners that call back into this service already
            // see the newly opened project.
            project = event.getProject();
            managedProject = event.getManagedProject();

            CurrentProjectServiceImpl.this.fireProjectOpened(project, managedProject);
        }

        @Override
        public void projectClosed(ProjectManagerEvent event) {
            // The current values are captured before the fields are cleared so the closed event
            // still reports the project that was just closed.
            IntegrationProject fireProject = project;
            ManagedProject fireManagedProject = managedProject;

            project = null;
            managedProject = null;

            CurrentProjectServiceImpl.this.fireProjectClosed(fireProject, fireManagedProject);
        }

        @Override
        public void closeProjectRequested(IntegrationProject project) throws CloseProjectVetoException {
            // The veto exception from this service's listeners propagates back to the project
            // manager, letting them block the close.
            CurrentProjectServiceImpl.this.fireCloseProjectRequested(project);
        }

    }

}
