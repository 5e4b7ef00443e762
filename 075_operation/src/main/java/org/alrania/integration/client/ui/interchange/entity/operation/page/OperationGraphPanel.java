/*
 * Hosts an operation's 2D graph editor as an input panel and turns changes in the modeled flow,
 * its pipelines, its operation wrappers and the graph controller into input-changed and
 * undoable-edit notifications. The constructor builds the graph with a GraphBuilder, hands it to
 * the controller, repaints on zoom changes, and attaches one inner Listener to the model and the
 * controller before placing the graph in the center. The Listener keeps a property listener on
 * each operation wrapper node. It adds or removes that listener as nodes are inserted or removed,
 * and re-adds it after a flow rebuild, when the stored layout is restored and registered
 * OperationGraphListeners are told. save passes the modeled flow and the graph to a saver, and
 * dispose releases the controller, the graph and the Listener before the base class.
 */
package org.alrania.integration.client.ui.interchange.entity.operation.page;

import java.awt.BorderLayout;
import java.awt.EventQueue;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.swing.event.UndoableEditEvent;
import javax.swing.undo.UndoableEdit;

import org.alrania.integration.client.ui.interchange.entity.operation.graph2d.OperationGraph2D;
import org.alrania.integration.client.ui.interchange.entity.operation.graph2d.OperationGraphModel;
import org.alrania.integration.client.ui.interchange.entity.operation.graph2d.UndoRedoMode;
import org.alrania.integration.client.ui.interchange.entity.operation.graph2d.controller.NewOperationProcessor;
import org.alrania.integration.client.ui.interchange.entity.operation.graph2d.controller.OperationGraphController;
import org.alrania.integration.client.ui.interchange.entity.operation.graph2d.controller.OperationGraphControllerListener;
import org.alrania.integration.client.ui.interchange.entity.operation.graph2d.node.OperationWrapperNode;
import org.alrania.integration.client.ui.interchange.entity.operation.graph2d.prefs.UndoRedoModePreference;
import org.alrania.integration.client.ui.interchange.entity.operation.graph2d.toolbar.OnFailureToolbarContribution;
import org.alrania.integration.client.ui.interchange.entity.operation.graph2d.toolbar.OnSuccessToolbarContribution;
import org.alrania.integration.client.ui.interchange.entity.operation.graph2d.toolbar.OperationGraphToolbar;
import org.alrania.integration.data.entity.Operation;
import org.alrania.integration.data.entity.operation.flow.FlowChangeEvent;
import org.alrania.integration.data.entity.operation.flow.FlowChangeProcessor;
import org.alrania.integration.data.entity.operation.flow.FlowRebuiltChange;
import org.alrania.integration.data.entity.operation.flow.NewOperationPipelineChange;
import org.alrania.integration.data.entity.operation.flow.NodeInsertedChange;
import org.alrania.integration.data.entity.operation.flow.NodeRemovedChange;
import org.alrania.integration.data.entity.operation.flow.OperationActivityWrapper;
import org.alrania.integration.data.entity.operation.flow.OperationFlowListener;
import org.alrania.integration.data.entity.operation.flow.OperationWrapper;
import org.alrania.integration.data.entity.operation.flow.RouteInsertedChange;
import org.alrania.integration.data.entity.operation.flow.RouteRemovedChange;
import org.alrania.integration.data.entity.operation.pipeline.PipelineActivityEvent;
import org.alrania.integration.data.entity.operation.pipeline.event.OperationPipelineEvent;
import org.alrania.integration.data.entity.operation.pipeline.event.OperationPipelineListener;
import org.alrania.integration.data.entity.operation.pipeline.event.PipelineActivityInsertedEvent;
import org.alrania.integration.data.entity.operation.pipeline.event.PipelineActivityRemovedEvent;
import org.alrania.ui.canvas.ContainerCanvas;
import org.alrania.ui.input.InputPanel;
import org.alrania.ui.widget.overlay.OverlayCornerPositioner;

public final class OperationGraphPanel extends InputPanel {

    static final String ZOOM_KEY = "graph.zoom";

    private static final boolean TOOLBAR_SUPPORTED = false;

