/*
 * Keyboard action bound to the Up key. When a pipeline activity node is selected, it moves the
 * selection to the node's parent, the opposite of JumpIntoOperationNodeAction.
 */
package org.alrania.integration.client.ui.interchange.entity.operation.graph2d.controller;

import java.awt.event.ActionEvent;
import java.util.Collections;

import org.alrania.integration.client.ui.interchange.entity.operation.graph2d.OperationGraph2D;
import org.alrania.integration.client.ui.interchange.entity.operation.graph2d.node.PipelineActivityNode;
import org.alrania.ui.selection.AbstractSingleObjectSelectionAction;
import org.alrania.ui.util.KeyUtils;

class JumpOutOfOperationNodeAction extends AbstractSingleObjectSelectionAction<PipelineActivityNode> {

    private final OperationGraph2D graph;

    public JumpOutOfOperationNodeAction(OperationGraph2D graph) {
        super(PipelineActivityNode.class);

        this.graph = graph;
        putValue(ACCELERATOR_KEY, KeyUtils.UP);
    }

    @Override
    protected void run(PipelineActivityNode node, ActionEvent e) {
        // Replaces the whole selection with a one-element list. Whatever getParent returns is
        // passed on as it is.
        graph.getSelectionModel().setSelection(Collections.singletonList(node.getParent()));
    }
}
