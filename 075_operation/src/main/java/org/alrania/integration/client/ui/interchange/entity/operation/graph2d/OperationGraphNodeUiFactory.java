/*
 * Chooses the on-screen view for each node placed in an operation graph, based on the node's
 * runtime class. Operation nodes get an expanded or a collapsed view. The graph's layout decides
 * which, or, when no layout is set, whether the node is the model's start node. Email nodes get an
 * email view, pipeline activity nodes build their own view, and any other node fails with a
 * RuntimeException.
 */
package org.alrania.integration.client.ui.interchange.entity.operation.graph2d;

import org.alrania.integration.client.ui.interchange.entity.operation.graph2d.node.CollapsedOperationNodeUi;
import org.alrania.integration.client.ui.interchange.entity.operation.graph2d.node.EmailNodeUi2D;
import org.alrania.integration.client.ui.interchange.entity.operation.graph2d.node.EmailWrapperNode;
import org.alrania.integration.client.ui.interchange.entity.operation.graph2d.node.ExpandedOperationNodeUi;
import org.alrania.integration.client.ui.interchange.entity.operation.graph2d.node.OperationWrapperNode;
import org.alrania.integration.client.ui.interchange.entity.operation.graph2d.node.PipelineActivityNode;
import org.alrania.ui.graph2d.Graph2D;
import org.alrania.ui.graph2d.NodeUiFactory2D;
import org.alrania.ui.graph2d.layout.GraphLayout2D;
import org.alrania.ui.graph2d.node.GraphNodeUi2D;

public final class OperationGraphNodeUiFactory implements NodeUiFactory2D {

    public GraphNodeUi2D createNodeUi(Graph2D g, Object node) {
        return createNodeUiImpl(g, node);
    }

    /**
     * The checks run in a fixed order: OperationWrapperNode, then EmailWrapperNode, then
     * PipelineActivityNode. A null node matches none of them and reaches the exception, whose
     * message then reads "unknown node type: null".
     */
    private GraphNodeUi2D createNodeUiImpl(Graph2D g, Object node) {
        if (node instanceof OperationWrapperNode) {
            OperationWrapperNode n = (OperationWrapperNode) node;
            return createOperationNodeUi(g, n);
        }
        if (node instanceof EmailWrapperNode) {
            return new EmailNodeUi2D(g, (EmailWrapperNode) node);
        }
        if (node instanceof PipelineActivityNode) {
            return ((PipelineActivityNode) node).createUi(g);
        }
        throw new RuntimeException("unknown node type: " + node);
    }

    private GraphNodeUi2D createOperationNodeUi(Graph2D g, OperationWrapperNode node) {
        if (shouldOpNodeBeExpanded(g, node)) {
            return new ExpandedOperationNodeUi(g, node);
        }
        return new CollapsedOperationNodeUi(g, node);
    }

    /**
     * With no layout, the graph must be an OperationGraph2D, or the cast throws
     * ClassCastException, and only the start node, compared by identity, is expanded. Once a
     * layout exists, it alone decides.
     */
    private boolean shouldOpNodeBeExpanded(Graph2D g, OperationWrapperNode node) {
        GraphLayout2D layout = g.getLayout();
        if (layout == null) {
            OperationGraph2D operationGraph = (OperationGraph2D) g;
            return node == operationGraph.getModel().getStartNode();
        }
        return layout.isExpanded(node);
    }

}
