package org.alrania.integration.client.ui.interchange.entity.operation.graph2d.controller;

import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JPopupMenu;

import org.alrania.application.DebugMode;
import org.alrania.integration.client.ui.interchange.core.action.EntityDebugActions;
import org.alrania.integration.client.ui.interchange.entity.operation.graph2d.OperationActivityEdge;
import org.alrania.integration.client.ui.interchange.entity.operation.graph2d.PipelineActivityEdge;
import org.alrania.integration.client.ui.interchange.entity.operation.graph2d.node.EmailWrapperNode;
import org.alrania.integration.client.ui.interchange.entity.operation.graph2d.node.OperationWrapperNode;
import org.alrania.integration.client.ui.interchange.entity.operation.graph2d.node.PipelineActivityNode;
import org.alrania.integration.data.entity.operation.flow.Route;
import org.alrania.integration.data.entity.operation.flow.RouteType;
import org.alrania.integration.data.entity.operation.pipeline.OperationPipeline;
import org.alrania.ui.graph.edge.GraphEdge;
import org.alrania.ui.graph.node.AbstractGraphNode;
import org.alrania.ui.graph2d.edge.EdgeContextMenuProvider;
import org.alrania.ui.graph2d.edge.GraphEdgeUi2D;
import org.alrania.ui.widget.menu.KongaMenu;
import org.alrania.ui.widget.popup.KongaPopupMenu;

/**
 * Handler for context menu requests on the operation graph.
 * 
 * <p>Namely handles requests when right-clicking one of the following:
 * <ul>
 *   <li>operation activity node in the graph (see {@link OperationWrapperNode})</li>
 *   <li>Email activity node in the graph (see {@link EmailWrapperNode})</li>
 *   <li>pipeline activity node in the graph (see {@link PipelineActivityNode})</li>
 *   <li>a pipeline activity edge (see {@link PipelineActivityEdge})</li>
 *   <li>an operation activity edge (see {@link OperationActivityEdge})</li>
 *   <li>blank canvas</li>
 * </ul>
 * 
 * @see OperationGraphController
 */
class ContextMenuRequestHandler implements EdgeContextMenuProvider {

    /**
     * Factories are built once and reused for every request. Pipeline activity menus are the
     * exception: they get a new factory per request because it is bound to the node.
     */
    private final OperationGraphController controller;
    private final CanvasContextMenuFactory canvasFactory;
    
    private final OperationContextMenuFactory pipelineFactory;
    private final EmailContextMenuFactory emailFactory;
    private final InsertionPointContextMenuFactory connectionFactory;

    public ContextMenuRequestHandler(OperationGraphController controller) {
        this.controller = controller;
        canvasFactory = new CanvasContextMenuFactory(controller);
        pipelineFactory = new OperationContextMenuFactory(controller);
        emailFactory = new EmailContextMenuFactory(controller);
        // One insertion factory serves every pipeline activity edge. The pipeline and connection
        // point are passed in for each request.
        connectionFactory = new InsertionPointContextMenuFactory(controller, "Insert", null);
    }
    
    /**
     * Dispatches the context menu request.
     * 
     * @param node  node object whose menu was requested. This object can be an operation, an Email
     * activity, or a pipeline activity.
     */
    public void handle(Object node) {
        // Nodes without layout bounds, such as objects not placed in the layout, get no menu at
        // all.
        Rectangle bounds = controller.getGraph().getLayout().getBounds(node);
        
        if (bounds != null) {
            // The menu opens 16 pixels right of and below the node's top-left corner. For example,
            // bounds at (100, 40) put the menu at (116, 56).
            Point location  = new Point(bounds.x + 16, bounds.y + 16);
            
            // Objects of any other type are ignored and no menu is shown.
            if (node instanceof OperationWrapperNode) {
                this.handle((OperationWrapperNode) node, location);
            } else if (node instanceof EmailWrapperNode) {
                this.handle((EmailWrapperNode) node, location);
            } else if (node instanceof PipelineActivityNode) {
                this.handle((PipelineActivityNode) node, location);
            }
        }
    }
    
    /**
     * Shows the context menu for the given operation node.
     */
    public void handle(OperationWrapperNode node, Point location) {
        
        JPopupMenu menu = this.pipelineFactory.createMenu(node);
        // Debug items are appended after the factory's items, so they always sit at the bottom of
        // the menu.
        addDebugItems(node, menu);
        
        controller.getGraph().showContextMenu(menu, location);
    }
    
    /**
     * Shows the context menu for the given pipeline activity node.
     */
    public void handle(PipelineActivityNode node, Point location) {
        
        // The factory takes the node in its constructor, so it cannot be shared the way the other
        // factories are.
        ActivityContextMenuFactory factory  = new ActivityContextMenuFactory(this.controller, node);
        JPopupMenu                 popupMenu= factory.getPopupMenu();
        addDebugItems(node, popupMenu);
        
        controller.getGraph().showContextMenu(popupMenu, location);
    }
    
