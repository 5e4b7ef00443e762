/*
 * Adds a resizable 100 by 100 overlay at (10, 10) to a layered pane, moves the pointer twice near
 * its lower right corner, and expects the south-east resize cursor to remain.
 */
package org.alrania.ui.widget.overlay;

import static org.junit.Assert.assertEquals;

import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.event.MouseEvent;

import javax.swing.JPanel;

import org.junit.Test;

public class KongaLayeredPaneTest {

    @Test
    public void resizeCursorStaysWhileThePointerMovesInsideTheCorner() {
        KongaLayeredPane pane = new KongaLayeredPane();
        pane.setSize(400, 400);
        JPanel overlay = new JPanel();
        overlay.setPreferredSize(new Dimension(100, 100));
        overlay.putClientProperty(OverlayContainer.RESIZABLE, Boolean.TRUE);
        // The pane is 400 by 400, so the overlay's area fits inside it.
        pane.addOverlay(overlay, new OverlayAbsolutePositioner(new Point(10, 10)));

        moveTo(overlay, 97, 97);
        // A second move within the corner must not reset the cursor set by the first.
        moveTo(overlay, 98, 98);

        assertEquals(Cursor.SE_RESIZE_CURSOR, overlay.getCursor().getType());
    }

    private static void moveTo(JPanel overlay, int x, int y) {
        // The coordinates are in the overlay's own space, and the event goes directly to the
        // overlay.
        overlay.dispatchEvent(new MouseEvent(overlay, MouseEvent.MOUSE_MOVED, 0, 0, x, y, 0, false));
    }
}
