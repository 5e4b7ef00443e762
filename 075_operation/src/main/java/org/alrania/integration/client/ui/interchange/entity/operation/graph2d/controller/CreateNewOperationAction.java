package org.alrania.integration.client.ui.interchange.entity.operation.graph2d.controller;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

import org.alrania.integration.client.ui.entity.factory.Request;
import org.alrania.integration.client.ui.entity.factory.UiEntityFactoryCallback;
import org.alrania.integration.client.ui.interchange.entity.operation.graph2d.node.OperationWrapperNode;
import org.alrania.integration.data.entity.EntityType;
import org.alrania.integration.data.entity.IntegrationEntity;
import org.alrania.integration.data.entity.Operation;
import org.alrania.integration.data.entity.operation.flow.RouteType;

/**
 * Action that creates a new Operation entity, adds it to the project, configures
 * a route from an Operation node to a newly created operation and passes the latter
 * to {@link NewOperationProcessor}.
 */
final class CreateNewOperationAction extends AbstractAction {

    private final OperationGraphController controller;
    private final OperationWrapperNode opNode;
    private final RouteType routeType;
    
    public CreateNewOperationAction(OperationGraphController controller, OperationWrapperNode opNode, RouteType routeType) {
        super(Strings.format("CreateNew.Name", EntityType.Operation.getDisplayName()));
        this.controller = controller;
        this.opNode     = opNode;
        this.routeType  = routeType;
    }

    /**
     * Runs this action by creating a new operation without opening its editor and
     * routing to it from the current node.
     * 
     * @param e  action event
     */
    @Override
    public void actionPerformed(ActionEvent e) {

        // Abort if change is currently not allowed on the given node.
        if (!controller.isChangeAllowed(this.opNode)) {
            // Nothing is created when changes are not allowed, so the project gains no orphan
            // operation.
            return;
        }
        
        // Create a new operation without opening its editor
        Request request = Request.builder(EntityType.Operation).openEditor(false).build();
        // Linking waits for postProjectInsertion, so the new operation is already in the project
        // before any route points to it.
        controller.getEntityFactory().createEntity(request, new UiEntityFactoryCallback.Adapter() {

            public void postProjectInsertion(IntegrationEntity entity) {
                // The cast relies on the factory returning an Operation for the Operation type.
                insertOperation((Operation) entity);
            }            
        });
    }
    
    private void insertOperation(Operation op) {
        // save new item, so other operations in the graph can reference it
        controller.saveProjectItem(op);

        // connect op node and newly created operation
        controller.setNextOperation(this.opNode, op, this.routeType);
        
        // process the new operation
        NewOperationProcessor proc = new NewOperationProcessor(controller);
        // Processing runs last, after the operation is saved and the route from the node exists.
        proc.process(op);
    }
}// END class CreateNewOperationAction