    /**
     * Shows the context menu for the given email node.
     */
    public void handle(EmailWrapperNode node, Point location) {
        
        KongaPopupMenu menu = this.emailFactory.createMenu(node);
        addDebugItems(node, menu);
        
        controller.getGraph().showContextMenu(menu, location);
    }
    
    /**
     * Shows the context menu for a right click on the canvas at the given location.
     * 
     * @param location  location to display the menu
     */
    public void handleCanvas(Point location) {
        // Canvas menus get no debug items, unlike node menus.
        JPopupMenu menu = this.canvasFactory.createMenu();
        controller.getGraph().showContextMenu(menu, location);
    }
    
    
    //-------------------------------------------------------------------------
    // EdgeContextMenuProvider
    //-------------------------------------------------------------------------
    
    /**
     * Obtains a context menu for the given edge.
     * 
     * @param edgeUi  edge whose menu was requested
     * @param x       mouse x coordinate in 2D coordinate system of canvas. For menu
     * placement only, not node placement.
     * @param y       mouse y coordinate in 2D coordinate system of canvas. For menu
     * placement only, not node placement.
     * @return        edge context menu, or <code>null</code> if no context menu should
     * be handled for this operation edge
     */
    public JPopupMenu getPopupMenu(GraphEdgeUi2D edgeUi, int x, int y) {
        // return a different menu depending on the edge type
        GraphEdge edgeObj = edgeUi.getEdge();
        
        // Edges of any other type stay null, which tells the caller to show no menu.
        JPopupMenu menu = null;
        if (edgeObj instanceof PipelineActivityEdge) {
            menu = createMenuForPipelineActivityEdge((PipelineActivityEdge) edgeObj);
        } else if (edgeObj instanceof OperationActivityEdge) {
            menu = createMenuForOperationActivityEdge((OperationActivityEdge) edgeObj);
        }
        
        return menu;
    }
    
    
    //-------------------------------------------------------------------------
    // Helpers
    //-------------------------------------------------------------------------
    
    /**
     * Returns a menu that may be invoked on the given pipeline activity edge.
     */
    private JPopupMenu createMenuForPipelineActivityEdge(PipelineActivityEdge edgeUi) {
        // retrieve pipeline from edgeUi and delegate to connectionFactory
        OperationPipeline pipeline = getPipeline(edgeUi);
        // The menu is built for this edge's connection point, so an inserted activity lands
        // between the edge's two ends.
        return connectionFactory.createPopupMenu(pipeline, edgeUi.asConnectionPoint());
    }
    
    private OperationPipeline getPipeline(PipelineActivityEdge edgeUi) {
        // The pipeline is reached through the edge's source node and that node's parent. Both must
        // be non-null.
        return edgeUi.from().getParent().getPipeline();
    }
    
    /**
     * Returns a menu that may be invoked on the given operation activity edge.
     */
    private JPopupMenu createMenuForOperationActivityEdge(OperationActivityEdge edgeUi) {
        JPopupMenu menu = null;
        
        Route route = edgeUi.getRoute();
        // do not show the menu for a scripted route
        if (route.getType() != RouteType.SCRIPTED) {
            KongaPopupMenu kmenu = new KongaPopupMenu();
            kmenu.add(new DeleteRouteAction(controller, route));
            menu = kmenu;
        }

        return menu;
    }

    /**
     * Adds (if debug mode is enabled) the menu item for printing the current node's
     * information to the console.
     */
    private void addDebugItems(final AbstractGraphNode node, JPopupMenu menu) {
        // The flag is read every time a menu is built. When it is off, the menu is left exactly as
        // the factory made it.
        if (DebugMode.IS_ENABLED) {
            // The separator keeps the Debug submenu apart from the regular items added before it.
            menu.addSeparator();

            KongaMenu debugMenu = new KongaMenu("Debug");
            // Entity debug actions come first in the submenu, followed by the node-specific print
            // item.
            new EntityDebugActions().addToMenu(debugMenu);
            debugMenu.add(new PrintNodeToConsoleAction(node));
            menu.add(debugMenu);
        }
    }

    
    //=========================================================================
    // PrintNodeToConsoleAction
    //=========================================================================
    
    private static class PrintNodeToConsoleAction extends AbstractAction {

        /**
         * The node is fixed when the menu is built. The action prints that node even if the
         * selection changes later.
         */
        private final AbstractGraphNode node;
        
        public PrintNodeToConsoleAction(AbstractGraphNode node) {
            super("Print To Console");
            this.node = node;
        }

        @Override
        public void actionPerformed(ActionEvent ae) {
            this.node.printToConsole();
        }
    }
}// END class ContextMenuRequestHandler
