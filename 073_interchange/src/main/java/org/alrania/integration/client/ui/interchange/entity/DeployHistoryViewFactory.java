/*
 * Shows a deploy history view in the south section of a window, optionally focused on one entity.
 * openInWindow pairs a content provider with an updater and starts a window wait tracked by an
 * AddContentWaitIndicator. The provider creates a DeployHistoryView from the shared deploy history
 * and the entity field. The updater sets the entity on existing content. A listener resource on
 * each view swaps its history when a project is opened or closed. setEntity must be called before
 * openInWindow for its entity to take effect.
 */
package org.alrania.integration.client.ui.interchange.entity;

import org.alrania.application.ui.window.AddContentWaitIndicator;
import org.alrania.application.ui.window.ApplicationWindow;
import org.alrania.application.ui.window.WindowSection;
import org.alrania.application.ui.window.WindowSectionContent;
import org.alrania.application.ui.window.WindowSectionContentProvider;
import org.alrania.application.ui.window.WindowSectionContentUpdater;
import org.alrania.integration.client.deploy.history.DeployHistory;
import org.alrania.integration.client.deploy.history.NullDeployHistory;
import org.alrania.integration.client.project.CurrentProjectEvent;
import org.alrania.integration.client.project.CurrentProjectService;
import org.alrania.integration.client.project.ManagedProject;
import org.alrania.integration.client.ui.deploy.history.DeployHistoryView;
import org.alrania.integration.client.ui.interchange.CurrentProjectListenerResource;
import org.alrania.integration.data.entity.IntegrationEntity;

public final class DeployHistoryViewFactory {

    private final CurrentProjectService currentProjectService;
    private final DeployHistory deployHistory;
    /**
     * Mutable and may be null; the provider and updater read it at different times, as noted
     * below.
     */
    private IntegrationEntity entity;

    public DeployHistoryViewFactory(
            DeployHistory deployHistory,
            CurrentProjectService currentProjectService) {
        this.deployHistory = deployHistory;
        this.currentProjectService = currentProjectService;
    }

    public void setEntity(IntegrationEntity entity) {
        this.entity = entity;
    }

    public void openInWindow(ApplicationWindow window) {
        WindowSectionContentProvider provider = newContentProvider();
        WindowSectionContentUpdater updater = newContentUpdater();
        // The wait is started before displayContent, and its indicator is handed to the window
        // along with the content.
        AddContentWaitIndicator indicator = new AddContentWaitIndicator(window.startWait());
        window.displayContent(provider, ApplicationWindow.SOUTH, updater, indicator);
    }

    public WindowSectionContentProvider newContentProvider() {
        return new ContentProviderImpl();
    }

    public WindowSectionContentUpdater newContentUpdater() {
        // Chosen when the updater is created: if setEntity was never called or was given null, the
        // deploy history's project is used. For example, after setEntity(null) the updater sets
        // the project as the entity.
        IntegrationEntity entity = this.entity != null ? this.entity : deployHistory.getProject();
        return new Updater(entity);
    }

    private class ContentProviderImpl implements WindowSectionContentProvider {

        @Override
        public String getContentId() {
            return DeployHistoryView.CONTENT_ID;
        }

        @Override
        public WindowSectionContent getContent(WindowSection section) {
            // Reads the entity field when the window asks for content, not when the provider was
            // created, and passes it on as is, including null.
            DeployHistoryView view = new DeployHistoryView(deployHistory, entity, section);
            // Each new view gets its own listener, so a project change updates every view created
            // by this factory.
            view.addResource(new ProjectListenerImpl(currentProjectService, view));
            return view;
        }
    }

    private static class ProjectListenerImpl extends CurrentProjectListenerResource {

        private final DeployHistoryView view;

        public ProjectListenerImpl(CurrentProjectService service, DeployHistoryView view) {
            super(service);
            this.view = view;
        }

        @Override
        public void projectOpened(CurrentProjectEvent event) {
            ManagedProject managedProject = event.getManagedProject();
            // Replaces the view's history with the deploy history of the project that was just
            // opened.
            view.setHistory(managedProject.getDeployHistory());
        }

        @Override
        public void projectClosed(CurrentProjectEvent event) {
            // A NullDeployHistory object is set instead of null, so the view always holds a
            // history.
            view.setHistory(new NullDeployHistory());
        }
    }

    private static class Updater implements WindowSectionContentUpdater {

        private final IntegrationEntity entity;

        public Updater(IntegrationEntity entity) {
            this.entity = entity;
        }

        /**
         * The content is cast without a check, so only DeployHistoryView content may reach this
         * updater.
         */
        @Override
        public void update(WindowSectionContent content) {
            ((DeployHistoryView) content).setIntegrationEntity(entity);
        }
    }
}
