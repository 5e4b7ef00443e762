/*
 * Checks that removing a node with a self-loop also removes every edge that touches it.
 */
package org.alrania.ui.graph.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Collections;

import org.junit.Test;

public class DefaultGraphModelTest {

    @Test
    public void removingANodeWithAnEdgeToItselfRemovesItAndItsEdges() {
        DefaultGraphModel model = new DefaultGraphModel();
        // A self-loop makes "a" both the source and the target of one edge, so the same edge is
        // found from both ends.
        model.addEdge("a", "a");
        model.addEdge("a", "b");

        model.removeNode("a");

        assertEquals(Collections.singleton("b"), model.getNodes());
        assertTrue(model.getEdges().isEmpty());
        // "b" keeps no incoming edge from the removed "a".
        assertTrue(model.getIncomingEdges("b").isEmpty());
    }
}
