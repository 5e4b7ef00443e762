/*
 * Places an overlay at a fixed point.
 */
package org.alrania.ui.widget.overlay;

import java.awt.Point;

import javax.swing.JComponent;

/**
 * Places an overlay at a fixed position.
 */
public final class OverlayAbsolutePositioner implements OverlayPositioner {

    private final Point pos;

    public OverlayAbsolutePositioner(Point pos) {
        // Copies the point, so changes to the caller's Point do not move the overlay.
        this.pos = new Point(pos);
    }

    @Override
    public Point getPosition(JComponent container, JComponent overlay) {
        return new Point(pos);
    }
}
