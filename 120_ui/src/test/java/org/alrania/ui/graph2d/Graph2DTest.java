/*
 * Tests the 2D graph view: node UIs and layout for nodes added through the model, canvas size
 * under zoom, and the enabled state of the edit action. All Swing work runs on the event thread
 * through invokeAndWait. The two helpers build a two-node graph and reach the canvas inside the
 * overlay container, and the controller and layout tests reuse them.
 */
package org.alrania.ui.graph2d;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.awt.Dimension;
import java.awt.Point;
import java.awt.Rectangle;
import java.util.Collections;

import javax.swing.Action;
import javax.swing.JComponent;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;

import org.alrania.ui.graph.model.DefaultGraphModel;
import org.alrania.ui.graph2d.layout.GraphLayout2D;
import org.alrania.ui.widget.overlay.KongaLayeredPane;
import org.junit.Test;

public class Graph2DTest {

    @Test
    public void addedNodesGetUisAndArePlacedSideBySide() throws Exception {
        SwingUtilities.invokeAndWait(new Runnable() {
            @Override
            public void run() {
                // The graph is created before the edge is added, so the node UIs and their bounds
                // below must come from the graph reacting to model changes.
                DefaultGraphModel model = new DefaultGraphModel();
                Graph2D graph = new Graph2D(model);

                model.addEdge("source", "target");

                assertNotNull(graph.getNodeUi("source"));
                assertNotNull(graph.getNodeUi("target"));
                GraphLayout2D layout = graph.getLayout();
                Rectangle source = layout.getBounds("source");
                Rectangle target = layout.getBounds("target");
                // The layout gives each node the size of its UI component.
                assertEquals(graph.getNodeUi("source").getSize(), source.getSize());
                // The target must start at or right of the source's right edge; the message prints
                // both rectangles if it doesn't.
                assertTrue(source + " / " + target, target.x >= source.x + source.width);
                // A point one pixel inside the target's top-left corner must hit the target.
                assertEquals("target", layout.getNodeAt(new Point(target.x + 1, target.y + 1)));
            }
        });
    }

    @Test
    public void zoomedCanvasIsLargeEnoughToScrollToTheFarthestNode() throws Exception {
        SwingUtilities.invokeAndWait(new Runnable() {
            @Override
            public void run() {
                Graph2D graph = sourceAndTargetGraph();
                Rectangle target = graph.getLayout().getBounds("target");

                // Zooms in, then back out, so both preferred sizes come from the same graph.
                graph.setZoomLevel(2);
                Dimension zoomed = canvasOf(graph).getPreferredSize();
                graph.setZoomLevel(1);
                Dimension unzoomed = canvasOf(graph).getPreferredSize();

                // At zoom 2 the canvas must reach twice the target's far corner, or the scroll
                // pane could not show it.
                assertTrue(zoomed.toString(), zoomed.width >= 2 * (target.x + target.width));
                assertTrue(zoomed.toString(), zoomed.height >= 2 * (target.y + target.height));
                assertTrue(unzoomed.toString(), unzoomed.width < zoomed.width);
            }
        });
    }

    @Test
    public void editShortcutFollowsTheSelectionOfAnEditableGraph() throws Exception {
        SwingUtilities.invokeAndWait(new Runnable() {
            @Override
            public void run() {
                Graph2D graph = sourceAndTargetGraph();
                graph.setEditable(true);
                // The action is looked up by its key in the canvas's action map; if the key
                // differs, this returns null.
                Action edit = canvasOf(graph).getActionMap().get("edit_selected_node");

                // With no selection the action must be off, and selecting one node must turn it
                // on.
                graph.getSelectionModel().clearSelection();
                assertFalse(edit.isEnabled());
                graph.getSelectionModel().setSelection(Collections.singletonList("source"));
                assertTrue(edit.isEnabled());
            }
        });
    }

    /** A graph of two nodes, "source" and "target", with an edge between them. */
    public static Graph2D sourceAndTargetGraph() {
        DefaultGraphModel model = new DefaultGraphModel();
        Graph2D graph = new Graph2D(model);
        model.addEdge("source", "target");
        return graph;
    }

    /**
     * Unwraps the view: the overlay container is a layered pane whose base component is a scroll
     * pane, and the canvas is that scroll pane's viewport view. The casts throw if that structure
     * changes.
     */
    static JComponent canvasOf(Graph2D graph) {
        KongaLayeredPane pane = (KongaLayeredPane) graph.getOverlayContainer();
        return (JComponent) ((JScrollPane) pane.getBaseComponent()).getViewport().getView();
    }
}
