/*
 * Shows the modification monitor in the window's south section. A content provider creates the
 * view for the current project. A listener resource attached to the view then swaps its project
 * whenever the current project opens or closes, so the view stays in step with later project
 * changes.
 */
package org.alrania.integration.client.ui.interchange.core.action;

import java.awt.EventQueue;
import java.awt.event.ActionEvent;

import org.alrania.application.ui.window.ApplicationWindow;
import org.alrania.application.ui.window.WindowSection;
import org.alrania.application.ui.window.WindowSectionContent;
import org.alrania.application.ui.window.WindowSectionContentProvider;
import org.alrania.integration.client.project.CurrentProjectEvent;
import org.alrania.integration.client.project.CurrentProjectService;
import org.alrania.integration.client.ui.entity.ModificationMonitorWindowContent;
import org.alrania.integration.client.ui.interchange.CurrentProjectListenerResource;
import org.alrania.integration.data.project.IntegrationProject;

/**
 * An action that opens the modification view.
 */
public final class OpenModificationViewAction extends AbstractProjectBasedAction {

    /**
     * Unique identifier for the action.
     */
    public static final String ID = "action.ic.ModificationView";

    private final ApplicationWindow appWin;

    public OpenModificationViewAction(final ApplicationWindow appWin, final CurrentProjectService projectService) {
        super(projectService, ID, InterchangeActionDictionary.DICTIONARY);
        this.appWin = appWin;
    }

    public void execute(ActionEvent e) {
        EventQueue.invokeLater(new Runnable() {
            @Override
            public void run() {
                open();
            }
        });
    }

    private void open() {
        // Captures the project open at this moment, which may be null. The listener below keeps
        // the view current after that.
        final WindowSectionContentProvider contentProvider = new ContentProviderImpl(getCurrentProjectService(), getProject());
        final ApplicationWindow.SectionPosition position = ApplicationWindow.SectionPosition.SOUTH;

        appWin.displayContent(contentProvider, position, null, null);
    }

    private static class ContentProviderImpl implements WindowSectionContentProvider {

        private final CurrentProjectService currentProjectService;
        private final IntegrationProject project;

        public ContentProviderImpl(final CurrentProjectService currentProjectService, final IntegrationProject project) {
            this.currentProjectService = currentProjectService;
            this.project = project;
        }

        /**
         * Same id as ModificationMonitorWindowContent.ID, which names this content for the window.
         */
        public String getContentId() {
            return ModificationMonitorWindowContent.ID;
        }

        @Override
        public WindowSectionContent getContent(WindowSection section) {
            // Builds a new view for each getContent call. Each view gets its own listener.
            final ModificationMonitorWindowContent monitorContent = new ModificationMonitorWindowContent(section);
            monitorContent.setProject(project);

            // Without this resource, the view would keep showing the project captured at open time
            // even after that project closes.
            monitorContent.addResource(new ProjectListener(currentProjectService, monitorContent));

            return monitorContent;
        }

        private static class ProjectListener extends CurrentProjectListenerResource {

            private final ModificationMonitorWindowContent view;

            public ProjectListener(final CurrentProjectService projectService, final ModificationMonitorWindowContent view) {
                super(projectService);
                this.view = view;
            }

            @Override
            public void projectOpened(final CurrentProjectEvent event) {
                view.setProject(event.getProject());
            }

            @Override
            public void projectClosed(final CurrentProjectEvent event) {
                // A closed project clears the view by setting its project to null.
                view.setProject(null);
            }
        }
    }
}
