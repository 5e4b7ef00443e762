/*
 * Shows the projects deployed on the current server as a tree inside a titled panel, with a search
 * button in the toolbar and a filter control and cached-info status panel below. A
 * ProjectConsoleModel drives the view through four bindings, on its "downloadingInfo", "projects",
 * "currentServer" and "cachedInfo" properties. A change to the project list makes TreeSupport
 * build a new tree model, which is then swapped in on the event thread. A ProjectsListener
 * repaints the tree when a project's "enabled" or "scheduleEnabled" value changes, and it is
 * replaced on every rebuild. Active-object calls go to ActiveObjectProvidingTree, and selection
 * calls go to the tree's own selection source.
 */
package org.alrania.integration.client.ui.project.info;

import com.google.common.base.Function;
import com.google.common.base.Predicate;
import com.google.common.collect.Lists;

import java.awt.EventQueue;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Collections;
import java.util.List;

import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.JComponent;

import org.alrania.application.ui.widget.tree.ActiveObjectProvidingTree;
import org.alrania.application.ui.widget.tree.FindInTreeAction;
import org.alrania.application.ui.widget.tree.TreePanel;
import org.alrania.application.ui.widget.tree.TreeWaitNodeService;
import org.alrania.application.ui.window.event.ActiveObjectProviderListener;
import org.alrania.integration.client.server.ServerInfo;
import org.alrania.integration.client.server.ui.ServerInfoNode;
import org.alrania.integration.client.ui.entity.tree.NodeToEntity;
import org.alrania.integration.client.ui.entity.tree.ProjectPathFilterFunction;
import org.alrania.integration.client.ui.project.info.resources.ProjectInfoUiResources;
import org.alrania.integration.data.project.IntegrationProject;
import org.alrania.integration.data.project.ProjectPropertyChangeSupport;
import org.alrania.system.Disposable;
import org.alrania.ui.Empty;
import org.alrania.ui.UiCanvas;
import org.alrania.ui.UiProvider;
import org.alrania.ui.layout.BorderLayoutBuilder;
import org.alrania.ui.property.AbstractBinding;
import org.alrania.ui.property.Bindings;
import org.alrania.ui.selection.SelectionAction;
import org.alrania.ui.selection.SelectionSource;
import org.alrania.ui.util.PopupMenuRequestHandler;
import org.alrania.ui.util.PopupMenuRequestHandlers;
import org.alrania.ui.util.UiUtils;
import org.alrania.ui.widget.button.KongaButton;
import org.alrania.ui.widget.tree.DefaultKongaTreeModel;
import org.alrania.ui.widget.tree.ExpansionFilter;
import org.alrania.ui.widget.tree.KongaTree;
import org.alrania.ui.widget.tree.KongaTreeNode;
import org.alrania.util.Property;

public final class ServerProjectsTree implements ServerProjectsViewer {

    private final ProjectConsoleModel model;

    private final TreeSupport treeSupport;

    private final KongaTree tree;

    private final TreePanel treePanel;

    private final ActiveObjectProvidingTree activeObjects;

    /**
     * Not final: it starts as TreeFilterControl.NO_FILTER and is replaced by setFilterControl. The
     * layout reads this field only when decorate runs, so a control set after decorate is never
     * added to the layout.
     */
    private TreeFilterControl filterControl;

    private final CachedInfoStatusPanel cachedInfoStatusPanel;

    /**
     * Replaced with the new model's root on every project-list rebuild, so CurrentServerBinding
     * always updates the root that is on screen.
     */
    private ServerInfoNode root;

    private final TreeWaitNodeService waitNodeService;

    /**
     * Replaced on every rebuild, so listeners follow the current project list rather than the one
     * seen at construction.
     */
    private ProjectsListener projectsListener;

    private final Bindings modelBindings;

    /**
     * Stays null until setExpansionFilter is called. While null, no expansion filter is applied.
     * It is kept so the filter can be applied again to each rebuilt model.
     */
    private Predicate<? super KongaTreeNode> expansionCondition;

    public ServerProjectsTree(final ProjectConsoleModel model) {
        this.model = model;
        // The order matters here. treeSupport must exist before createTree, and tree must exist
        // before createTreePanel, because each of these reads the field set just before it.
        treeSupport = new TreeSupport(model);
        tree = createTree();
        treePanel = createTreePanel();
        cachedInfoStatusPanel = new CachedInfoStatusPanel();
        activeObjects = new ActiveObjectProvidingTree("admin.serverprojectstree", treePanel.getTree());
        activeObjects.setActiveObjectConverter(new NodeToEntity());
        // Takes the root of the model that createTree just built, before any binding has run.
        root = (ServerInfoNode) tree.getModel().getRoot();
        waitNodeService = new TreeWaitNodeService(tree, ProjectInfoUiResources.getString("ServerProjectsTree.WaitNode"));
        projectsListener = new ProjectsListener(model);
        filterControl = TreeFilterControl.NO_FILTER;
        // Created last. createModelBindings calls syncUi, and the binding update methods use root,
        // waitNodeService, projectsListener, filterControl and cachedInfoStatusPanel, so all of
        // these must already be set.
        modelBindings = createModelBindings();
    }

