/*
 * Project-bound action that places a trash can view in the window's east section and removes it
 * when the project closes. Opening hands a content provider to the window on the event thread. The
 * provider, keyed by the trash can content ID, builds a view UI for the current managed project
 * with the configured item filter and the window as wait service, and attaches that UI as a
 * disposable resource of the content. Closing looks the content up by the same ID and removes it
 * if present.
 */
package org.alrania.integration.client.ui.interchange.core.action;

import java.awt.EventQueue;
import java.awt.event.ActionEvent;

import org.alrania.application.ui.window.ApplicationWindow;
import org.alrania.application.ui.window.DisposableWindowElementResource;
import org.alrania.application.ui.window.WindowSection;
import org.alrania.application.ui.window.WindowSectionContent;
import org.alrania.application.ui.window.WindowSectionContentProvider;
import org.alrania.integration.client.project.CurrentProjectService;
import org.alrania.integration.client.project.ManagedProject;
import org.alrania.integration.client.ui.project.trashcan.TrashCanView;
import org.alrania.integration.client.ui.project.trashcan.TrashCanViewUi;
import org.alrania.integration.data.functors.EntityFilter;
import org.alrania.integration.data.project.IntegrationProject;
import org.alrania.system.Disposable;
import org.alrania.ui.util.UiUtils;

/**
 * Opens the {@code TrashCanView} in an {@code EAST} window section.
 */
public final class OpenTrashCanAction extends AbstractProjectBasedAction {

    public static final String ID = "action.ic.TrashCan";

    private final ApplicationWindow appWin;

    /**
     * Read each time a view UI is built, so a filter set later applies to the next opened view,
     * not to one already shown; stays null unless the setter is called.
     */
    private EntityFilter visibleItemsFilter;

    public OpenTrashCanAction(final ApplicationWindow appWin, final CurrentProjectService projectService) {

        super(projectService, ID);

        this.appWin = appWin;
    }

    /**
     * Sets the filter to apply on the tree constructed by the Trash Can view
     * UI.
     */
    public void setVisibleItemsFilter(final EntityFilter filter) {
        visibleItemsFilter = filter;
    }

    @Override
    public void execute(final ActionEvent event) {
        EventQueue.invokeLater(new Runnable() {
            public void run() {
                openTrashCan();
            }
        });
    }

    private void openTrashCan() {
        TrashCanDisplayer displayer = new TrashCanDisplayer();
        appWin.displayContent(displayer, ApplicationWindow.SectionPosition.EAST, null, null);
    }

    @Override
    protected void onProjectClosed(final IntegrationProject project) {
        // Moves to the event thread before touching the window section.
        UiUtils.runOnEventThread(new Runnable() {
            public void run() {
                closeTrashCan();
            }
        });
    }

    private void closeTrashCan() {
        WindowSection windowSection = appWin.getWindowSection(ApplicationWindow.SectionPosition.EAST);
        WindowSectionContent trashCanView = windowSection.getContent(TrashCanView.CONTENT_ID);

        // Nothing to remove when the view was never opened or was already closed.
        if (trashCanView != null) {
            windowSection.removeContent(trashCanView);
        }
    }

    private class TrashCanDisplayer implements WindowSectionContentProvider {

        public String getContentId() {
            return TrashCanView.CONTENT_ID;
        }

        public WindowSectionContent getContent(final WindowSection windowSection) {
            TrashCanViewUi ui = createUi();
            WindowSectionContent contentPanel = new TrashCanView(windowSection, ui);
            // Registering the UI as a disposable resource ties its disposal to the content panel
            // it belongs to.
            contentPanel.addResource(new DisposableWindowElementResource(new Disposable[] { ui }));
            return contentPanel;
        }

        private TrashCanViewUi createUi() {
            ManagedProject project = getManagedProject();
            TrashCanViewUi ui = new TrashCanViewUi(project);
            ui.setEntityFilter(visibleItemsFilter);
            ui.setWaitService(appWin);
            return ui;
        }
    }
}
