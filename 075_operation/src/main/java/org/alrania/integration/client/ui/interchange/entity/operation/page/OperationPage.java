/*
 * Editor page for one operation whose details panel is an OperationPanel wrapping an
 * OperationGraphPanel. The controller, saver and layout store start as read-only and empty
 * defaults, and setters must replace them before createDataPanel runs, since that method hands the
 * current values to the builder and panels. Active-object changes in the graph are republished by
 * the page, and a graph rebuild triggers a save followed by clearing undo history. Monitoring
 * calls go to an inactive site until installMonitoring supplies one, which also takes over page
 * layout.
 */
package org.alrania.integration.client.ui.interchange.entity.operation.page;

import java.util.List;

import org.alrania.application.errorlog.ErrorLog;
import org.alrania.application.ui.window.ApplicationWindow;
import org.alrania.application.ui.window.editor.SaveEditorException;
import org.alrania.application.ui.window.event.ActiveObjectProviderEvent;
import org.alrania.application.ui.window.event.ActiveObjectProviderListener;
import org.alrania.integration.activity.ui.monitor.OperationMonitor;
import org.alrania.integration.activity.ui.monitor.OperationMonitorSite;
import org.alrania.integration.client.ui.interchange.component.page.entity.IntegrationEntityPage;
import org.alrania.integration.client.ui.interchange.component.page.entity.IntegrationEntityPageModel;
import org.alrania.integration.client.ui.interchange.component.page.entity.IntegrationEntityPanel;
import org.alrania.integration.client.ui.interchange.entity.operation.graph2d.GraphLayoutStore;
import org.alrania.integration.client.ui.interchange.entity.operation.graph2d.OperationGraph2D;
import org.alrania.integration.client.ui.interchange.entity.operation.graph2d.OperationGraphConfig;
import org.alrania.integration.client.ui.interchange.entity.operation.graph2d.controller.OperationGraphController;
import org.alrania.integration.client.ui.operation.OperationMonitorPageSite;
import org.alrania.integration.data.entity.Operation;
import org.alrania.integration.data.entity.operation.pipeline.OperationPipeline;

public final class OperationPage
        extends IntegrationEntityPage
        implements OperationMonitorSite {

    private final OperationGraphConfig graphConfig;

    private OperationGraphController graphController;
    private OperationGraphSaver graphSaver;
    private GraphLayoutStore layoutStore;
    /**
     * Starts as INACTIVE so openActivityMonitor and closeActivityMonitor always have a target;
     * installMonitoring swaps in a page site.
     */
    private OperationMonitorSite activityMonitorHelper = OperationMonitorSite.INACTIVE;


    public OperationPage(Operation operation, OperationGraphConfig graphConfig) {
        super(new IntegrationEntityPageModel(operation));

        this.graphConfig = graphConfig;
        this.graphController = OperationGraphController.READ_ONLY;
        this.graphSaver = OperationGraphSaver.READ_ONLY;
        this.layoutStore = GraphLayoutStore.EMPTY;

        addResource(new ScrollPositionSaver(this));
        setIncludeNameField(false);
        setUseScroll(false);
    }

    public void installMonitoring(OperationMonitor monitor) {
        activityMonitorHelper = new OperationMonitorPageSite(monitor, this);
    }

    public void setGraphController(OperationGraphController graphController) {
        this.graphController = graphController;
    }

    public OperationGraphController getGraphController() {
        return graphController;
    }

    public void setGraphLayoutStore(GraphLayoutStore layoutStore) {
        this.layoutStore = layoutStore;
    }

    GraphLayoutStore getLayoutStore() {
        return layoutStore;
    }

    public void setGraphSaver(OperationGraphSaver graphSaver) {
        this.graphSaver = graphSaver;
    }

    @Override
    protected OperationPanel createDataPanel() {

        // Reads layoutStore now, so a store set after the panel exists is not used by this
        // builder.
        GraphBuilder builder =
                new GraphBuilder(getObject(), graphConfig, layoutStore);

        OperationGraphPanel graphPanel =
                new OperationGraphPanel(getObject(), builder, graphController);

        OperationPanel panel = new OperationPanel(
                getWindow(), getObject(), graphPanel, graphSaver);

        // Forwards graph selection changes as page events, so consumers of getActiveObjects are
        // told to refresh.
        panel.getGraph().addActiveObjectListener(new ActiveObjectProviderListener() {
            public void activeObjectsChanged(ActiveObjectProviderEvent event) {
                fireActiveObjectsChanged();
            }
        });

        OperationGraphListener listener = new GraphListenerImpl();
        // Lets a flow rebuild in the graph panel trigger the save-and-clear logic in
        // GraphListenerImpl.
        panel.addOperationGraphListener(listener);

        return panel;
    }

    @Override
    protected OperationPanel getDetailsPanel() {
        return (OperationPanel)super.getDetailsPanel();
    }

    @Override
    public Operation getObject() {
        return (Operation)super.getObject();
    }

    @Override
    public void addToWindow(ApplicationWindow window) {
        super.addToWindow(window);
        removeContextMenuShortcut();
    }

    @Override
    protected void layoutPage(IntegrationEntityPanel panel) {
        // Only a site installed by installMonitoring is an OperationMonitorPageSite, so pages
        // without monitoring fall back to the default layout.
        if (activityMonitorHelper instanceof OperationMonitorPageSite) {
            ((OperationMonitorPageSite)activityMonitorHelper).layoutPage(
                    panel.getUi(), false, false);
        } else {
            super.layoutPage(panel);
        }
    }

    public List<?> getActiveObjects() {
        // Delegates to the details panel's graph, so it needs the data panel to have been created.
        return getDetailsPanel().getGraph().getActiveObjects();
    }

    public OperationGraph2D getGraph() {
        return getDetailsPanel().getGraph();
    }

    public OperationPipeline getPipeline() {
        // The page's pipeline is the one attached to the start node of the graph model.
        return getGraph().getModel().getStartNode().getPipeline();
    }

    public void openActivityMonitor(long monitorId) {
        activityMonitorHelper.openActivityMonitor(monitorId);
    }

    public void closeActivityMonitor() {
        activityMonitorHelper.closeActivityMonitor();
    }

    private class GraphListenerImpl implements OperationGraphListener {

        public void graphRebuilt() {
            // A failed save is logged, not rethrown, and undo history is discarded whether or not
            // the save succeeded.
            try {
                save();
            } catch (SaveEditorException e) {
                ErrorLog.attention(OperationPage.class, e.getMessage(), e);
            }

            getUndoService().discardAllEdits();
        }
    }
}
