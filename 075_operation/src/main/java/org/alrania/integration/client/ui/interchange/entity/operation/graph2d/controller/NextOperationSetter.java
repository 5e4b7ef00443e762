/*
 * Sets the operation that follows an operation node on success or on failure, as an undoable
 * change. The public method checks the route type, then compares the current next-operation id
 * with the new one and asks the controller for permission. Only then does it build a
 * NextOperationEdit, write the id to the node's data object and fire the edit.
 */
package org.alrania.integration.client.ui.interchange.entity.operation.graph2d.controller;

import javax.swing.undo.UndoableEdit;

import org.alrania.integration.client.ui.interchange.entity.operation.graph2d.node.OperationWrapperNode;
import org.alrania.integration.client.ui.interchange.entity.operation.graph2d.undo.NextOperationEdit;
import org.alrania.integration.data.entity.Operation;
import org.alrania.integration.data.entity.id.OperationId;
import org.alrania.integration.data.entity.operation.flow.RouteType;

class NextOperationSetter {

    private final OperationGraphController controller;

    public NextOperationSetter(OperationGraphController controller) {
        this.controller = controller;
    }

    public boolean setNextOperation(OperationWrapperNode node, Operation nextOperation, RouteType routeType) {

        if (routeType != RouteType.SUCCESS && routeType != RouteType.FAILURE) {
            // Only SUCCESS and FAILURE are valid; any other route type throws
            // IllegalArgumentException before anything is touched.
            throw new IllegalArgumentException("routeType must be one of SUCCESS or FAILURE: " + routeType);
        }

        if (doChange(node, nextOperation, routeType)) {
            // The edit object is created before updateFlow, while the data object still carries
            // the previous next-operation id.
            UndoableEdit edit = createEdit(node, nextOperation, routeType);
            updateFlow(node, nextOperation, routeType);
            // The controller is notified after the data has changed.
            controller.fireGraphDataEdit(edit);
            return true;
        }

        // False is returned when the id would not change or the controller does not allow the
        // change, and no edit is fired.
        return false;
    }

    private boolean doChange(OperationWrapperNode node, Operation nextOperation, RouteType routeType) {

        OperationId oldNextOpId = routeType == RouteType.SUCCESS ?
            node.getDataObject().getSuccessOperationId() : node.getDataObject().getFailureOperationId();
        // Passing a null nextOperation yields a null id, which removes the follow-up operation.
        OperationId nextOpId = nextOperation != null ? nextOperation.getID() : null;

        // Permission is only asked for when the ids differ, because && short-circuits.
        return differs(oldNextOpId, nextOpId) && controller.isChangeAllowed(node);
    }

    private boolean differs(Object first, Object second) {
        // (null, null) and equal ids count as unchanged. Null against any id, in either order,
        // counts as changed.
        return first == null ? second != null : !first.equals(second);
    }

    private UndoableEdit createEdit(OperationWrapperNode node, Operation nextOperation, RouteType routeType) {
        return new NextOperationEdit(controller, node.getDataObject(), routeType, nextOperation);
    }

    private void updateFlow(OperationWrapperNode node, Operation nextOperation, RouteType routeType) {

        OperationId nextOpId = nextOperation != null ? nextOperation.getID() : null;

        // The else branch serves FAILURE, since setNextOperation has already rejected all other
        // route types.
        if (routeType == RouteType.SUCCESS) {            
            node.getDataObject().setSuccessOperationId(nextOpId);
        }
        else {
            node.getDataObject().setFailureOperationId(nextOpId);
        }
    }
}
