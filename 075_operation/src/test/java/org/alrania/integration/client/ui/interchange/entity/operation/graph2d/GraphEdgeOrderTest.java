/*
 * Sorts the edges that leave one operation node with GraphEdgeOrder and checks the order that
 * results. Each edge built by edge() runs from the shared source node to a given target node. Its
 * route always points at a separate wrapper named target. The wrapper() helper inserts every
 * operation it creates into the shared project, so all targets and route ends are members of that
 * project.
 */
package org.alrania.integration.client.ui.interchange.entity.operation.graph2d;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;

import com.google.common.collect.ImmutableList;

import java.util.Collections;
import java.util.List;

import org.alrania.integration.client.ui.interchange.entity.operation.graph2d.node.OperationWrapperNode;
import org.alrania.integration.data.entity.EntityType;
import org.alrania.integration.data.entity.Operation;
import org.alrania.integration.data.entity.id.OperationId;
import org.alrania.integration.data.entity.operation.TransformationOperationType;
import org.alrania.integration.data.entity.operation.flow.OperationWrapper;
import org.alrania.integration.data.entity.operation.flow.Route;
import org.alrania.integration.data.entity.operation.flow.RouteType;
import org.alrania.integration.data.project.IntegrationProject;
import org.alrania.ui.graph.edge.GraphEdge;
import org.alrania.ui.graph.node.AbstractGraphNode;
import org.junit.Test;

public class GraphEdgeOrderTest {

    private final IntegrationProject project =
            IntegrationProject.createNewProject("P", ImmutableList.of(EntityType.Operation));
    /**
     * The source wrapper and its node are shared by every edge, so the edges differ only in target
     * node and route type.
     */
    private final OperationWrapper source = wrapper("source");
    private final OperationWrapperNode sourceNode = new OperationWrapperNode(source);

    @Test
    public void edgesToOperationsComeFirstInTheGivenRouteOrderThenByTargetName() {
        // This target is a plain graph node rather than an operation wrapper node. It sorts last
        // even though SCRIPTED is given first in the route order, so operation targets come ahead
        // of all others whatever their route type.
        OperationActivityEdge toActivity = edge(new AbstractGraphNode("activity", null) {}, RouteType.SCRIPTED);
        OperationActivityEdge failureToB = edge(new OperationWrapperNode(wrapper("b")), RouteType.FAILURE);
        OperationActivityEdge successToC = edge(new OperationWrapperNode(wrapper("c")), RouteType.SUCCESS);
        OperationActivityEdge failureToA = edge(new OperationWrapperNode(wrapper("A")), RouteType.FAILURE);
        List<GraphEdge> edges = asList((GraphEdge) toActivity, failureToB, successToC, failureToA);

        // Expected trace: the SUCCESS edge to c comes first, because SUCCESS precedes FAILURE in
        // the order given. The two FAILURE edges then sort by target name, A before b. The
        // activity edge ends the list.
        Collections.sort(edges, new GraphEdgeOrder(
                RouteType.SCRIPTED, RouteType.SUCCESS, RouteType.FAILURE, RouteType.SIBLING));

        assertEquals(asList((GraphEdge) successToC, failureToA, failureToB, toActivity), edges);
    }

    private OperationActivityEdge edge(AbstractGraphNode to, RouteType type) {
        // Every route targets its own wrapper named target, so the names that tell edges apart (A,
        // b, c) exist only on the target nodes.
        return new OperationActivityEdge(sourceNode, to, new Route(source, wrapper("target"), type));
    }

    private OperationWrapper wrapper(String name) {
        Operation operation = new Operation(new OperationId(), name);
        operation.setOperationType(TransformationOperationType.TYPE);
        project.insertEntityUnderRoot(operation);
        return new OperationWrapper(operation);
    }
}