    private final Operation operation;
    private final GraphBuilder graphBuilder;

    private final OperationGraph2D graph;
    private final OperationGraphController controller;
    private final Listener listener;

    /**
     * Copy-on-write so the loop in the flow-rebuilt handler can run while a listener adds or
     * removes listeners from inside graphRebuilt, without a ConcurrentModificationException.
     */
    private final List<OperationGraphListener> graphListeners;


    public OperationGraphPanel(
            Operation operation,
            GraphBuilder graphBuilder,
            OperationGraphController controller) {

        this.operation = operation;
        this.graphBuilder = graphBuilder;
        this.controller = controller;

        // The graph must exist before the controller receives it and before the Listener is
        // installed on its model below.
        graph = graphBuilder.build();
        controller.setGraph(graph);
        // Repaints the whole panel UI, not only the graph, whenever the graph's zoomLevel property
        // changes.
        graph.addPropertyChangeListener("zoomLevel", new PropertyChangeListener() {
            public void propertyChange(PropertyChangeEvent event) {
                getUi().repaint();
            }
        });
        
        listener = new Listener();
        // Registers on the modeled flow for flow and pipeline events, on every existing operation
        // wrapper node, and on the controller.
        listener.install(graph.getModel(), controller);

        graphListeners = new CopyOnWriteArrayList<OperationGraphListener>();

        setLayout(new BorderLayout());
        // Decorates the graph into this panel's UI at the center of the border layout.
        ContainerCanvas.decorate(graph, getUi(), BorderLayout.CENTER);
    }

    public OperationGraph2D getGraph() {
        return graph;
    }

    public void save(OperationGraphSaver saver) {
        // The flow's logic is handed over first, then the graph itself for its settings; with
        // OperationGraphSaver.READ_ONLY both calls do nothing.
        saver.saveGraphLogic(graph.getModel().getModeledFlow());
        saver.saveGraphSettings(graph);
    }

    public void prepareForFirstDisplay() {
        // Deferred to the event queue so focus is requested after the current event has been
        // processed. An operation that reports isTransient is then passed to a
        // NewOperationProcessor built on the same controller.
        EventQueue.invokeLater(new Runnable() {
            public void run() {
                graph.requestFocus();

                if (operation.isTransient()) {
                    new NewOperationProcessor(controller).process(operation);
                }
            }
        });
    }

    public void addOperationGraphListener(OperationGraphListener listener) {
        graphListeners.add(listener);
    }

    public void removeOperationGraphListener(OperationGraphListener listener) {
        graphListeners.remove(listener);
    }

    private void installToolbar() {
        // Builds a toolbar with on-success and on-failure contributions bound to the controller,
        // registers it on the graph and overlays it in the graph's upper right corner.
        OperationGraphToolbar toolbar = new OperationGraphToolbar();
        toolbar.addContribution(new OnSuccessToolbarContribution(controller));
        toolbar.addContribution(new OnFailureToolbarContribution(controller));
        toolbar.register(graph);

        graph.getOverlayContainer().addOverlay(
                toolbar.getUi(), OverlayCornerPositioner.UPPER_RIGHT);
    }

    @Override
    public void dispose() {
        // The controller is disposed first, then the graph, then the Listener is detached from the
        // model; the finally block runs the base dispose even if one of these throws.
        try {
            controller.dispose();
            graph.dispose();
            listener.dispose(graph.getModel());
        } finally {
            super.dispose();
        }
    }

