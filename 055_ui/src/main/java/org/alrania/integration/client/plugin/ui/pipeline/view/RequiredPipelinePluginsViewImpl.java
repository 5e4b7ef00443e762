/*
 * Shows the pipeline plugins a project requires as a tree inside a window section, with toolbar
 * actions to open details for a selected node and to check plugin availability through an info
 * provider. setProjectPlugins detaches the shared EntityListener from the previous
 * ProjectPluginInfo, hands the new one to the tree, and reattaches the listener. Project
 * deletions, revivals and applied-plugin changes then all lead to refresh. A refresh reloads the
 * tree and then re-evaluates the availability action, whose enabled state is set on the event
 * queue. Disposing the section detaches the listener.
 */
package org.alrania.integration.client.plugin.ui.pipeline.view;

import java.awt.EventQueue;
import java.awt.event.ActionEvent;
import java.util.Set;

import javax.swing.AbstractAction;
import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JToolBar;

import org.alrania.application.ui.BusyWorker;
import org.alrania.application.ui.action.ActionDecorators;
import org.alrania.application.ui.job.KongaSwingWorker;
import org.alrania.application.ui.look.StyleSheet;
import org.alrania.application.ui.window.AbstractWindowElementResource;
import org.alrania.application.ui.window.AbstractWindowSectionContent;
import org.alrania.application.ui.window.WindowElement;
import org.alrania.application.ui.window.WindowSection;
import org.alrania.application.worker.ApplicationWorker;
import org.alrania.integration.client.plugin.pipeline.AppliedPipelinePlugin;
import org.alrania.integration.client.plugin.pipeline.AppliedPipelinePluginStore;
import org.alrania.integration.client.plugin.pipeline.AppliedPipelinePluginStoreListener;
import org.alrania.integration.client.plugin.pipeline.ProjectPluginInfo;
import org.alrania.integration.client.plugin.serverapi.PipelinePluginInfoProvider;
import org.alrania.integration.client.plugin.ui.pipeline.PipelinePluginInfoDialogViewer;
import org.alrania.integration.client.plugin.ui.pipeline.tree.AppliedPipelinePluginTree;
import org.alrania.integration.client.plugin.ui.resources.PluginUiResources;
import org.alrania.integration.client.ui.entity.UiCompanion;
import org.alrania.integration.client.ui.icons.ClientIcons;
import org.alrania.integration.data.entity.IntegrationEntity;
import org.alrania.integration.data.project.event.IntegrationProjectEvent;
import org.alrania.integration.data.project.event.ProjectListener;
import org.alrania.integration.plugin.PluginIdentifier;
import org.alrania.ui.layout.BorderLayoutBuilder;
import org.alrania.ui.selection.AbstractSingleObjectSelectionAction;
import org.alrania.ui.selection.SelectionAction;
import org.alrania.ui.util.KeyUtils;
import org.alrania.ui.widget.ComponentCustomizer;
import org.alrania.ui.widget.overlay.KongaLayeredPane;
import org.alrania.ui.widget.tree.KongaTree;

final class RequiredPipelinePluginsViewImpl extends AbstractWindowSectionContent implements RequiredPipelinePluginsView {

    /**
     * Null until setProjectPlugins is called, and the listen and stop methods skip null. It is
     * volatile because worker code and event-queue runnables read it as well as the setter.
     */
    private volatile ProjectPluginInfo projectPlugins;

    private final AppliedPipelinePluginTree tree;
    private final EntityListener entityListener = new EntityListener();
    private final SelectionAction viewDetailsAction = new ViewDetailsAction();
    private final CheckAvailabilityAction checkAvailabilityAction;
    private final KongaLayeredPane ui = new KongaLayeredPane();

