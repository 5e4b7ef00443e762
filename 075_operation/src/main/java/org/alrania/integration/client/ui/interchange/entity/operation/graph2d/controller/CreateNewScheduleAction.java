package org.alrania.integration.client.ui.interchange.entity.operation.graph2d.controller;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

import org.alrania.integration.client.ui.entity.factory.UiEntityFactoryCallback;
import org.alrania.integration.client.ui.interchange.entity.operation.graph2d.node.OperationWrapperNode;
import org.alrania.integration.data.entity.EntityType;
import org.alrania.integration.data.entity.IntegrationEntity;
import org.alrania.integration.data.entity.Schedule;

/**
 * Action that creates a new schedule to be used for a schedulable operation.
 */
class CreateNewScheduleAction extends AbstractAction {
    
    private final OperationGraphController controller;
    private final OperationWrapperNode     node;
    
    /**
     * Creates a new schedule action for the given operation.
     * 
     * @param controller  Operation Graph Controller
     * @param node        node whose operation is to be assigned a schedule
     */
    public CreateNewScheduleAction(OperationGraphController controller, OperationWrapperNode node) {
        super(Strings.get("Create.Schedule.Name"));
        this.node       = node;
        this.controller = controller;
        putValue(SHORT_DESCRIPTION, Strings.get("Create.Schedule.ToolTip"));
        // Non-schedulable operations get a disabled action. This is checked once at construction,
        // so later changes are not reflected.
        setEnabled(node.getDataObject().isSchedulable());
    }
    
    /**
     * Runs this action by creating a schedule and associating the operation
     * in the node with the schedule.
     * 
     * @param e  action event
     */
    @Override
    public void actionPerformed(ActionEvent e) {
        
        // Abort if change is currently not allowed on the given node.
        if (!controller.isChangeAllowed(node)) {
            // Nothing is created when changes are not allowed, so no unused schedule is added to
            // the project.
            return;
        }
        
        createSchedule();
    }
    
    private void createSchedule() {
        
        EntityType scheduleType;
        
        scheduleType = EntityType.Schedule;
        // The operation is assigned the schedule only after the schedule has been inserted into
        // the project.
        controller.getEntityFactory().createEntity(scheduleType, new UiEntityFactoryCallback.Adapter() {
            
            public void postProjectInsertion(IntegrationEntity entity) {                
                Schedule schedule = (Schedule) entity;
                // Any schedule the operation already had is replaced by the new one.
                node.getDataObject().setScheduleId(schedule.getID());
            }
        });
    }
}// END class CreateNewScheduleAction
