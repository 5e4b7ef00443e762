/*
 * Deletes one operation node from the graph's modeled flow after two gates. First, the node must
 * not be the flow's start point or the target of a scripted route; if it is, an info alert tells
 * the user why. Second, the node and every operation at the other end of its SUCCESS or FAILURE
 * routes must allow changes. If both pass, the operation is removed from the flow and an undoable
 * edit is reported to the controller.
 */
package org.alrania.integration.client.ui.interchange.entity.operation.graph2d.controller;

import com.google.common.base.Predicate;
import com.google.common.base.Predicates;

import java.util.List;

import org.alrania.application.ui.Alert;
import org.alrania.integration.client.ui.interchange.entity.operation.graph2d.node.OperationWrapperNode;
import org.alrania.integration.client.ui.interchange.entity.operation.graph2d.undo.OperationActivityNodeDeletedEdit;
import org.alrania.integration.data.entity.operation.flow.OperationActivityWrapper;
import org.alrania.integration.data.entity.operation.flow.OperationFlow;
import org.alrania.integration.data.entity.operation.flow.OperationWrapper;
import org.alrania.integration.data.entity.operation.flow.Route;
import org.alrania.integration.data.entity.operation.flow.RouteType;

class OperationNodeDeleter {

    private final OperationWrapperNode nodeToDelete;
    private final OperationGraphController controller;

    public OperationNodeDeleter(OperationGraphController controller, OperationWrapperNode nodeToDelete) {
        this.controller = controller;
        this.nodeToDelete = nodeToDelete;
    }

    /**
     * The edit object is constructed while the operation is still in the flow, and it is fired
     * only after updateFlow has removed it. Returns false, with nothing changed, when either gate
     * fails. The permission gate is checked only after the deletability gate has passed, so a
     * blocked start node shows its alert and nothing more.
     */
    public boolean delete() {
        if (isDeleteable() && !isPotentialConflict()) {
            OperationActivityNodeDeletedEdit edit = new OperationActivityNodeDeletedEdit(controller, nodeToDelete);
            updateFlow();
            controller.fireGraphDataEdit(edit);
            return true;
        }
        return false;
    }

    private void updateFlow() {
        OperationWrapper opWrapper = nodeToDelete.getDataObject();
        getFlow().deleteOperation(opWrapper);
    }

    private boolean isDeleteable() {
        OperationWrapper opWrapper = nodeToDelete.getDataObject();

        // Compared by identity with the flow's start point: the graph's main operation is never
        // deletable.
        if (opWrapper == getFlow().getStartPoint()) {
            Alert.info("The selected operation is the main operation in this graph. " +
                "It cannot be deleted.", "Cannot delete this node");
            return false;
        }
        // Any incoming route of type SCRIPTED blocks deletion, regardless of other routes.
        if (opWrapper.findIncomingRoute(RouteType.SCRIPTED) != null) {
            Alert.info("The selected operation is triggered through a RunOperation() call in a script. " +
                "It cannot be deleted.", "Cannot delete this node");
            return false;
        }

        return true;
    }

    /**
     * Returns true (a conflict) if the node itself may not be changed, or if the operation on the
     * far end of any SUCCESS or FAILURE route, incoming or outgoing, may not be changed. Routes of
     * other types are not examined here.
     */
    private boolean isPotentialConflict() {
        if (!controller.isChangeAllowed(nodeToDelete)) {
            return true;
        }
        OperationWrapper opWrapper = nodeToDelete.getDataObject();
        Predicate<Route> routePredicate = getRoutePredicate();

        for (Route incomingRoute : (List<Route>) (List) opWrapper.findAllIncomingRoutes(routePredicate)) {
            if (!controller.isChangeAllowed(incomingRoute.getFrom())) {
                return true;
            }
        }
        for (Route outgoingRoute : (List<Route>) (List) opWrapper.findAllOutgoingRoutes(routePredicate)) {
            OperationActivityWrapper to = outgoingRoute.getTo();

            // Outgoing targets that are not operation wrappers are not permission-checked.
            if ((Object) to instanceof OperationWrapper && !controller.isChangeAllowed((OperationWrapper) (Object) to)) {
                return true;
            }
        }
        return false;
    }

    private Predicate<Route> getRoutePredicate() {
        // RouteType values serve as predicates over Route, so this matches routes whose type is
        // SUCCESS or FAILURE.
        return Predicates.or(RouteType.SUCCESS, RouteType.FAILURE);
    }

    private OperationFlow getFlow() {
        // Read on each call from the controller's current graph model, not cached.
        return controller.getGraph().getModel().getModeledFlow();
    }
}