    /**
     * One object serves all five listener roles, so a single instance is added to the flow,
     * pipelines, wrappers and controller, and removed from them again.
     */
    private class Listener implements
            PropertyChangeListener,
            OperationFlowListener,
            FlowChangeProcessor,
            OperationPipelineListener,
            OperationGraphControllerListener {

        /**
         * Read once per panel, so a later change to the preference does not affect an already open
         * panel.
         */
        private final UndoRedoMode undoRedoMode;

        public Listener() {
            undoRedoMode = UndoRedoModePreference.get();
        }

        public void install(OperationGraphModel model, OperationGraphController controller) {
            model.getModeledFlow().addFlowListener(this);
            model.getModeledFlow().addPipelineListener(this);
            listenToOperationWrappers(model);
            controller.addControllerListener(this);
        }

        private void listenToOperationWrappers(OperationGraphModel model) {
            // Each operation node's data object reports property changes to this Listener, which
            // feeds propertyChange below.
            for (OperationWrapperNode node : model.getOperationNodes()) {
                node.getDataObject().addPropertyChangeListener(this);
            }
        }

        public void dispose(OperationGraphModel model) {
            // Mirrors install for the flow, pipeline and wrapper registrations; the controller
            // registration is not undone here.
            model.getModeledFlow().removeFlowListener(this);
            model.getModeledFlow().removePipelineListener(this);
            for (OperationWrapperNode node : model.getOperationNodes()) {
                node.getDataObject().removePropertyChangeListener(this);
            }
        }

        public void process(NodeInsertedChange change) {

            OperationActivityWrapper insertedNode = change.getInsertedNode();
            // Only OperationWrapper nodes are listened to; other activity wrappers inserted into
            // the flow are ignored.
            if (insertedNode instanceof OperationWrapper) {
                ((OperationWrapper)insertedNode).addPropertyChangeListener(this);
            }
        }

        public void process(NodeRemovedChange change) {

            OperationActivityWrapper removedNode = change.getRemovedNode();
            if (removedNode instanceof OperationWrapper) {
                ((OperationWrapper)removedNode).removePropertyChangeListener(this);
            }
        }

        /**
         * Required by FlowChangeProcessor; pipeline and route changes need no wrapper bookkeeping
         * here.
         */
        public void process(NewOperationPipelineChange change) {
        }

        public void process(RouteInsertedChange change) {
        }

        public void process(RouteRemovedChange change) {
        }

        public void process(FlowRebuiltChange change) {

            // After a rebuild the model holds new nodes, so wrapper listeners are attached again,
            // the stored layout is reapplied, and only then are graph listeners notified.
            listenToOperationWrappers(graph.getModel());
            graphBuilder.restoreLayout(graph);

            for (OperationGraphListener listener : graphListeners) {
                listener.graphRebuilt();
            }
        }

        // OperationWrapper property changed
        public void propertyChange(PropertyChangeEvent evt) {
            // Marks the input changed only when the flow reports itself dirty, so a wrapper
            // property change that leaves the flow clean is not reported.
            if (graph.getModel().getModeledFlow().isDirty()) {
                fireInputChanged(null, null);
            }
        }

        // OperationFlow changed
        public void flowChanged(FlowChangeEvent event) {
            // Double dispatch: the event calls back the process overload matching its concrete
            // change type.
            event.dispatchTo(this);
        }

        // pipeline published an event
        public void activityInserted(PipelineActivityInsertedEvent event) {
            fireInputChanged(null, null);
        }

        // pipeline published an event
        public void activityRemoved(PipelineActivityRemovedEvent event) {
            fireInputChanged(null, null);
        }

        // pipeline published an event
        public void pipelineChanged(OperationPipelineEvent event) {
            fireInputChanged(null, null);
        }

        // pipeline published an event
        public void activityObjectChanged(PipelineActivityEvent event) {
            // Do nothing
        }

        // pipeline published an event
        public void contentChanged(PipelineActivityEvent event) {
            fireInputChanged(null, null);
        }

        // OperationGraphControllerListener
        public void layoutWasChanged(UndoableEdit edit) {
            // A layout change always marks the input changed, but it becomes an undoable edit only
            // when the undo/redo mode is not NONE. For example, with mode NONE a node drag sets
            // the changed flag yet adds nothing to undo history.
            fireInputChanged(null, null);

            if (undoRedoMode != UndoRedoMode.NONE) {
                fireUndoableEditEvent(new UndoableEditEvent(graph, edit));
            }
        }

        // OperationGraphControllerListener
        public void graphDataChanged(UndoableEdit edit) {
            // Unlike layout changes, data edits are published regardless of undoRedoMode and do
            // not mark the input changed here.
            fireUndoableEditEvent(new UndoableEditEvent(graph, edit));
        }
    }
}
