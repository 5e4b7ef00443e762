/*
 * Opens the global data elements view in the south section of the window and keeps that view tied
 * to the current project. execute queues openDataElementsView on the AWT event queue.
 * createViewFactory builds a GlobalDataElementsViewFactory for the project and gives it a
 * displayer that opens the owning entity's page when an expression source is chosen. It then wraps
 * the factory in ProviderWrapper. The wrapper adds a listener resource to every view it creates.
 * Opening a project passes that project to the view, and closing one sets the view's project to
 * null.
 */
package org.alrania.integration.client.ui.interchange.core.action;

import java.awt.EventQueue;
import java.awt.event.ActionEvent;

import org.alrania.application.ui.window.ApplicationWindow;
import org.alrania.application.ui.window.WindowSection;
import org.alrania.application.ui.window.WindowSectionContent;
import org.alrania.application.ui.window.WindowSectionContentProvider;
import org.alrania.application.ui.window.editor.Editor;
import org.alrania.integration.client.project.CurrentProjectEvent;
import org.alrania.integration.client.project.CurrentProjectService;
import org.alrania.integration.client.ui.de.global.ExpressionSourceDisplayer;
import org.alrania.integration.client.ui.de.global.GlobalDataElementsView;
import org.alrania.integration.client.ui.de.global.GlobalDataElementsViewFactory;
import org.alrania.integration.client.ui.entity.UiCompanion;
import org.alrania.integration.client.ui.interchange.CurrentProjectListenerResource;
import org.alrania.integration.data.entity.IntegrationEntity;
import org.alrania.integration.data.entity.Script;
import org.alrania.integration.data.entity.transformation.TransformationExpressionSource;
import org.alrania.integration.data.script.ExpressionSource;

public final class ViewReferencedDataElementsAction extends AbstractProjectBasedAction {

    public static final String ID = "action.ic.DataElements"; //$NON-NLS-1$

    private final ApplicationWindow appWin;

    // CHECKSTYLE:OFF
    public ViewReferencedDataElementsAction(ApplicationWindow appWin, CurrentProjectService projectService) {
        // CHECKSTYLE:ON
        super(projectService, ID);
        this.appWin = appWin;
    }

    @Override
    public void execute(ActionEvent event) {
        EventQueue.invokeLater(new Runnable() {
            public void run() {
                openDataElementsView();
            }
        });
    }

    private void openDataElementsView() {
        WindowSectionContentProvider cp = createViewFactory();
        appWin.displayContent(cp, ApplicationWindow.SectionPosition.SOUTH, null, null);
    }

    private WindowSectionContentProvider createViewFactory() {
        GlobalDataElementsViewFactory factory = new GlobalDataElementsViewFactory(getProject());
        // Gives the view a way to go from an expression source to the page of the entity that owns
        // it.
        factory.setExpressionSourceDisplayer(new ExpressionSourceDisplayerImpl());
        // The window receives the wrapper rather than the factory itself, so each view the window
        // creates gets the project listener attached.
        return new ProviderWrapper(factory, getCurrentProjectService());
    }

    /**
     * Handles two kinds of source. A Script has its own page opened. A
     * TransformationExpressionSource opens its transformation's page, and the source is forwarded
     * to that editor when the editor can display sources too. Any other kind of source is ignored.
     */
    private static class ExpressionSourceDisplayerImpl implements ExpressionSourceDisplayer {

        @Override
        public void display(ExpressionSource expressionSource) {
            // Open the page of the entity that owns the expression source
            if (expressionSource instanceof Script) {
                openPage((Script) expressionSource);
            }
            else if (expressionSource instanceof TransformationExpressionSource) {
                IntegrationEntity entity = ((TransformationExpressionSource) expressionSource).getTransformation();
                Editor editor = openPage(entity);
                // The instanceof check is false both for a null editor and for an editor of
                // another type, so in either case nothing more is done.
                if (editor instanceof ExpressionSourceDisplayer) {
                    ((ExpressionSourceDisplayer) editor).display(expressionSource);
                }
            }
        }

        private Editor openPage(IntegrationEntity entity) {
            // Opens the page through the entity's UiCompanion and returns the editor it gives
            // back, which display may pass the source on to.
            return UiCompanion.of(entity).openPage();
        }

    }

    /**
     * Passes the content id straight through, so the window sees the factory's own id, while each
     * content it creates gets an extra resource.
     */
    private static class ProviderWrapper implements WindowSectionContentProvider {

        private final GlobalDataElementsViewFactory impl;
        private final CurrentProjectService currentProjectService;

        public ProviderWrapper(GlobalDataElementsViewFactory impl, CurrentProjectService currentProjectService) {
            this.impl = impl;
            this.currentProjectService = currentProjectService;
        }

        @Override
        public String getContentId() {
            return impl.getContentId();
        }

        @Override
        public WindowSectionContent getContent(WindowSection section) {
            GlobalDataElementsView content = impl.getContent(section);
            // The listener is added as a resource of the view it updates. From then on it keeps
            // that view's project in step with the current project.
            content.addResource(new ProjectListener(currentProjectService, content));
            return content;
        }

        /**
         * Pushes current project changes into one view: the opened project when a project opens,
         * and null when it closes.
         */
        private static class ProjectListener extends CurrentProjectListenerResource {

            private final GlobalDataElementsView view;

            public ProjectListener(CurrentProjectService service, GlobalDataElementsView view) {
                super(service);
                this.view = view;
            }

            @Override
            public void projectOpened(CurrentProjectEvent event) {
                view.setProject(event.getProject());
            }

            @Override
            public void projectClosed(CurrentProjectEvent event) {
                view.setProject(null);
            }
        }

    }
}
