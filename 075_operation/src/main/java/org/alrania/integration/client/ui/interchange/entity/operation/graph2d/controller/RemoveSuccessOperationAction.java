/*
 * Menu action that clears one operation node's success operation route by asking the controller to
 * set the next success operation to null. It is enabled only if the node's operation had a success
 * operation id when the action was built.
 */
package org.alrania.integration.client.ui.interchange.entity.operation.graph2d.controller;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

import org.alrania.integration.client.ui.interchange.entity.operation.graph2d.node.OperationWrapperNode;
import org.alrania.integration.data.entity.operation.flow.RouteType;

class RemoveSuccessOperationAction extends AbstractAction {
    private final OperationGraphController controller;
    private final OperationWrapperNode node;

    public RemoveSuccessOperationAction( OperationGraphController controller, OperationWrapperNode node ) {

        super( Strings.get( "Remove.Success.Operation.Name" ) );

        this.controller = controller;
        this.node       = node;

        // The enabled state is computed once here; a route added or removed afterwards does not
        // change it.
        setEnabled( node.getDataObject().getSuccessOperationId() != null );
    }

    public void actionPerformed( ActionEvent e ) {
        controller.setNextOperation( node, null, RouteType.SUCCESS );
    }
}
