/*
 * Deletes an email node from the modeled flow unless some operation that routes into it may not be
 * changed. The check maps each incoming route to its source operation and asks the controller
 * about each one. Only when none is refused is an undoable edit built, the email removed and the
 * edit fired.
 */
package org.alrania.integration.client.ui.interchange.entity.operation.graph2d.controller;

import com.google.common.collect.Iterables;

import org.alrania.integration.client.ui.interchange.entity.operation.graph2d.node.EmailWrapperNode;
import org.alrania.integration.client.ui.interchange.entity.operation.graph2d.undo.OperationActivityNodeDeletedEdit;
import org.alrania.integration.data.entity.operation.flow.OperationWrapper;
import org.alrania.integration.data.entity.operation.flow.RouteFunctions;

class EmailNodeDeleter {

    private final OperationGraphController controller;

    public EmailNodeDeleter( OperationGraphController controller ) {
        this.controller = controller;
    }

    /**
     * Deletes the node.
     * <p>
     * Returns true for success and false if a conflict prevented the deletion.
     */
    public boolean delete( EmailWrapperNode node ) {
        if ( !isConflict( node ) ) {
            // The edit is created while the email is still in the flow, before deleteEmail runs.
            OperationActivityNodeDeletedEdit edit = new OperationActivityNodeDeletedEdit(
                controller,
                node );
            controller.getGraph().getModel().getModeledFlow().deleteEmail(
                node.getDataObject() );
            controller.fireGraphDataEdit( edit );
            return true;
        }
        return false;
    }

    private boolean isConflict( EmailWrapperNode node ) {
        for ( OperationWrapper wrapper : getAffectedOperations( node ) ) {
            if ( !controller.isChangeAllowed( wrapper ) ) {
                return true;
            }
        }
        return false;
    }

    private Iterable<OperationWrapper> getAffectedOperations( EmailWrapperNode node ) {
        // A lazy Guava view: source operations are computed as isConflict iterates, and iteration
        // stops at the first refused one. An email with no incoming routes yields nothing, so it
        // is never a conflict.
        return Iterables.transform(
            node.getDataObject().getIncomingRoutes(),
            RouteFunctions.FROM );
    }

}