    public RequiredPipelinePluginsViewImpl(
            WindowSection parent,
            PipelinePluginInfoProvider infoProvider) {

        super(CONTENT_ID, parent);
        // Field initializers have already run, so viewDetailsAction exists when createTree
        // installs it as the tree's default action. projectPlugins is still null at this point, so
        // the tree gets its data only through setProjectPlugins.
        tree = createTree();
        checkAvailabilityAction = new CheckAvailabilityAction(infoProvider);
        // Detaching on disposal means project and store events no longer call refresh on a closed
        // view.
        addResource(new AbstractWindowElementResource() {
            public void dispose(WindowElement element) {
                stopListeningToProject();
            }
        });
    }

    @Override
    public void setProjectPlugins(ProjectPluginInfo projectPlugins) {
        // This must run before the field is replaced, or the old project keeps the listener and
        // keeps refreshing this view. Passing the same object twice is harmless: it is removed and
        // then added once.
        stopListeningToProject();
        this.projectPlugins = projectPlugins;
        tree.setProjectPlugins(projectPlugins);
        checkAvailabilityAction.update();
        listenToProject();
    }

    @Override
    public void refresh() {
        // Every listener callback and the refresh key binding end up here, so a reload always goes
        // through one worker tied to this window.
        KongaSwingWorker.runWhileWaiting(new RefreshWorker(), getWindow());
    }

    @Override
    public void decorate(JComponent ui) {
        BorderLayoutBuilder builder = new BorderLayoutBuilder();
        builder.north(getTitlePanel())
               .center(tree)
               .withBackground(StyleSheet.GenericEditorPanelClass.getBackground());

        // The layered pane wraps the title and tree container, and it is also the component the
        // availability job is submitted to.
        this.ui.setBaseComponent(builder.container());
        BorderLayoutBuilder.from(ui).center(this.ui);
        installKeyBindings(ui);
    }

    @Override
    public Icon getIcon() {
        return ClientIcons.PLUGIN_16;
    }

    @Override
    public String getTitle() {
        return PluginUiResources.getString("RequiredPluginsView.Title");
    }

    @Override
    protected void populateToolBar(JToolBar toolBar) {
        toolBar.add(createToolBarButton(viewDetailsAction));
        toolBar.add(createToolBarButton(checkAvailabilityAction));
        // This view's two buttons come before whatever the superclass adds to the toolbar.
        super.populateToolBar(toolBar);
    }

    private void installKeyBindings(JComponent ui) {
        // The ancestor-of-focused condition lets the refresh key work while focus is anywhere
        // inside the view, such as in the tree.
        ui.getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put(KeyUtils.REFRESH, "refresh");
        ui.getActionMap().put("refresh", new RefreshAction());
    }

    private void listenToProject() {
        if (projectPlugins != null) {
            projectPlugins.getProject().addProjectListener(entityListener);
            projectPlugins.getAppliedPlugins().addListener(entityListener);
        }
    }

    private void stopListeningToProject() {
        if (projectPlugins != null) {
            projectPlugins.getProject().removeProjectListener(entityListener);
            projectPlugins.getAppliedPlugins().removeListener(entityListener);
        }
    }

    private AppliedPipelinePluginTree createTree() {
        final AppliedPipelinePluginTree tree = new AppliedPipelinePluginTree(
                projectPlugins,
                PluginUiResources.getString("RequiredPluginsView.Tree.Root"));

        tree.asSelectionSource().setDefaultAction(viewDetailsAction);
        tree.customize(new ComponentCustomizer<KongaTree>() {
            public KongaTree customize(KongaTree tree) {
                // With a negative count, no click count matches, so a double-click does not expand
                // or collapse a node and is left to the view-details default action.
                tree.setToggleClickCount(-1);
                return tree;
            }
        });
        return tree;
    }

    /**
     * update queues its enabled check after tree.refresh, so the check sees the reloaded contents.
     */
    private class RefreshWorker implements ApplicationWorker.SafeRunnable {

        @Override
        public void run() {
            tree.refresh();
            checkAvailabilityAction.update();
        }
    }

