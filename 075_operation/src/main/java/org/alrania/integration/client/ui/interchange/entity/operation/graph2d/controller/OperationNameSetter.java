package org.alrania.integration.client.ui.interchange.entity.operation.graph2d.controller;

import org.alrania.integration.client.ui.interchange.entity.operation.graph2d.node.OperationWrapperNode;
import org.alrania.integration.client.ui.interchange.entity.operation.graph2d.undo.OperationWrapperRenameEdit;
import org.alrania.integration.data.entity.operation.flow.OperationWrapper;

class OperationNameSetter {

    private final OperationGraphController controller;

    public OperationNameSetter(OperationGraphController controller) {
        this.controller = controller;
    }

    /**
     * Sets the name of the operation represented by the given node, if the name
     * differs from the current one and the change is allowed. The change is
     * reported to the controller as an undoable edit.
     */
    public void setName(OperationWrapperNode node, String newName) {
        OperationWrapper opWrapper = node.getDataObject();

        // Skips no-op renames so that no empty undo edit is fired. getName() must not be null,
        // because equals is called on it.
        if (!opWrapper.getName().equals(newName) && controller.isChangeAllowed(opWrapper)) {
            // The edit is created before setName, while opWrapper still holds its previous name.
            OperationWrapperRenameEdit edit = new OperationWrapperRenameEdit(
                controller, opWrapper, newName);

            opWrapper.setName(newName);
            controller.fireGraphDataEdit(edit);
        }
    }
}
