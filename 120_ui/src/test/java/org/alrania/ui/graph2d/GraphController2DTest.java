/*
 * Drives a mouse drag on the graph canvas and checks how far the node moved and what stays
 * selected. Events go straight to the canvas on the event thread, so no real mouse is needed.
 */
package org.alrania.ui.graph2d;

import static org.junit.Assert.assertEquals;

import java.awt.Rectangle;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.util.Collections;

import javax.swing.JComponent;
import javax.swing.SwingUtilities;

import org.junit.Test;

public class GraphController2DTest {

    @Test
    public void releasingADragAwayFromAnyNodeKeepsTheMovedNodesSelected() throws Exception {
        SwingUtilities.invokeAndWait(new Runnable() {
            @Override
            public void run() {
                Graph2D graph = Graph2DTest.sourceAndTargetGraph();
                // Nothing keeps the controller; it is created only so that its mouse handling is
                // attached to the graph.
                new GraphController2D(graph);
                JComponent canvas = Graph2DTest.canvasOf(graph);
                Rectangle source = graph.getLayout().getBounds("source");
                // Two pixels inside the source's bounds, so the press lands on the node and not on
                // empty canvas.
                int x = source.x + 2;
                int y = source.y + 2;

                send(canvas, MouseEvent.MOUSE_PRESSED, x, y);
                send(canvas, MouseEvent.MOUSE_DRAGGED, x + 20, y);
                // The release is 400 pixels below the last drag point, away from any node, so the
                // selection must survive a release on empty space.
                send(canvas, MouseEvent.MOUSE_RELEASED, x + 20, y + 400);

                // x + 18 equals source.x + 20: the node moved by the drag's 20 pixels, and the
                // release point's extra offset had no effect.
                assertEquals(x + 18, graph.getLayout().getBounds("source").x);
                assertEquals(Collections.singletonList("source"), graph.getSelectionModel().getSelection());
            }
        });
    }

    private static void send(JComponent canvas, int id, int x, int y) {
        // Each event carries the left button both as the button and in the modifiers, with click
        // count 1 and no popup trigger.
        canvas.dispatchEvent(new MouseEvent(canvas, id, System.currentTimeMillis(),
            InputEvent.BUTTON1_DOWN_MASK, x, y, 1, false, MouseEvent.BUTTON1));
    }
}
