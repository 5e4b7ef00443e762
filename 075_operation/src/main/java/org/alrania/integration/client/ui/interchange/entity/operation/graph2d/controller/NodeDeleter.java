/*
 * Deletes a graph node by handing it to the helper for its kind: operation wrappers, email
 * wrappers or pipeline activity nodes. Each call builds a new helper and returns its result, and
 * any other node type is not deleted and gives false.
 */
package org.alrania.integration.client.ui.interchange.entity.operation.graph2d.controller;

import org.alrania.integration.client.ui.interchange.entity.operation.graph2d.node.EmailWrapperNode;
import org.alrania.integration.client.ui.interchange.entity.operation.graph2d.node.OperationWrapperNode;
import org.alrania.integration.client.ui.interchange.entity.operation.graph2d.node.PipelineActivityNode;
import org.alrania.ui.graph.node.AbstractGraphNode;

final class NodeDeleter {

    private final OperationGraphController controller;

    public NodeDeleter(OperationGraphController controller) {
        this.controller = controller;
    }

    public boolean delete(AbstractGraphNode node) {
        if (node instanceof OperationWrapperNode) {
            return deleteOperationNode((OperationWrapperNode) node);
        }
        if (node instanceof EmailWrapperNode) {
            return deleteEmailNode((EmailWrapperNode) node);
        }
        if (node instanceof PipelineActivityNode) {
            return deletePipelineActivityNode((PipelineActivityNode) node);
        }

        // Node types other than the three handled above cannot be deleted here, so the result is
        // false.
        return false;
    }

    private boolean deleteOperationNode(OperationWrapperNode node) {
        // OperationNodeDeleter takes the node in its constructor, while the other two helpers
        // receive the node in the method call.
        return new OperationNodeDeleter(controller, node).delete();
    }

    private boolean deleteEmailNode(EmailWrapperNode node) {
        return new EmailNodeDeleter(controller).delete(node);
    }

    private boolean deletePipelineActivityNode(PipelineActivityNode node) {
        return new PipelineActivityRemover(controller).removeActivity(node);
    }
}
