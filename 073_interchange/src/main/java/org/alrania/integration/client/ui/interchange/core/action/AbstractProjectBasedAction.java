/*
 * Base for actions that are usable only while a project is open. The constructor registers a
 * listener on CurrentProjectService and records the current project. Each open or close event
 * updates a lock-guarded project field, then schedules an enabled-state update on the event
 * dispatch thread. setEnabled and isEnabled both AND in "project is set", so a subclass cannot
 * enable the action without a project. dispose must be called to unregister the listener.
 */
package org.alrania.integration.client.ui.interchange.core.action;

import java.awt.EventQueue;

import org.alrania.application.ui.action.AbstractApplicationAction;
import org.alrania.application.ui.action.ActionDictionary;
import org.alrania.integration.client.project.CurrentProjectEvent;
import org.alrania.integration.client.project.CurrentProjectService;
import org.alrania.integration.client.project.CurrentProjectServiceListener;
import org.alrania.integration.client.project.ManagedProject;
import org.alrania.integration.data.project.IntegrationProject;
import org.alrania.system.Disposable;

public abstract class AbstractProjectBasedAction extends AbstractApplicationAction implements Disposable {

    private final CurrentProjectService currentProjectService;

    /**
     * Written from listener callbacks and read through getProject. Every access goes through lock.
     */
    private IntegrationProject project;

    private final Listener listener = new Listener();

    private final Object lock = new Object();

    public AbstractProjectBasedAction(CurrentProjectService currentProjectService, String actionID) {
        this(currentProjectService, actionID, InterchangeActionDictionary.DICTIONARY);
    }

    public AbstractProjectBasedAction(
            CurrentProjectService currentProjectService, String actionID, ActionDictionary dict) {

        super(actionID, dict);

        this.currentProjectService = currentProjectService;

        // The listener is added before the current project is read. A project opened in between
        // still reaches setProject through projectOpened.
        currentProjectService.addListener(listener);
        IntegrationProject project = currentProjectService.getProject();
        setProject(project);
    }

    @Override
    public void dispose() {
        super.dispose();

        // Without this call the service keeps a reference to this action and goes on calling
        // setProject after disposal.
        currentProjectService.removeListener(listener);
    }

    protected final CurrentProjectService getCurrentProjectService() {
        return currentProjectService;
    }

    protected final IntegrationProject getProject() {
        synchronized (lock) {
            return project;
        }
    }

    protected final ManagedProject getManagedProject() {
        return currentProjectService.getManagedProject();
    }

    @Override
    public boolean isEnabled() {
        // Reads as disabled whenever no project is set, whatever the stored flag says.
        return super.isEnabled() && getProject() != null;
    }

    @Override
    public void setEnabled(boolean newValue) {
        // An enable request is downgraded while no project is set. For example, setEnabled(true)
        // with a null project stores false.
        super.setEnabled(newValue && getProject() != null);
    }

    /**
     * Hook called on the event thread with a non-null project. The default simply enables the
     * action, which the project check in setEnabled then allows.
     */
    protected void updateEnabledState(IntegrationProject project) {
        setEnabled(true);
    }

    /**
     * Hook run after the field has been cleared. getProject() already returns null here, so the
     * closed project is available only as the argument.
     */
    protected void onProjectClosed(IntegrationProject project) {
    }

    private void setProject(final IntegrationProject project) {
        synchronized (lock) {
            this.project = project;
        }

        // The Swing state changes on the event dispatch thread whatever thread called setProject.
        // The captured parameter is used, not the field, so a later change cannot alter this
        // update.
        EventQueue.invokeLater(new Runnable() {
            @Override
            public void run() {
                if (project == null) {
                    setEnabled(false);
                }
                else {
                    updateEnabledState(project);
                }
            }
        });
    }

    private class Listener extends CurrentProjectServiceListener.Adapter {

        @Override
        public void projectOpened(CurrentProjectEvent event) {
            setProject(event.getProject());
        }

        @Override
        public void projectClosed(CurrentProjectEvent event) {
            // The field is cleared before the hook so that subclasses see the action as
            // project-less while handling the close.
            setProject(null);
            onProjectClosed(event.getProject());
        }
    }
}
