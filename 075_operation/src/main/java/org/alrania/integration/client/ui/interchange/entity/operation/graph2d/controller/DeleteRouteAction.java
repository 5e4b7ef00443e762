package org.alrania.integration.client.ui.interchange.entity.operation.graph2d.controller;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

import org.alrania.integration.data.entity.operation.flow.Route;

/**
 * An action meant to be embedded within an edge context menu. Invokes deletion
 * of the given edge's route.
 */
class DeleteRouteAction extends AbstractAction {

    private final OperationGraphController controller;
    private final Route route;
    
    /**
     * Creates an action that removes the given route.
     * 
     * @param controller  operation graph controller
     * @param route       route to remove
     */
    public DeleteRouteAction(OperationGraphController controller, Route route) {
        super("Delete");
        this.controller = controller;
        this.route      = route;
        // The route is fixed at construction, so the action deletes that route even if the graph
        // changes afterward.
        putValue(SHORT_DESCRIPTION, "Delete this route");
    }

    /**
     * Runs this action by asking the controller to delete the route. Does NOT prompt
     * the user for confirmation.
     * 
     * @param ae  action event (ignored)
     */
    @Override
    public void actionPerformed(ActionEvent ae) {
        // Deletion happens at once, with no confirmation.
        controller.deleteRoute(route);
    }
}// END class DeleteRouteAction
