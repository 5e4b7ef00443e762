/*
 * Action tied to one operation node that asks the controller to reset only that node's layout.
 * Unlike ResetLayoutAction, it ignores the current selection and always acts on the node given at
 * construction.
 */
package org.alrania.integration.client.ui.interchange.entity.operation.graph2d.controller;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;

import org.alrania.integration.client.ui.interchange.entity.operation.graph2d.node.OperationWrapperNode;

public final class ResetOperationNodeLayoutAction extends AbstractAction {

    private final OperationGraphController controller;
    private final OperationWrapperNode     opNode;

    public ResetOperationNodeLayoutAction(
            OperationGraphController controller,
            OperationWrapperNode    opNode )
    {
        super( Strings.get( "ResetOpNodeLayout.Name" ) );

        this.controller = controller;
        this.opNode     = opNode;

        putValue( Action.SHORT_DESCRIPTION, Strings.get( "ResetOpNodeLayout.ToolTip" ) );
        // Same keystroke as ResetLayoutAction and ResetGraphLayoutAction.
        putValue( Action.ACCELERATOR_KEY, ResetLayoutAction.SHORTCUT );
    }

    public void actionPerformed( ActionEvent e ) {
        controller.resetOperationNodeLayout( opNode );
    }
}
