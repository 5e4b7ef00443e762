/*
 * Reduces a graph selection to at most one operation node and dispatches to handleOperationNode
 * when there is one, or to handleNoSelection otherwise.
 */
package org.alrania.integration.client.ui.interchange.entity.operation.graph2d.toolbar;

import org.alrania.integration.client.ui.interchange.entity.operation.graph2d.node.EmailWrapperNode;
import org.alrania.integration.client.ui.interchange.entity.operation.graph2d.node.OperationWrapperNode;
import org.alrania.integration.client.ui.interchange.entity.operation.graph2d.node.PipelineActivityNode;

abstract class SingleOperationNodeToolbarContribution implements OperationGraphToolbarContribution {

    protected abstract void handleOperationNode(OperationWrapperNode currentNode);

    protected abstract void handleNoSelection();

    @Override
    public void selectionChanged(Object[] selection) {
        // Null covers an empty selection, several operations and email nodes alike, so subclasses
        // get handleNoSelection for all of them.
        OperationWrapperNode opNode = getOpNode(selection);
        if (opNode != null) {
            handleOperationNode(opNode);
        } else {
            handleNoSelection();
        }
    }

    /**
     * Returns the single operation node the selection refers to, either directly or through
     * its pipeline activities, or null if the selection spans several operations or holds an email node.
     */
    private static OperationWrapperNode getOpNode(Object[] selection) {
        OperationWrapperNode node = null;
        // Objects of any other type are ignored, so they neither pick a node nor block one.
        for (Object o : selection) {
            if (o instanceof OperationWrapperNode) {
                if (node == null) {
                    node = (OperationWrapperNode) o;
                } else if (node != o) {
                    return null;
                }
            } else if (o instanceof EmailWrapperNode) {
                // An email node anywhere in the selection wins, even after a node was already
                // picked.
                return null;
            } else if (o instanceof PipelineActivityNode) {
                // E.g. two activities of the same operation resolve to that operation, but an
                // activity of operation A selected with operation node B gives null.
                OperationWrapperNode parent = ((PipelineActivityNode) o).getParent();
                if (node == null) {
                    node = parent;
                } else if (node != parent) {
                    return null;
                }
            }
        }
        return node;
    }
}
