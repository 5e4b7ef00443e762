package org.alrania.integration.client.ui.interchange.entity.operation.graph2d.controller;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

import org.alrania.application.ui.resources.CommonIcons;
import org.alrania.integration.client.ui.interchange.entity.operation.graph2d.GraphLayoutFileStore;
import org.alrania.integration.client.ui.interchange.entity.operation.graph2d.GraphLayoutStore;
import org.alrania.integration.data.entity.Operation;
import org.alrania.integration.data.entity.id.OperationId;

/**
 * Action that deletes the operation layout file if it exists.
 */
public final class DeleteLayoutFileAction extends AbstractAction {

    // file-based layout store of the main operation
    private final GraphLayoutStore layoutStore;
    
    /**
     * Creates an action that deletes the operation layout file if it exists for
     * the given controller's main operation.
     * 
     * @param controller  OperationGraphController
     */
    public DeleteLayoutFileAction(OperationGraphController controller) {
        super("Delete Layout File...", CommonIcons.DELETE_16);

        // The operation is resolved by ID through the entity lookup.
        OperationId id = controller.getMainOperation().getID();
        Operation op = controller.getEntityLookup().getEntity(id, Operation.class);
        // The store is created once, so the action always targets the operation that was the main
        // operation when it was constructed.
        this.layoutStore = new GraphLayoutFileStore(op);
    }

    /**
     * Runs this action by deleting the operation graph layout file. Does not have
     * a warning prompt.
     * 
     * @param e  action event
     */
    @Override
    public void actionPerformed(ActionEvent e) {
        // Only the stored layout file is removed. This runs immediately, with no confirmation.
        layoutStore.delete();
    }
}// END class DeleteLayoutFileAction
