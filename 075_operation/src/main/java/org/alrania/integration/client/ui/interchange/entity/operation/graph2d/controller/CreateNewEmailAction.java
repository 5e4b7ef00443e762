/*
 * Builds a menu action that, when the controller allows changes on the given operation node, asks
 * the entity factory to create a new email message. Once the factory reports the new entity as
 * inserted into the project, the action links that email after the node using the route type
 * stored at construction.
 */
package org.alrania.integration.client.ui.interchange.entity.operation.graph2d.controller;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

import org.alrania.integration.client.ui.entity.factory.UiEntityFactoryCallback;
import org.alrania.integration.client.ui.interchange.entity.operation.graph2d.node.OperationWrapperNode;
import org.alrania.integration.data.entity.EmailMessage;
import org.alrania.integration.data.entity.EntityType;
import org.alrania.integration.data.entity.IntegrationEntity;
import org.alrania.integration.data.entity.operation.flow.RouteType;

final class CreateNewEmailAction extends AbstractAction {

    private final OperationGraphController controller;
    private final OperationWrapperNode opNode;
    private final RouteType routeType;

    public CreateNewEmailAction(OperationGraphController controller, OperationWrapperNode opNode,
            RouteType routeType) {
        super(Strings.format("CreateNew.Name", EntityType.EmailMessage.getDisplayName()));
        this.controller = controller;
        this.opNode = opNode;
        this.routeType = routeType;
    }

    @Override
    public void actionPerformed(ActionEvent event) {

        // Abort if change is currently not allowed on the given node.
        if (!controller.isChangeAllowed(opNode)) {
            return;
        }

        // Linking waits for the postProjectInsertion callback so the email is only attached once
        // it exists in the project. The cast relies on the factory passing back an entity of the
        // requested EmailMessage type.
        controller.getEntityFactory().createEntity(EntityType.EmailMessage, new UiEntityFactoryCallback.Adapter() {

            public void postProjectInsertion(IntegrationEntity entity) {
                insertEmail((EmailMessage) entity);
            }
        });
    }
    
    /**
     * Uses the node and route type captured when the action was built, so the route chosen when
     * the menu was created is the one applied.
     */
    private void insertEmail(EmailMessage newEmail) {
        controller.setNextEmail(opNode, newEmail, routeType);
    }
}// END class CreateNewEmailAction
