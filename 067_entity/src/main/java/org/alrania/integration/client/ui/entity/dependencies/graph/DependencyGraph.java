/*
 * Shows the dependencies of one entity as a Swing graph centered on it, with depending objects to
 * its left and required objects to its right. It wraps a Graph2D whose model is a
 * DependencyGraphModel and whose layout is a DependencyGraphLayout built from that model. A
 * Controller turns a double-click or popup request on a node into either opening the centered
 * entity's page or recentering on another node. Recentering always goes through
 * showDependenciesFor, which builds a new model over the same dependency data and hands it to the
 * graph. Property-change listeners are forwarded to the inner graph, so outside code such as the
 * back/forward navigator can follow model swaps.
 */
package org.alrania.integration.client.ui.entity.dependencies.graph;

import com.google.common.base.Function;

import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.beans.PropertyChangeListener;

import javax.swing.AbstractAction;
import javax.swing.Icon;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

import org.alrania.integration.client.ui.entity.UiCompanion;
import org.alrania.integration.data.entity.IntegrationEntity;
import org.alrania.integration.data.project.ProjectDependencies;
import org.alrania.system.Disposable;
import org.alrania.ui.Empty;
import org.alrania.ui.UiCanvas;
import org.alrania.ui.UiProvider;
import org.alrania.ui.graph2d.DefaultEdgeUiFactory2D;
import org.alrania.ui.graph2d.Graph2D;
import org.alrania.ui.graph2d.GraphController2D;
import org.alrania.ui.graph2d.NodeUiFactory2D;
import org.alrania.ui.graph2d.layout.GraphLayout2D;
import org.alrania.ui.graph2d.node.GraphNodeUi2D;
import org.alrania.ui.layout.CaptionLayout;
import org.alrania.ui.layout.Vertical;
import org.alrania.ui.util.Fonts;
import org.alrania.ui.widget.popup.KongaPopupMenu;

/**
 * Component that displays the dependencies for a given item. References are represented
 * as left to right arrows.
 */
public final class DependencyGraph implements UiProvider, Disposable {

    /**
     * The wrapped component; display, focus, disposal, context menus and listener registration are
     * all delegated to it.
     */
    private final Graph2D graph;
    /**
     * Replaced rather than changed on each recentering; the controller compares nodes against its
     * entity to tell the centered node from its neighbours.
     */
    private DependencyGraphModel model;
    /**
     * Kept so every later model is built from the same project dependency data.
     */
    private final ProjectDependencies dependencies;

    /**
     * Set only by withCaption and read only in decorate, so withCaption has to be called before
     * the component is decorated.
     */
    private boolean includeCaption;

    /**
     * Initializes the {@link DependencyGraph} for the provided {@code entity}.
     */
    public DependencyGraph(IntegrationEntity entity, ProjectDependencies dependencies) {
        // With no icon lookup, checkIcon returns early and nodes keep only what the renderer
        // utilities give them.
        this(entity, dependencies, null);
    }

    /**
     * Initializes the {@link DependencyGraph} for the provided {@code entity}.
     */
    public DependencyGraph(IntegrationEntity entity, ProjectDependencies dependencies, Function<IntegrationEntity, Icon> iconLookup) {
        model = new DependencyGraphModel(entity, dependencies);
        // The anonymous subclass makes every layout a two-column dependency layout over the
        // graph's current model; the cast holds because only DependencyGraphModel instances are
        // ever passed to this graph.
        graph = new Graph2D(model, new NodeUiFactoryImpl(iconLookup), new DefaultEdgeUiFactory2D()) {
            @Override
            protected GraphLayout2D createLayout() {
                return new DependencyGraphLayout(this, (DependencyGraphModel) getModel());
            }
        };
        graph.setMinimumSize(new Dimension(400, 200));
        this.dependencies = dependencies;
        // The controller is not stored; the graph is handed to the GraphController2D constructor
        // and this code keeps no other reference to it.
        new Controller(graph);
    }

    /**
     * Returns the {@link DependencyGraphModel} being used in this {@link DependencyGraph}.
     */
    public DependencyGraphModel getModel() {
        return model;
    }

    /**
     * Specifies that an instruction caption should be placed in the component when decorated.
     * @see #decorate(UiCanvas) decorate
     */
    public DependencyGraph withCaption() {
        // Returns this so the call can be chained onto the constructor.
        includeCaption = true;
        return this;
    }

    @Override
    public void decorate(UiCanvas canvas) {
        if (includeCaption) {
            CaptionLayout.of(layoutCaption(), graph).decorate(canvas);
        } else {
            graph.decorate(canvas);
        }
    }

    private UiProvider layoutCaption() {
        return Vertical.grid(3).of(
                    "Double-click on the centered item to open it.",
                    "Double-click on a dependency to view the dependencies for that item."
                )
                .withBorder(Empty.border(0,2,0,0));
    }

    @Override
    public void requestFocus() {
        graph.requestFocus();
    }

    @Override
    public void dispose() {
        // Disposes only the inner graph; listeners added through addPropertyChangeListener stay
        // registered, so their owners must remove them, as the navigator does in its own dispose.
        graph.dispose();
    }

