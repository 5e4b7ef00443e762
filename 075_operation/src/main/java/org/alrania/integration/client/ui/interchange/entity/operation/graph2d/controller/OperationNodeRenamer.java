/*
 * Renames an operation node through the generic node renamer. When the in-place editor is
 * committed, its value is read as a String and passed with the node to the controller's
 * setOperationName.
 */
package org.alrania.integration.client.ui.interchange.entity.operation.graph2d.controller;

import org.alrania.integration.client.ui.interchange.entity.operation.graph2d.node.OperationWrapperNode;
import org.alrania.ui.graph2d.GraphNodeEditor;

class OperationNodeRenamer extends AbstractNodeRenamer<OperationWrapperNode> {

    public OperationNodeRenamer(
        OperationGraphController controller, OperationWrapperNode opNode) {

        super(controller, opNode);
    }

    @Override
    protected void processNewValue(GraphNodeEditor editor) {
        String newName = (String) editor.getCellEditorValue();
        getController().setOperationName(getNode(), newName);
    }
}