    /**
     * A single instance is registered with both the project and the applied-plugin store. Any
     * deletion, revival or assigned-plugin change triggers a full refresh rather than an
     * incremental update.
     */
    private class EntityListener
            extends ProjectListener.Adapter
            implements AppliedPipelinePluginStoreListener {

        public void entitiesDeleted(IntegrationProjectEvent event) {
            refresh();
        }

        public void entitiesRevived(IntegrationProjectEvent event) {
            refresh();
        }

        public void assignedPluginsChange(
                AppliedPipelinePluginStore store,
                IntegrationEntity source) {
            refresh();
        }
    }

    private class ViewDetailsAction extends AbstractSingleObjectSelectionAction<Object> {

        public ViewDetailsAction() {
            super(Object.class);
            ActionDecorators.VIEW_DETAILS.decorate(this);
            putValue(SHORT_DESCRIPTION, PluginUiResources.getString("RequiredPluginsView.ViewDetails.ToolTip"));
        }

        @Override
        protected boolean isEnabledFor(Object object) {
            // Only plugin identifiers and entities are actionable, so other node objects, such as
            // the root, leave the action disabled.
            return object instanceof PluginIdentifier || object instanceof IntegrationEntity;
        }

        @Override
        protected void run(Object object, ActionEvent event) {
            if (object instanceof IntegrationEntity) {
                // Entity nodes open their page directly, with no busy indicator.
                UiCompanion.of((IntegrationEntity)object).openPage();
            }
            else if (object instanceof PluginIdentifier) {
                // The identifier is copied into a final local so the anonymous worker can capture
                // it.
                final PluginIdentifier id = (PluginIdentifier) object;
                BusyWorker worker = new BusyWorker(getWindow()) {
                    protected void doWork() {
                        viewPluginInfo(id);
                    }
                };
                worker.setDelay(150);
                worker.run();
            }
        }

        private void viewPluginInfo(PluginIdentifier identifier) {
            PipelinePluginInfoDialogViewer viewer = new PipelinePluginInfoDialogViewer();
            // projectPlugins is read when the worker runs, so the manifest cache comes from
            // whatever info is current at that moment.
            viewer.setManifestCache(projectPlugins.getManifestCache());
            viewer.view(identifier);
        }
    }

    private class CheckAvailabilityAction extends AbstractAction {

        private final PipelinePluginInfoProvider infoProvider;

        public CheckAvailabilityAction(PipelinePluginInfoProvider infoProvider) {
            // The action has no name, only an icon and tooltip. update here sets its initial
            // enabled state from the tree through the event queue.
            super(null, ClientIcons.VALIDATE_16);
            this.infoProvider = infoProvider;
            putValue(SHORT_DESCRIPTION, PluginUiResources.getString("RequiredPluginsView.Check.ToolTip"));
            update();
        }

        @Override
        public void actionPerformed(ActionEvent event) {
            // The tree is read later on the event queue. If it has become empty since the button
            // was enabled, no job is started.
            EventQueue.invokeLater(new Runnable() {
                public void run() {
                    Set<AppliedPipelinePlugin> plugins = tree.getPlugins();
                    if (!plugins.isEmpty()) {
                        runJob(plugins);
                    }
                }
            });
        }

        public void update() {
            EventQueue.invokeLater(new Runnable() {
                public void run() {
                    // The action is enabled exactly when the tree has content. Queueing keeps this
                    // Swing change on the event thread even when update is called from the refresh
                    // worker or from setProjectPlugins.
                    setEnabled(!tree.isEmpty());
                }
            });
        }

        private void runJob(Set<AppliedPipelinePlugin> plugins) {
            CheckAvailabilityJob job = new CheckAvailabilityJob(infoProvider, plugins);
            job.setUseProgressDialog(0);
            // The job is submitted against the layered pane that decorate installed, not against
            // the window.
            job.submit(ui, 0);
        }
    }

    private class RefreshAction extends AbstractAction {

        @Override
        public void actionPerformed(ActionEvent event) {
            // The keyboard refresh takes the same path as listener-driven refreshes.
            refresh();
        }
    }
}