    /**
     * Sets the graph model to the given {@link IntegrationEntity} and shows all its available
     * dependencies.
     */
    public void showDependenciesFor(IntegrationEntity entity) {
        // A new model is built on every call, even for the entity already shown, so the
        // dependencies are read again.
        model = new DependencyGraphModel(entity, dependencies);
        // The field is assigned before the graph is told, so anything reacting to the model change
        // and calling getModel already sees the new model.
        graph.setModel(model);
    }

    /**
     * BackAndForthNavigator registers here for "model" and casts each new value to
     * DependencyGraphModel to record the entity in its history.
     */
    public void addPropertyChangeListener(String propertyName, PropertyChangeListener listener) {
        graph.addPropertyChangeListener(propertyName, listener);
    }

    public void removePropertyChangeListener(String propertyName, PropertyChangeListener listener) {
        graph.removePropertyChangeListener(propertyName, listener);
    }

    private class Controller extends GraphController2D {

        public Controller(Graph2D graph) {
            super(graph);
            // Node positions come only from the layout, whose move and resize methods do nothing.
            setMovingNodesSupported(false);
        }

        @Override
        protected void handleNodeDoubleClick(Object node) {
            // Nodes that are not entities are ignored.
            if (node instanceof IntegrationEntity) {
                handleDoubleClick((IntegrationEntity) node);
            }
        }

        private void handleDoubleClick(IntegrationEntity entity) {
            // Identity comparison with the current center: with A centered, double-clicking A
            // opens its page, while double-clicking neighbour B recenters on B, after which B is
            // the node that opens.
            if (entity == DependencyGraph.this.model.getEntity()) {
                // double click the main entity opens it up
                UiCompanion.of(entity).openPage();
            } else {
                // double click on any other node re-draws the graph centered on that node
                showDependenciesFor(entity);
            }
        }

        @Override
        protected void handlePopupMenuRequest(Object node, Point point) {
            if (node instanceof IntegrationEntity) {
                handlePopupMenuRequest((IntegrationEntity) node, point);
            }
        }

        private void handlePopupMenuRequest(IntegrationEntity entity, Point point) {
            // The menu always offers Show Dependencies; only when the companion can open a page is
            // that item bolded and an Open Editor entry added after it.
            JPopupMenu menu = new KongaPopupMenu();

            JMenuItem item = menu.add(new ShowDependenciesAction(entity));

            UiCompanion companion = UiCompanion.of(entity);
            if (companion.canOpenPage()) {
                Fonts.convertToBold(item);
                menu.add(new OpenEditorAction(companion));
            }

            // Shown at the point the controller received, through the inner graph.
            DependencyGraph.this.graph.showContextMenu(menu, point);
        }
    }

    /**
     * Recenters on the entity captured when the menu was built; on the centered entity it rebuilds
     * the same view.
     */
    private class ShowDependenciesAction extends AbstractAction {

        private final IntegrationEntity entity;

        public ShowDependenciesAction(IntegrationEntity entity) {
            super("Show Dependencies");
            this.entity = entity;
            putValue(SHORT_DESCRIPTION, "Show the dependencies for the selected item");
        }

        @Override
        public void actionPerformed(ActionEvent e) {
            showDependenciesFor(entity);
        }
    }

    private class OpenEditorAction extends AbstractAction {

        private final UiCompanion uic;

        public OpenEditorAction(UiCompanion uic) {
            super("Open Editor...");
            this.uic = uic;
            putValue(SHORT_DESCRIPTION, "Open an editor for the selected item");
            // The enabled state is read once at construction and not updated afterwards.
            setEnabled(uic.canOpenPage());
        }

        @Override
        public void actionPerformed(ActionEvent e) {
            // invokeLater defers opening the page until the current event, including the menu's
            // action handling, has finished.
            EventQueue.invokeLater(new Runnable() {
                @Override
                public void run() {
                    uic.openPage();
                }
            });
        }
    }

    /**
     * Creates one EntityNodeUi per node, with an icon from the optional lookup.
     */
    private static class NodeUiFactoryImpl implements NodeUiFactory2D {

        private final Function<IntegrationEntity, Icon> iconLookup;

        public NodeUiFactoryImpl(Function<IntegrationEntity, Icon> iconLookup) {
            this.iconLookup = iconLookup;
        }

        @Override
        public GraphNodeUi2D createNodeUi(Graph2D graph, Object node) {
            // The model is read from the graph when each node UI is made, so after a recentering
            // the bold style goes to the new center.
            DependencyGraphModel model = (DependencyGraphModel) graph.getModel();
            IntegrationEntity entity = (IntegrationEntity) node;
            EntityNodeUi ui = new EntityNodeUi(entity, entity == model.getEntity());
            checkIcon(entity, ui);
            return ui;
        }

        private void checkIcon(IntegrationEntity entity, EntityNodeUi ui) {
            if (iconLookup == null) {
                return;
            }
            Icon icon = iconLookup.apply(entity);
            // A null icon from the lookup leaves the label's icon as the renderer utilities set
            // it.
            if (icon != null) {
                ui.setIcon(icon);
            }
        }
    }
}
