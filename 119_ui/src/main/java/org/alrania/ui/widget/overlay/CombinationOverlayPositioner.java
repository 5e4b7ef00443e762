/*
 * Builds a position from two positioners, taking x from one and y from the other.
 */
package org.alrania.ui.widget.overlay;

import com.google.common.base.Preconditions;

import java.awt.Point;

import javax.swing.JComponent;

public final class CombinationOverlayPositioner implements OverlayPositioner {

    private final OverlayPositioner xProvider;
    private final OverlayPositioner yProvider;

    public CombinationOverlayPositioner(OverlayPositioner xProvider, OverlayPositioner yProvider) {

        Preconditions.checkNotNull(xProvider, "xProvider");
        Preconditions.checkNotNull(yProvider, "yProvider");

        this.xProvider = xProvider;
        this.yProvider = yProvider;
    }

    @Override
    public Point getPosition(JComponent container, JComponent overlay) {

        // Both positioners compute a full point; only x from the first and y from the second are
        // kept.
        final int x = xProvider.getPosition(container, overlay).x;
        final int y = yProvider.getPosition(container, overlay).y;
        return new Point(x, y);
    }
}
