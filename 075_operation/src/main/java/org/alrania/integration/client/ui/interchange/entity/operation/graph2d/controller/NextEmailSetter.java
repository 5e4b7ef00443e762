/*
 * Sets the success or failure follow-up email of an operation node as an undoable change.
 * setNextEmail checks the route, then changes data only when the new email id differs from the
 * current one and the controller allows the change. It then builds the edit, writes the new id and
 * fires the edit, in that order.
 */
package org.alrania.integration.client.ui.interchange.entity.operation.graph2d.controller;

import javax.swing.undo.UndoableEdit;

import org.alrania.integration.client.ui.interchange.entity.operation.graph2d.node.OperationWrapperNode;
import org.alrania.integration.client.ui.interchange.entity.operation.graph2d.undo.NextEmailEdit;
import org.alrania.integration.data.entity.EmailMessage;
import org.alrania.integration.data.entity.id.EmailMessageId;
import org.alrania.integration.data.entity.operation.flow.RouteType;

class NextEmailSetter {

    private final OperationGraphController controller;

    public NextEmailSetter(OperationGraphController controller) {
        this.controller = controller;
    }

    public boolean setNextEmail(OperationWrapperNode node, EmailMessage emailMessage, RouteType routeType) {

        // Any RouteType other than SUCCESS or FAILURE is rejected before anything is read or
        // changed.
        if (routeType != RouteType.SUCCESS && routeType != RouteType.FAILURE) {
            throw new IllegalArgumentException("routeType must be one of SUCCESS or FAILURE: " + routeType);
        }

        if (doChange(node, emailMessage, routeType)) {
            // The edit is built while the node still holds the old id, and updateFlow runs only
            // afterwards.
            UndoableEdit edit = createEdit(node, emailMessage, routeType);
            updateFlow(node, emailMessage, routeType);
            // The edit is fired only after the data object already holds the new id.
            controller.fireGraphDataEdit(edit);
            return true;
        }

        // False means the id was unchanged or the controller refused. In that case no edit is
        // built and nothing is fired.
        return false;
    }

    private boolean doChange(OperationWrapperNode node, EmailMessage emailMessage, RouteType routeType) {

        EmailMessageId oldEmailId = routeType == RouteType.SUCCESS ?
            node.getDataObject().getSuccessEmailId() : node.getDataObject().getFailureEmailId();
        // A null emailMessage becomes a null id, which clears the route.
        EmailMessageId emailId = emailMessage != null ? emailMessage.getID() : null;

        // The && short-circuits, so isChangeAllowed is only consulted when the id would actually
        // change.
        return differs(oldEmailId, emailId) && controller.isChangeAllowed(node);
    }

    private boolean differs(Object first, Object second) {
        // Null-safe inequality. (null, null) gives false, (null, x) gives true, and two equal ids
        // give false.
        return first == null ? second != null : !first.equals(second);
    }

    private UndoableEdit createEdit(OperationWrapperNode node, EmailMessage emailMessage, RouteType routeType) {
        return new NextEmailEdit(controller, node.getDataObject(), routeType, emailMessage);
    }

    private void updateFlow(OperationWrapperNode node, EmailMessage emailMessage, RouteType routeType) {

        EmailMessageId emailId = emailMessage != null ? emailMessage.getID() : null;

        // Anything that is not SUCCESS is treated as FAILURE. This is sound only because
        // setNextEmail has already rejected every other route type.
        if (routeType == RouteType.SUCCESS) {            
            node.getDataObject().setSuccessEmailId(emailId);
        }
        else {
            node.getDataObject().setFailureEmailId(emailId);
        }
    }
}
