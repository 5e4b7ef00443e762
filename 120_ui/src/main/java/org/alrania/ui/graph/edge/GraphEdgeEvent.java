package org.alrania.ui.graph.edge;

import java.util.EventObject;

/**
 * This event gets fired from a {@link GraphEdgeUi} after its internal state has changed.
 * 
 */
public class GraphEdgeEvent extends EventObject {

    /**
     * The source is always an edge UI, so getSource can narrow the type without a check.
     */
    public GraphEdgeEvent(GraphEdgeUi ui) {
        super(ui);
    }

    @Override
    public GraphEdgeUi getSource() {
        return (GraphEdgeUi) super.getSource();
    }
}
