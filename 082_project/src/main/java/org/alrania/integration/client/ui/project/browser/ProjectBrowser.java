/*
 * Swing panel showing the recent-projects list with Open, Browse and Search buttons, plus an
 * optional Cancel button. Opening a recent-list row, choosing a folder through
 * ProjectLocationBrowser and opening a search result all end in the one openHandler, which stays a
 * NoReceiver placeholder until setOpenHandler replaces it. Browse reads currentProjectLocation on
 * every click, while defaultSearchFolder is read only once, when the search UI is first built.
 * decorate builds the component tree and keeps it in ui, which later decides which window owns the
 * search dialog.
 */
package org.alrania.integration.client.ui.project.browser;

import com.google.common.collect.Iterables;
import com.google.common.collect.Lists;

import java.awt.EventQueue;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.ArrayList;
import java.util.Collections;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JComponent;
import javax.swing.SwingUtilities;

import org.alrania.application.ui.look.WizardStyleSheet;
import org.alrania.application.ui.resources.ApplicationResources;
import org.alrania.application.ui.resources.CommonIcons;
import org.alrania.application.ui.widget.WizardStyleDialog;
import org.alrania.integration.client.project.ProjectLocation;
import org.alrania.integration.client.project.RecentProjects;
import org.alrania.integration.client.ui.project.location.ProjectLocationBrowser;
import org.alrania.integration.client.ui.project.location.ProjectLocationsTableModel;
import org.alrania.integration.client.ui.project.recent.CopyProjectLocationAction;
import org.alrania.integration.client.ui.project.recent.DeleteProjectFromDiskAction;
import org.alrania.integration.client.ui.project.recent.RecentProjectsTableViewer;
import org.alrania.integration.client.ui.project.recent.RecentProjectsViewer;
import org.alrania.integration.client.ui.project.recent.RecentProjectsViewerAction;
import org.alrania.integration.client.ui.project.recent.RemoveProjectFromHistoryAction;
import org.alrania.integration.client.ui.project.resources.ProjectUiResources;
import org.alrania.integration.client.ui.project.search.ProjectSearchController;
import org.alrania.integration.client.ui.project.search.ProjectSearchUi;
import org.alrania.system.callback.NoReceiver;
import org.alrania.system.callback.Receiver;
import org.alrania.ui.UiCanvas;
import org.alrania.ui.UiProvider;
import org.alrania.ui.dialog.KongaDialog;
import org.alrania.ui.event.ActionListeners;
import org.alrania.ui.layout.BorderLayoutBuilder;
import org.alrania.ui.layout.BoxBuilder;
import org.alrania.ui.layout.Grid;
import org.alrania.ui.selection.AbstractSingleObjectSelectionAction;
import org.alrania.ui.util.KeyUtils;
import org.alrania.ui.util.UiUtils;
import org.alrania.ui.widget.button.KongaButton;
import org.alrania.ui.widget.panel.InvisiblePanel;

public final class ProjectBrowser implements UiProvider {

    private final RecentProjectsViewer recentProjectsViewer;
    /**
     * Created by the field initialiser, which runs before the constructor body, so createViewer
     * can list it. The same instance serves as the Open button and as the first action of the
     * recent-projects viewer.
     */
    private final OpenAction openFromTableAction = new OpenAction();

    /**
     * Read only in decorate, to decide whether a Cancel button is added.
     */
    private final boolean includeCancelButton;

    // Handler for open
    private Receiver<ProjectLocation> openHandler;

    // Listeners for cancel clicks
    private final ActionListeners cancelListeners;

    /**
     * Start folder handed to ProjectLocationBrowser on each Browse click; it may still be null if
     * never set.
     */
    private File currentProjectLocation;

    /**
     * Copied into the search UI only when that UI is first created, so a later call to the setter
     * does not reach a search UI that already exists.
     */
    private File defaultSearchFolder;

    /**
     * Shared by SearchAction, which creates and shows the dialog, and OpenAction, which disposes
     * it and sets it back to null so the next Search builds a new one.
     */
    private KongaDialog searchDialog;

