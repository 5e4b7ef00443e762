/*
 * Draws a pipeline activity edge as a line segment. When the pipeline's insertion policy allows at
 * least one activity on that connection, the edge also gets an insertion point icon and a tooltip.
 * Drop status from drag and drop goes to that icon and is ignored for edges without one.
 */
package org.alrania.integration.client.ui.interchange.entity.operation.graph2d;

import org.alrania.ui.graph2d.dnd.DropStatus;
import org.alrania.ui.graph2d.edge.LineSegmentGraphEdgeUi;

final class PipelineActivityEdgeUi extends LineSegmentGraphEdgeUi {

    /**
     * Null when the edge is not an insertion point; setDropStatus checks for that case.
     */
    private final InsertionPointIcon insertionPointIcon;

    public PipelineActivityEdgeUi(OperationGraph2D graph, PipelineActivityEdge edge) {
        super(graph, edge);

        if (isInsertionPoint(edge)) {
            insertionPointIcon = new InsertionPointIcon(graph);
            setIcon(insertionPointIcon);

            String msg = "This is an insertion point. Right-click to see the options for inserting new items here.";
            setIconToolTip(msg);
        } else {
            insertionPointIcon = null;
        }
    }

    /**
     * Queries the insertion policy of the pipeline owned by the source node's parent operation.
     * The result is taken once, in the constructor.
     */
    private boolean isInsertionPoint(PipelineActivityEdge edge) {
        return !edge.from().getParent().getPipeline().getInsertionPolicy()
                .getAllowedActivities(edge.asConnectionPoint()).isEmpty();
    }

    public void setDropStatus(DropStatus dropStatus) {
        if (insertionPointIcon != null) {
            insertionPointIcon.setDropStatus(dropStatus);
        }
    }

}
