/*
 * Opens the saved graph layout file of the controller's main operation, shown against the
 * application window.
 */
package org.alrania.integration.client.ui.interchange.entity.operation.graph2d.controller;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

import org.alrania.application.ui.window.ApplicationWindow;
import org.alrania.integration.client.ui.interchange.entity.operation.graph2d.GraphLayoutFileStore;
import org.alrania.integration.client.ui.interchange.entity.operation.graph2d.GraphLayoutStore;
import org.alrania.integration.data.entity.Operation;
import org.alrania.integration.data.entity.id.OperationId;

public final class ViewLayoutFileAction extends AbstractAction {

    private final ApplicationWindow appWin;
    private final GraphLayoutStore layoutStore;

    public ViewLayoutFileAction(OperationGraphController control) {
        super("View Layout File...");

        appWin = control.getWindow();

        // The main operation is looked up again by its ID through the entity lookup, and the file
        // store is built once here, so every later click views the file of the operation known at
        // construction.
        OperationId opId = control.getMainOperation().getID();
        Operation mainOp = control.getEntityLookup().getEntity(opId, Operation.class);
        layoutStore = new GraphLayoutFileStore(mainOp);
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        layoutStore.view(appWin);
    }

}
