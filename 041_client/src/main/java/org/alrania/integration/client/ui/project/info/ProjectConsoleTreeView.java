/*
 * Lays out the project console with a server projects tree above a tab container of subviews in a
 * split pane, and an action control panel to the east. Actions and the wait service arrive through
 * setters, but the control panel is built only in decorate, so setDownloadAction and
 * setConsoleActions must run before decorate to show up in it. The split divider stays hidden
 * while no subview is open and is shown at the middle when the first one opens.
 */
package org.alrania.integration.client.ui.project.info;

import com.google.common.base.Predicate;
import com.google.common.collect.ImmutableList;

import java.util.List;

import javax.swing.Action;

import org.alrania.application.ui.widget.HideableSplitPane;
import org.alrania.application.ui.window.ApplicationWindow;
import org.alrania.ui.UiCanvas;
import org.alrania.ui.layout.BorderLayoutBuilder;
import org.alrania.ui.wait.WaitService;
import org.alrania.ui.widget.tree.KongaTreeNode;

public final class ProjectConsoleTreeView implements ProjectConsoleView {

    private final ApplicationWindow appWin;
    private final ProjectConsoleModel model;
    private final ServerProjectsTree tree;
    private final ProjectConsoleSubViewContainer subViews;
    private final HideableSplitPane splitPane;
    private Action downloadAction;
    private ImmutableList<ProjectConsoleAction> consoleActions = ImmutableList.of();
    private ActionControlPanel controlPanel;
    /**
     * Defaults to NONE, so getWaitService returns null only if a caller sets null.
     */
    private WaitService waitService = WaitService.NONE;

    public ProjectConsoleTreeView(final ApplicationWindow appWin) {
        this(appWin, new ProjectConsoleModel());
    }

    public ProjectConsoleTreeView(final ApplicationWindow appWin,
                                  final ProjectConsoleModel model) {
        this.appWin = appWin;
        this.model = model;

        // The tree is built on the same model that getModel returns, so both see the same state.
        tree = new ServerProjectsTree(model);
        subViews = new ProjectConsoleSubViewTabContainer();
        splitPane = new HideableSplitPane(0, 1);
        // The divider starts hidden because no subview is open yet.
        splitPane.setDividerHidden(true);
    }

    @Override
    public ApplicationWindow getAppWin() {
        return appWin;
    }

    @Override
    public ProjectConsoleModel getModel() {
        return model;
    }

    public void dispose() {
        tree.dispose();
    }

    @Override
    public ServerProjectsTree getProjectsViewer() {
        return tree;
    }

    @Override
    public void setDownloadAction(final Action downloadAction) {
        this.downloadAction = downloadAction;
        // The same action is also handed to the tree as its refresh action.
        tree.setRefreshAction(downloadAction);
    }

    @Override
    public void setConsoleActions(final List<ProjectConsoleAction> actions) {
        // Copying means later changes to the caller's list have no effect; ImmutableList.copyOf
        // throws on a null list or null elements.
        this.consoleActions = ImmutableList.copyOf(actions);
    }

    @Override
    public WaitService getWaitService() {
        return waitService;
    }

    @Override
    public void setWaitService(final WaitService waitService) {
        this.waitService = waitService;
    }

    @Override
    public void decorate(final UiCanvas uiCanvas) {
        // A new panel is built on each decorate call, from whatever actions are set at that
        // moment.
        controlPanel = new ActionControlPanel(downloadAction, consoleActions);

        splitPane.setTopComponent(tree);
        splitPane.setBottomComponent(subViews);

        final BorderLayoutBuilder builder = new BorderLayoutBuilder(20, 0);
        builder
            .center(splitPane)
            .east(controlPanel);
        builder.deeplyNonOpaque().decorate(uiCanvas);
    }

    public void requestFocus() {
        tree.requestFocus();
    }

    public void setTitle(final String title) {
        tree.setTitle(title);
    }

    @Override
    public ProjectConsoleSubView getSubView(final String id) {
        return subViews.getSubView(id);
    }

    @Override
    public void showSubView(final ProjectConsoleSubView view) {
        // Emptiness is checked before showing, since afterwards the count is at least one. Only
        // the first subview resets the divider to the middle, so later ones keep its current
        // position.
        final boolean wasEmpty = subViews.getViewCount() == 0;
        subViews.showSubView(view);
        if (wasEmpty) {
            splitPane.setDividerHidden(false);
            splitPane.setDividerLocation(0.5D);
        }
    }

    @Override
    public void closeSubView(final String id) {
        subViews.removeSubView(id);
        // The divider is hidden again only when the last subview has closed.
        if (subViews.getViewCount() == 0) {
            splitPane.setDividerHidden(true);
        }
    }

    public void setFilterControl(final TreeFilterControl filterControl) {
        tree.setFilterControl(filterControl);
    }

    public void setExpansionFilter(
            final Predicate<? super KongaTreeNode> expansionFilter) {
        tree.setExpansionFilter(expansionFilter);
    }
}
