package org.alrania.integration.client.ui.interchange.entity.operation.graph2d.layout;

import java.util.HashMap;
import java.util.Map;

import org.alrania.integration.client.ui.interchange.entity.operation.graph2d.OperationGraph2D;
import org.alrania.integration.client.ui.interchange.entity.operation.graph2d.node.OperationWrapperNode;
import org.alrania.integration.data.entity.id.OperationId;
import org.alrania.ui.graph.model.NodeExpansionState;

/**
 * A memento that saves and restores the expansion states of all the operation nodes.
 */
public class NodeExpansionMemento {

    private final OperationGraph2D graph;
    /**
     * Keyed by operation ID, so a saved state applies to whichever node carries that ID when
     * restore runs.
     */
    private final Map<OperationId, NodeExpansionState> states;


    /**
     * Create a memento based on the expansion states of all the nodes.
     */
    public NodeExpansionMemento(OperationGraph2D graph) {
        this.graph = graph;
        this.states = new HashMap<OperationId, NodeExpansionState>();
        // Only operation nodes are recorded.
        for (OperationWrapperNode node : graph.getModel().getOperationNodes()) {
            states.put(node.getOperationId(),
                    NodeExpansionState.get(graph.getLayout(), node));
        }
    }

    /**
     * Restore the nodes of the graph to the state upon the memento creation.
     * <p>
     * Note that operations that were not present upon the memento creation
     * are simply ignored.
     */
    public void restore() {
        for (OperationWrapperNode node : graph.getModel()
                .getOperationNodes()) {
            NodeExpansionState state = states.get(node.getOperationId());
            // Operations added after the memento have no entry and stay as they are. Entries for
            // removed operations are never used.
            if (state != null) {
                state.apply(graph.getLayout(), node);
            }
        }
    }
}