    /**
     * Stays null until decorate runs; getDialogOwner falls back to the active window in that case.
     */
    private JComponent ui;

    public ProjectBrowser(RecentProjects recentProjects, boolean includeCancelButton) {
        this(recentProjects, includeCancelButton, getDefaultActions());
    }

    public ProjectBrowser(RecentProjects recentProjects, boolean includeCancelButton,
            Iterable<RecentProjectsViewerAction> actions) {
        this.recentProjectsViewer = createViewer(recentProjects, actions);
        this.includeCancelButton = includeCancelButton;
        // Placeholder receiver, so the open paths have something to call before setOpenHandler
        // runs.
        openHandler = NoReceiver.create();
        cancelListeners = new ActionListeners();
    }

    public void refresh() {
        recentProjectsViewer.update();
    }

    public void setOpenHandler(Receiver<ProjectLocation> openHandler) {
        this.openHandler = openHandler;
    }

    public void setCurrentProjectLocation(File currentProjectLocation) {
        this.currentProjectLocation = currentProjectLocation;
    }

    public void setDefaultSearchFolder(File defaultSearchFolder) {
        this.defaultSearchFolder = defaultSearchFolder;
    }

    public void addCancelListener(ActionListener listener) {
        cancelListeners.add(listener);
    }

    public void decorate(UiCanvas canvas) {
        BorderLayoutBuilder layout = new BorderLayoutBuilder(0, 5);
        layout.center(recentProjectsViewer);
        BoxBuilder south = BoxBuilder.horizontal().nonOpaque();
        south.add(layoutLeftButtons()).glue();
        if(includeCancelButton) {
            south.add(new KongaButton(new CancelHandler()));
        }
        layout.south(south).nonOpaque();
        // Stored so the search dialog can later be owned by the window that holds this panel.
        ui = layout.container();
        canvas.display(ui);
    }

    private JComponent layoutLeftButtons() {
        Grid grid = Grid.oneRow(10);
        grid.setButtonStyle(WizardStyleSheet.SMALL_CAPTION_STYLE);
        grid.setUseMediumSizedIconsForActions(true);
        // Buttons appear in this order. Each decorate call makes a new BrowseAction and
        // SearchAction, and with them a separate cached search UI.
        grid.addAll(new Action[] {
                openFromTableAction,
                new BrowseAction(),
                new SearchAction()}).nonOpaque();
        return InvisiblePanel.of(grid);
    }

    public void requestFocus() {
        recentProjectsViewer.requestFocus();
    }

    private RecentProjectsViewer createViewer(RecentProjects recentProjects,
            Iterable<RecentProjectsViewerAction> actions) {
        RecentProjectsTableViewer viewer = new RecentProjectsTableViewer(recentProjects);
        // The Open action always comes first, ahead of the default or caller-supplied actions.
        viewer.setActions(Iterables.concat(
                Collections.singletonList(openFromTableAction),
                actions));
        return viewer;
    }

    public static Iterable<RecentProjectsViewerAction> getDefaultActions() {
        ArrayList<RecentProjectsViewerAction> actions = Lists.newArrayList();
        // A caller passing its own list to the three-argument constructor replaces these entries
        // but still gets Open prepended by createViewer.
        Collections.addAll(actions,
                new CopyProjectLocationAction(),
                new RemoveProjectFromHistoryAction(),
                null,  // separator
                new DeleteProjectFromDiskAction());
        return actions;
    }

