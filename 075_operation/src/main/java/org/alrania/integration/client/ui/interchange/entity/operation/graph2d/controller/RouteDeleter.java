/*
 * Deletes a route from the modeled flow of the controller's graph and publishes a matching
 * undoable edit. delete checks that the route's source may be changed, then builds the edit,
 * removes the route and fires the edit. Sibling routes become a sibling-removed edit. Success and
 * failure routes become next-operation or next-email edits with a null new target, chosen by the
 * class of the target activity. Any other route type or target throws before the flow is touched.
 */
package org.alrania.integration.client.ui.interchange.entity.operation.graph2d.controller;

import javax.swing.undo.UndoableEdit;

import org.alrania.integration.client.ui.interchange.entity.operation.graph2d.undo.NextEmailEdit;
import org.alrania.integration.client.ui.interchange.entity.operation.graph2d.undo.NextOperationEdit;
import org.alrania.integration.client.ui.interchange.entity.operation.graph2d.undo.SiblingOperationEdit;
import org.alrania.integration.data.entity.EmailMessage;
import org.alrania.integration.data.entity.Operation;
import org.alrania.integration.data.entity.operation.flow.OperationFlowActivity;
import org.alrania.integration.data.entity.operation.flow.Route;
import org.alrania.integration.data.entity.operation.flow.RouteType;

class RouteDeleter {

    private final OperationGraphController controller;

    public RouteDeleter( OperationGraphController controller ) {
        this.controller = controller;
    }

    public void delete( Route route ) {
        // If the source may not be changed, the call returns silently with no edit and no change.
        if ( controller.isChangeAllowed( route.getFrom() ) ) {
            // Building the edit before updateFlow means the exceptions in createEdit abort the
            // deletion while the flow is still unchanged.
            UndoableEdit edit = createEdit( route );
            updateFlow( route );
            sendEdit( edit );
        }
    }

    private void updateFlow( Route route ) {
        controller.getGraph().getModel().getModeledFlow().deleteRoute( route );
    }

    private UndoableEdit createEdit( Route route ) {
        final RouteType type = route.getType();
        if ( type == RouteType.SIBLING ) {
            return createSiblingEdit( route );
        } else if ( type == RouteType.SUCCESS || type == RouteType.FAILURE ) {
            return createSuccessFailureEdit( route );
        }
        throw new IllegalArgumentException( "The route cannot be deleted: " + route );
    }

    private UndoableEdit createSiblingEdit( Route route ) {

        // The cast expects a sibling route to point at an Operation; any other activity throws
        // ClassCastException.
        Operation sibling = (Operation)route.getTo().getActivity();

        return SiblingOperationEdit.siblingRemoved( controller, route.getFrom(), sibling );
    }

    private UndoableEdit createSuccessFailureEdit( Route route ) {

        OperationFlowActivity targetActivity = route.getTo().getActivity();
        if ( targetActivity instanceof Operation ) {
            // A null new target records removal of the route; route.getType() tells the edit
            // whether it is the success or the failure route.
            return new NextOperationEdit( controller, route.getFrom(), route.getType(), null );
        } else if ( targetActivity instanceof EmailMessage ) {
            return new NextEmailEdit( controller, route.getFrom(), route.getType(), null );
        } else {
            throw new IllegalStateException( "Unexpected target activity: " + targetActivity );
        }
    }

    private void sendEdit( UndoableEdit edit ) {
        if ( edit != null ) controller.fireGraphDataEdit( edit );
    }

}
