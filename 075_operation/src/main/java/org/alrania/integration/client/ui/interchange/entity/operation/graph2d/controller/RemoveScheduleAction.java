/*
 * Menu action that removes the schedule from one operation node by asking the controller to set
 * its schedule to null. It is enabled only when the node's operation had a schedule id at
 * construction time.
 */
package org.alrania.integration.client.ui.interchange.entity.operation.graph2d.controller;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

import org.alrania.integration.client.ui.interchange.entity.operation.graph2d.node.OperationWrapperNode;

class RemoveScheduleAction extends AbstractAction {
    private final OperationGraphController controller;
    private final OperationWrapperNode node;

    public RemoveScheduleAction( OperationGraphController controller, OperationWrapperNode node ) {

        super( Strings.get( "Remove.Schedule.Name" ) );

        this.controller = controller;
        this.node       = node;

        putValue( SHORT_DESCRIPTION, Strings.get( "Remove.Schedule.ToolTip" ) );

        // The enabled state is computed once here; later schedule changes do not update it.
        setEnabled( node.getDataObject().getScheduleId() != null );
    }

    public void actionPerformed( ActionEvent e ) {
        controller.setSchedule( node, null );
    }
}
