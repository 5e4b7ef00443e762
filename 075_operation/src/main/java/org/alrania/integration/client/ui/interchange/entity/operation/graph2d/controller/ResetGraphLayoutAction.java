/*
 * Action that asks the controller to reset the layout of the whole graph, whatever is selected,
 * using ResetLayoutAction's SHORTCUT keystroke as its accelerator.
 */
package org.alrania.integration.client.ui.interchange.entity.operation.graph2d.controller;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;

public final class ResetGraphLayoutAction extends AbstractAction {

    private final OperationGraphController controller;

    public ResetGraphLayoutAction( OperationGraphController controller ) {

        super( Strings.get( "ResetGraphLayout.Name" ) );

        this.controller = controller;

        putValue( Action.SHORT_DESCRIPTION, Strings.get( "ResetGraphLayout.ToolTip" ) );
        // ResetLayoutAction and ResetOperationNodeLayoutAction use the same keystroke.
        putValue( Action.ACCELERATOR_KEY, ResetLayoutAction.SHORTCUT );
    }

    public void actionPerformed( ActionEvent e ) {
        controller.resetLayout();
    }
}