    /**
     * Starts disabled. Its selection source, set in setViewer, supplies the ProjectLocation that
     * is passed to run.
     */
    private class OpenAction extends AbstractSingleObjectSelectionAction<ProjectLocation>
            implements RecentProjectsViewerAction {

        public OpenAction() {
            super(
                    ProjectLocation.class,
                    ApplicationResources.STRINGS.getString("Open.Action"),
                    CommonIcons.OPEN_16);
            putValue("KongaMediumIconKey", CommonIcons.OPEN_24);
            putValue("ShortDescription", ProjectUiResources.getString("Browser.Open.ToolTip"));
            putValue("AcceleratorKey", KeyUtils.ENTER);
            setEnabled(false);
        }

        @Override
        protected void run(ProjectLocation object, ActionEvent e) {
            // Disposes any open search dialog before handing off, so opening from the search
            // results also closes the search window.
            closeSearchDialog();
            openHandler.handle(object);
        }

        private void closeSearchDialog() {
            if(searchDialog != null) {
                searchDialog.dispose();
                searchDialog = null;
            }
        }

        /**
         * Links this action to the viewer's selection and makes it the viewer's default action.
         */
        public void setViewer(RecentProjectsViewer viewer) {
            setSelectionSource(viewer);
            viewer.setDefaultAction(this);
        }

    }

    private class BrowseAction extends AbstractAction {

        public BrowseAction() {
            super(ApplicationResources.STRINGS.getString("Browse.Action"));
        }

        public void actionPerformed(ActionEvent e) {
            // A null result leaves the open handler uncalled.
            ProjectLocation location = ProjectLocationBrowser.browseExistingProjectLocation(
                    currentProjectLocation, null);
            if(location != null) {
                openHandler.handle(location);
            }
        }

        /**
         * Returns the action name shown on the button.
         */
        public String toString() {
            return (String)getValue(NAME);
        }

    }

    private class SearchAction extends AbstractAction {

        private ProjectSearchUi searchUi;

        public SearchAction() {
            super(ProjectUiResources.getString("Browser.Search.Name"), CommonIcons.FIND_16);
            putValue("KongaMediumIconKey", CommonIcons.FIND_24);
            putValue("ShortDescription", ProjectUiResources.getString("Browser.Search.ToolTip"));
        }

        public void actionPerformed(ActionEvent e) {
            // Opening is deferred to a later event-queue turn, after the handling of the current
            // click has finished.
            EventQueue.invokeLater(new Runnable() {

                public void run() {
                    openSearchDialog();
                }

            });
        }

        private void openSearchDialog() {
            // Built once per SearchAction and reused, so after OpenAction disposes a dialog the
            // next one shows the same model and controller.
            if(searchUi == null) {
                searchUi = createSearchUi();
            }
            // A dialog already built is shown again rather than rebuilt, until OpenAction disposes
            // it and clears the field.
            if(searchDialog == null) {
                searchDialog = new WizardStyleDialog(getDialogOwner(),
                                                     ProjectUiResources.getString("Browser.Search.Title"),
                                                     searchUi,
                                                     KongaDialog.CLOSE_ONLY,
                                                     true);
                searchDialog.manageLocation(ProjectSearchUi.class);
            }
            // Clears the root pane's default button on every show, so Enter is not taken by a
            // dialog button.
            searchDialog.getRootPane().setDefaultButton(null);
            searchDialog.setVisible(true);
        }

        private ProjectSearchUi createSearchUi() {
            ProjectLocationsTableModel model = new ProjectLocationsTableModel();
            ProjectSearchController controller = new ProjectSearchController(model);
            ProjectSearchUi ui = new ProjectSearchUi(model, controller);
            ui.setDefaultSearchFolder(defaultSearchFolder);
            // A separate OpenAction from openFromTableAction, so a selection in the search results
            // does not enable the table's Open button. It still shares openHandler and
            // searchDialog through the outer instance.
            ui.setDefaultAction(new OpenAction());
            return ui;
        }

        private Window getDialogOwner() {
            // Before decorate there is no component to look up, so the currently active window
            // owns the dialog.
            return (ui == null) ? UiUtils.getActiveWindow() : SwingUtilities.getWindowAncestor(ui);
        }

    }

    private class CancelHandler extends AbstractAction {

        public CancelHandler() {
            super("Cancel");
        }

        public void actionPerformed(ActionEvent e) {
            // Passes the click on through the ActionListeners registered with addCancelListener.
            cancelListeners.call().actionPerformed(e);
        }

    }

}
