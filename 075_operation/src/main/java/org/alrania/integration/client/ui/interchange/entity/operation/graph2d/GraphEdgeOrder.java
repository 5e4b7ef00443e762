/*
 * Orders graph edges so that operation-activity edges come first, ranked by target kind, then
 * route type, then target name. Any two other edges compare as equal.
 */
package org.alrania.integration.client.ui.interchange.entity.operation.graph2d;

import java.io.Serializable;
import java.util.Comparator;

import org.apache.commons.lang.ArrayUtils;
import org.alrania.integration.client.ui.interchange.entity.operation.graph2d.node.OperationWrapperNode;
import org.alrania.integration.data.entity.operation.flow.RouteType;
import org.alrania.ui.graph.edge.GraphEdge;
import org.alrania.ui.graph.node.AbstractGraphNode;

/**
 * Compares all {@link OperationActivityEdge} objects. Op-act edges are considered to be less than
 * all "other" edges. Where two edges are considered equal, their order is undefined.
 */
public class GraphEdgeOrder implements Comparator<GraphEdge>, Serializable {
    /**
     * The rank of each route type is its array index; a type missing from the array gets -1 and so
     * sorts before every listed type.
     */
    private final RouteType[] routeTypeOrder;

    public GraphEdgeOrder() {
        this.routeTypeOrder = RouteType.values();
    }

    public GraphEdgeOrder(RouteType... routeTypeOrder) {
        // Cloned so later changes to the caller's array do not alter the ordering.
        this.routeTypeOrder = routeTypeOrder.clone();
    }

    @Override
    public int compare(GraphEdge o1, GraphEdge o2) {
        if (o1 instanceof OperationActivityEdge) {
            if (o2 instanceof OperationActivityEdge) {
                return compareRouteTypes((OperationActivityEdge) o1, (OperationActivityEdge) o2);
            }
            return -1;
        }
        if (o2 instanceof OperationActivityEdge) {
            return 1;
        }
        return 0;
    }

    private int compareRouteTypes(OperationActivityEdge o1, OperationActivityEdge o2) {
        AbstractGraphNode to1 = o1.to();
        AbstractGraphNode to2 = o2.to();
        // Edges to op wrapper nodes sort before edges to other nodes.
        if (to1 instanceof OperationWrapperNode) {
            if (!(to2 instanceof OperationWrapperNode)) {
                return -1;
            }
        } else if (to2 instanceof OperationWrapperNode) {
            return 1;
        }
        // With the order (FAILURE, SUCCESS), a SUCCESS edge against a FAILURE edge gives 1 - 0 =
        // 1, so the failure edge sorts first.
        int result = ArrayUtils.indexOf(routeTypeOrder, o1.getType()) -
                ArrayUtils.indexOf(routeTypeOrder, o2.getType());
        if (result == 0) {
            // Equal ranks fall back to the targets' toString, ignoring case.
            result = to1.toString().compareToIgnoreCase(to2.toString());
        }
        return result;
    }
}
