/*
 * Menu action that clears one operation node's failure email route by asking the controller to set
 * the next failure email to null. It is enabled only if the node's operation had a failure email
 * id when the action was built.
 */
package org.alrania.integration.client.ui.interchange.entity.operation.graph2d.controller;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

import org.alrania.integration.client.ui.interchange.entity.operation.graph2d.node.OperationWrapperNode;
import org.alrania.integration.data.entity.operation.flow.RouteType;

class RemoveFailureEmailAction extends AbstractAction {
    private final OperationGraphController controller;
    private final OperationWrapperNode node;

    public RemoveFailureEmailAction( OperationGraphController controller, OperationWrapperNode node ) {

        super( Strings.get( "Remove.Failure.Email.Name" ) );

        this.controller = controller;
        this.node       = node;

        // The enabled state is computed once here from the failure email id, not from the route
        // itself.
        setEnabled( node.getDataObject().getFailureEmailId() != null );
    }

    public void actionPerformed( ActionEvent e ) {
        controller.setNextEmail( node, null, RouteType.FAILURE );
    }
}