    private KongaTree createTree() {
        final KongaTree tree = new KongaTree(treeSupport.buildModel());
        tree.setToolTipsEnabled(false);
        tree.setCellRenderer(treeSupport.getNodeRenderer());
        tree.asSelectionSource().setNodeObjectConverter(treeSupport.getSelectionConverter());
        tree.setVisibleRowCount(6);
        return tree;
    }

    private TreePanel createTreePanel() {
        // The anonymous subclass puts the search button in front of the buttons that TreePanel
        // supplies itself.
        final TreePanel panel = new TreePanel("Deployed Projects", tree) {
            @Override
            protected JButton[] getToolBarButtons() {
                final List<JButton> list = Lists.newArrayList();
                list.add(new KongaButton(createSearchAction()).makeToolbarButton());
                // A null entry is placed between the search button and the inherited buttons, and
                // it is passed to TreePanel as it is.
                list.add(null);
                Collections.addAll(list, super.getToolBarButtons());
                return list.toArray(new JButton[list.size()]);
            }
        };
        // The root is the server node, so it is shown by default. setShowRootNode can hide it
        // later.
        panel.setRootVisible(true);
        panel.setLayoutFilterFieldBelowTheTree(true);
        return panel;
    }

    private Action createSearchAction() {
        final FindInTreeAction action = new FindInTreeAction(tree, ProjectInfoUiResources.getString("ServerProjectsTree.Search.Title"));
        action.setToolTip(ProjectInfoUiResources.getString("ServerProjectsTree.Search.ToolTip"));
        return action;
    }

    private Bindings createModelBindings() {
        final Bindings bindings = new Bindings();
        Property<Boolean> downloadingInfo = model.getProperty("downloadingInfo");
        bindings.add(new DownloadingIndicatorBinding(downloadingInfo));
        Property<List<IntegrationProject>> projects = model.getProperty("projects");
        bindings.add(new ProjectListBinding(projects));
        Property<ServerInfo> currentServer = model.getProperty("currentServer");
        bindings.add(new CurrentServerBinding(currentServer));
        Property<Boolean> cachedInfo = model.getProperty("cachedInfo");
        bindings.add(new CachedInfoBinding(cachedInfo));
        // Pushes the model's current values into the UI at once, so the view does not wait for the
        // first property change.
        bindings.syncUi();
        return bindings;
    }

    @Override
    public void dispose() {
        projectsListener.dispose();
        modelBindings.dispose();
    }

    @Override
    public void decorate(UiCanvas canvas) {
        getTreeLayout().decorate(canvas);
    }

    private UiProvider getTreeLayout() {
        // A new layout is built on every decorate call, with the tree panel in the centre and the
        // filter and status row below it.
        BorderLayoutBuilder builder = new BorderLayoutBuilder(0, 10)
            .center(treePanel)
            .south(layoutSouthComponents());
        builder.withBorder(Empty.border(0, 0, 10, 0)).deeplyNonOpaque();
        return builder;
    }

    private JComponent layoutSouthComponents() {
        // Reads filterControl at call time, so the control in use is the one set before decorate.
        BorderLayoutBuilder builder = new BorderLayoutBuilder(10, 0)
            .west(filterControl)
            .east(cachedInfoStatusPanel);
        return builder.container();
    }

    public void requestFocus() {
        tree.requestFocusInWindow();
    }

    @Override
    public void addActiveObjectListener(ActiveObjectProviderListener listener) {
        activeObjects.addActiveObjectListener(listener);
    }

    @Override
    public List<?> getActiveObjects() {
        return activeObjects.getActiveObjects();
    }

    @Override
    public String getProviderId() {
        return activeObjects.getProviderId();
    }

    @Override
    public boolean isActive() {
        return activeObjects.isActive();
    }

    @Override
    public void removeActiveObjectListener(ActiveObjectProviderListener listener) {
        activeObjects.removeActiveObjectListener(listener);
    }

    @Override
    public void setActive(boolean active) {
        // The panel is told about the activity change before activeObjects, which receives the
        // same flag last.
        if (active) {
            treePanel.activated();
        } else {
            treePanel.deactivated();
        }
        activeObjects.setActive(active);
    }

    @Override
    public SelectionSource getSelectionSource() {
        return tree.asSelectionSource();
    }

    public void setFilterControl(TreeFilterControl filterControl) {
        this.filterControl = filterControl;
        // Attaches the new control to the panel. The old control is not detached here.
        filterControl.setTree(treePanel);
    }

    public void setShowRootNode(boolean showRoot) {
        treePanel.setRootVisible(showRoot);
    }

    public void setDefaultAction(SelectionAction action) {
        tree.asSelectionSource().setDefaultAction(action);
    }

    public void setRefreshAction(Action action) {
        cachedInfoStatusPanel.setRefreshAction(action);
    }

