/*
 * Menu action that finds the schedule referenced by an operation node's schedule id in the
 * project's item lookup and opens its editor.
 */
package org.alrania.integration.client.ui.interchange.entity.operation.graph2d.controller;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

import org.alrania.integration.client.ui.interchange.entity.operation.graph2d.node.OperationWrapperNode;
import org.alrania.integration.data.entity.Schedule;
import org.alrania.integration.data.entity.id.ScheduleId;

class EditScheduleAction extends AbstractAction {

    private final OperationGraphController controller;
    private final Schedule schedule;
    
    public EditScheduleAction(OperationGraphController controller, OperationWrapperNode node) {
        super(Strings.get("Edit.Schedule"));
        this.controller = controller;
        this.schedule   = getSchedule(node);
        putValue(SHORT_DESCRIPTION, Strings.get("Edit.Schedule.ToolTip"));
        // Disabled when the lookup returned null, so menus built from this action do not offer
        // editing when no schedule was found.
        setEnabled(schedule != null);
    }
    
    /**
     * Runs once during construction, so a schedule id set on the operation afterward is not seen
     * by this action instance.
     */
    private Schedule getSchedule(OperationWrapperNode node) {
        ScheduleId scheduleId = node.getDataObject().getScheduleId();
        return controller.getProject().getItemLookup().getEntity(scheduleId, Schedule.class);
    }
    
    @Override
    public void actionPerformed(ActionEvent ae) {
        controller.openEditor(schedule);
    }
}// END class EditScheduleAction
