/*
 * Checks that resizing a node in the layout by a width delta alone widens it and leaves its height
 * as it was.
 */
package org.alrania.ui.graph2d.layout;

import static org.junit.Assert.assertEquals;

import java.awt.Rectangle;

import javax.swing.SwingUtilities;

import org.alrania.ui.graph2d.Graph2D;
import org.alrania.ui.graph2d.Graph2DTest;
import org.junit.Test;

public class DefaultGraphLayout2DTest {

    @Test
    public void resizingByWidthAloneWidensTheNode() throws Exception {
        SwingUtilities.invokeAndWait(new Runnable() {
            @Override
            public void run() {
                Graph2D graph = Graph2DTest.sourceAndTargetGraph();
                GraphLayout2D layout = graph.getLayout();
                Rectangle before = layout.getBounds("source");

                // Adds 30 to the width and 0 to the height.
                layout.resize("source", 30, 0);

                Rectangle after = layout.getBounds("source");
                assertEquals(before.width + 30, after.width);
                assertEquals(before.height, after.height);
            }
        });
    }
}