    public void setToggleClickCount(int clickCount) {
        tree.setToggleClickCount(clickCount);
    }

    public void setExpansionFilter(Predicate<? super KongaTreeNode> condition) {
        // Applied at once to the current tree, and again by applyExpansionFilter after every
        // rebuild of the model.
        expansionCondition = condition;
        applyExpansionFilter();
    }

    private void applyExpansionFilter() {
        if (expansionCondition != null) {
            new ExpansionFilter(expansionCondition).applyTo(tree);
        }
    }

    @Override
    public void setContextMenuProvider(PopupMenuRequestHandler provider) {
        PopupMenuRequestHandlers.install(tree, provider);
    }

    public void setTitle(String title) {
        treePanel.setTitle(title);
    }

    /**
     * Updates the existing root node in place and signals a node change, so only the root row
     * refreshes and the tree is not rebuilt.
     */
    private class CurrentServerBinding extends AbstractBinding<ServerInfo> {

        public CurrentServerBinding(Property<ServerInfo> property) {
            super(property);
        }

        @Override
        protected void updateUiWithValue(ServerInfo server) {
            root.setServerInfo(server);
            tree.getModel().nodeChanged(root);
        }
    }

    /**
     * Rebuilds the whole tree when the project list changes. TreeSupport reads the projects from
     * the model itself, and the property value is used only for the filter function.
     */
    private class ProjectListBinding extends AbstractBinding<List<IntegrationProject>> {

        public ProjectListBinding(Property<List<IntegrationProject>> property) {
            super(property);
        }

        @Override
        protected void updateUiWithValue(final List<IntegrationProject> projects) {
            // The model is built on the calling thread. Only the swap into the tree runs on the
            // event thread.
            final DefaultKongaTreeModel treeModel = treeSupport.buildModel();
            UiUtils.runOnEventThread(new Runnable() {
                @Override
                public void run() {
                    // The old listener is disposed first so the previous projects stop triggering
                    // repaints, and the new listener subscribes to the projects the model holds
                    // now.
                    projectsListener.dispose();
                    projectsListener = new ProjectsListener(model);
                    tree.setModel(treeModel);
                    installFilter(projects);
                    // root is reassigned only after setModel, and before the expansion filter and
                    // the root selection that depend on it.
                    root = (ServerInfoNode) treeModel.getRoot();
                    applyExpansionFilter();
                    requestFocus();
                    tree.makeNodeSelected(root, false);
                    // Runs last so the filter control sees the new model and the new filter field.
                    filterControl.update();
                }

                private void installFilter(List<IntegrationProject> projects) {
                    ProjectPathFilterFunction filter = new ProjectPathFilterFunction(projects);
                    treePanel.showFilterField(filter, false);
                }
            });
        }
    }

    private class DownloadingIndicatorBinding extends AbstractBinding<Boolean> {

        public DownloadingIndicatorBinding(Property<Boolean> property) {
            super(property);
        }

        @Override
        protected void updateUiWithValue(Boolean downloading) {
            // When a download starts, any text filter is cleared. The wait node is then switched
            // on or off to match the flag.
            if (downloading) {
                treePanel.clearFilter();
            }
            waitNodeService.setWaiting(downloading);
        }
    }

    private class CachedInfoBinding extends AbstractBinding<Boolean> {

        public CachedInfoBinding(Property<Boolean> property) {
            super(property);
        }

        @Override
        protected void updateUiWithValue(final Boolean value) {
            // The visibility change is always queued with invokeLater, even when this runs on the
            // event thread already.
            EventQueue.invokeLater(new Runnable() {
                @Override
                public void run() {
                    cachedInfoStatusPanel.setVisible(value);
                }
            });
        }
    }

    /**
     * Holds one ProjectPropertyChangeSupport per project, and only for the projects the model held
     * when this listener was created. It only repaints the tree, because the renderer works out
     * enabled states from the current values each time it paints.
     */
    private class ProjectsListener implements Disposable, PropertyChangeListener {

        private final List<ProjectPropertyChangeSupport> changeSupports = Lists.newArrayList();

        public ProjectsListener(ProjectConsoleModel model) {
            List<IntegrationProject> projects = model.getProjects();
            for (IntegrationProject project : projects) {
                listenToProject(project);
            }
        }

        private void listenToProject(IntegrationProject project) {
            ProjectPropertyChangeSupport support = new ProjectPropertyChangeSupport(project);
            // Only these two properties change how the renderer greys out operation and schedule
            // nodes.
            support.addPropertyChangeListener("enabled", this);
            support.addPropertyChangeListener("scheduleEnabled", this);
            changeSupports.add(support);
        }

        @Override
        public void dispose() {
            // Each support is disposed, but the list is not cleared, so this instance is not
            // reused after dispose.
            for (ProjectPropertyChangeSupport support : changeSupports) {
                support.dispose();
            }
        }

        @Override
        public void propertyChange(PropertyChangeEvent e) {
            tree.repaint();
        }
    }
}
