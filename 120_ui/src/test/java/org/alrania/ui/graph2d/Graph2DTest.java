package org.alrania.ui.graph2d;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.awt.Point;
import java.awt.Rectangle;

import javax.swing.SwingUtilities;

import org.alrania.ui.graph.model.DefaultGraphModel;
import org.alrania.ui.graph2d.layout.GraphLayout2D;
import org.junit.Test;

public class Graph2DTest {

    @Test
    public void addedNodesGetUisAndArePlacedSideBySide() throws Exception {
        SwingUtilities.invokeAndWait(new Runnable() {
            @Override
            public void run() {
                DefaultGraphModel model = new DefaultGraphModel();
                Graph2D graph = new Graph2D(model);

                model.addEdge("source", "target");

                assertNotNull(graph.getNodeUi("source"));
                assertNotNull(graph.getNodeUi("target"));
                GraphLayout2D layout = graph.getLayout();
                Rectangle source = layout.getBounds("source");
                Rectangle target = layout.getBounds("target");
                assertEquals(graph.getNodeUi("source").getSize(), source.getSize());
                assertTrue(source + " / " + target, target.x >= source.x + source.width);
                assertEquals("target", layout.getNodeAt(new Point(target.x + 1, target.y + 1)));
            }
        });
    }
}
