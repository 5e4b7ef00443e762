/*
 * Keyboard action bound to the Down key. When an operation wrapper node is selected, it expands
 * that node in the layout and moves the selection to the child node for the first activity of the
 * node's pipeline.
 */
package org.alrania.integration.client.ui.interchange.entity.operation.graph2d.controller;

import java.awt.event.ActionEvent;
import java.util.Collections;

import org.alrania.integration.client.ui.interchange.entity.operation.graph2d.OperationGraph2D;
import org.alrania.integration.client.ui.interchange.entity.operation.graph2d.node.OperationWrapperNode;
import org.alrania.integration.client.ui.interchange.entity.operation.graph2d.node.PipelineActivityNode;
import org.alrania.ui.selection.AbstractSingleObjectSelectionAction;
import org.alrania.ui.util.KeyUtils;

final class JumpIntoOperationNodeAction extends AbstractSingleObjectSelectionAction<OperationWrapperNode> {

    private final OperationGraph2D graph;

    public JumpIntoOperationNodeAction(OperationGraph2D graph) {
        super(OperationWrapperNode.class);

        this.graph = graph;
        putValue(ACCELERATOR_KEY, KeyUtils.DOWN);
    }

    @Override
    protected void run(OperationWrapperNode node, ActionEvent e) {

        PipelineActivityNode toBeSelected =
            node.getChildFor(node.getPipeline().getFirstActivity());
        // Null means the node has no child for the pipeline's first activity. Returning here
        // leaves both the layout and the selection unchanged.
        if (toBeSelected == null) {
            // nothing to select, do nothing
            return;
        }

        graph.getLayout().expand(node);
        // The selection is replaced by the single child, after the expand call.
        graph.getSelectionModel().setSelection(Collections.singletonList(toBeSelected));
    }
}
