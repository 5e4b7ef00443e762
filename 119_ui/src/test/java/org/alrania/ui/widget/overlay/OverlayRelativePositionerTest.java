/*
 * Checks where the positioner puts an overlay for a reference component inside a scroll pane. The
 * expected point is the reference's location in the owner plus the offset, and the viewport's
 * scroll position plays no part.
 */
package org.alrania.ui.widget.overlay;

import static org.junit.Assert.assertEquals;

import java.awt.Dimension;
import java.awt.Point;

import javax.swing.JPanel;
import javax.swing.JScrollPane;

import org.junit.Test;

public class OverlayRelativePositionerTest {

    @Test
    public void overlayStaysAtItsPlaceInAScrolledViewport() {
        JPanel owner = new JPanel(null);
        owner.setPreferredSize(new Dimension(1000, 1000));
        JPanel reference = new JPanel();
        reference.setBounds(10, 600, 20, 20);
        owner.add(reference);
        JScrollPane scrollPane = new JScrollPane(owner);
        scrollPane.setSize(200, 200);
        scrollPane.doLayout();
        scrollPane.getViewport().doLayout();
        // Scrolling 500 pixels down moves the reference to y 100 on screen, but the expected
        // result below still uses the owner's own coordinates.
        scrollPane.getViewport().setViewPosition(new Point(0, 500));
        JPanel overlay = new JPanel();
        overlay.setSize(50, 50);

        Point position = new OverlayRelativePositioner(reference, new Point(8, 8)).getPosition(owner, overlay);

        // 10 + 8 and 600 + 8: the reference bounds plus the offset, with the scroll offset of 500
        // left out.
        assertEquals(new Point(18, 608), position);
    }
}
