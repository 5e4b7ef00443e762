package org.alrania.ui.widget.overlay;

import java.awt.Container;
import java.awt.Dimension;
import java.awt.Point;

import javax.swing.JComponent;
import javax.swing.JViewport;
import javax.swing.SwingUtilities;

import org.alrania.ui.Direction;

/**
 * Places an overlay at a fixed offset from a reference component, in the owner's coordinates. The
 * result is then pulled back inside the owner (unless strict) and inside any enclosing viewport.
 */
public final class OverlayRelativePositioner implements OverlayPositioner {
    private final JComponent relativeTo;
    private final Point offset;
    private boolean strict;

    /**
     * @param relativeTo the reference component
     * @param offset the desired overlay position relative to {@code relativeTo}
     */
    public OverlayRelativePositioner(JComponent relativeTo, Point offset) {
        this.relativeTo = relativeTo;
        // Copied so that later changes to the caller's Point do not move the overlay.
        this.offset = new Point(offset);
    }

    @Override
    public Point getPosition(JComponent ownerComponent, JComponent overlay) {
        // Start the coordinates relative to the reference component.
        Point desired = SwingUtilities.convertPoint(relativeTo, new Point(), ownerComponent);

        desired.x += offset.x;
        desired.y += offset.y;

        // Strict mode skips only the owner-bounds clamp; the viewport clamp below still applies.
        if (!isStrict()) {
            ensureWithinContainer(ownerComponent, overlay, desired);
        }

        JViewport viewPort = getViewPortAncestor(ownerComponent);
        if (viewPort != null) {
            ensureWithinViewPort(ownerComponent, overlay, viewPort, desired);
        }

        return desired;
    }

    /**
     * Makes sure the overlay is within the desired container bounds. If it doesn't fit, it will be moved up or left just
     * enough to fit.
     */
    private static void ensureWithinContainer(JComponent ownerComponent, JComponent overlay, Point desired) {
        // This component may be out of bounds.
        int overX = desired.x + overlay.getWidth() - ownerComponent.getWidth();
        // Shifts left just by the overflow and never below 0. For example x=90, overlay width 30,
        // owner width 100 gives overX=20 and x=70. An overlay wider than the owner stops at 0 and
        // still sticks out on the right.
        if (overX > 0) {
            desired.x = Math.max(0, desired.x - overX);
        }

        int overY = desired.y + overlay.getHeight() - ownerComponent.getHeight();
        if (overY > 0) {
            desired.y = Math.max(0, desired.y - overY);
        }
    }

    /**
     * Returns an ancestor of the given component that is a ViewPort, or {@code null} if no such component is found.
     */
    private static JViewport getViewPortAncestor(JComponent ownerComponent) {
        Container parent = ownerComponent.getParent();
        // Walks every ancestor, not just the direct parent, so the nearest enclosing viewport is
        // found.
        while (parent != null && !(parent instanceof JViewport)) {
            parent = parent.getParent();
        }
        return (JViewport)parent;
    }

    /**
     * Makes sure the overlay component is within the viewport. It will be relocated to fit if necessary.
     */
    private static void ensureWithinViewPort(JComponent ownerComponent, JComponent overlay, JViewport viewPort, Point desired) {
        Dimension viewPortSize = viewPort.getExtentSize();
        // The point is converted to the view's coordinates, made relative to the visible area and
        // compared against the viewport's visible extent size. Only the x and y of desired are
        // changed, and never below 0.
        Point viewPortPoint = SwingUtilities.convertPoint(ownerComponent, desired, viewPort.getView());
        Point viewPosition = viewPort.getViewPosition();
        viewPortPoint.translate(-viewPosition.x, -viewPosition.y);

        // Each component may be out of bounds. The right corner is out?
        int overX = viewPortPoint.x + overlay.getWidth() - viewPortSize.width;
        if (overX > 0) {
            desired.x = Math.max(0, desired.x - overX);
        }

        // The bottom corner is out?
        int overY = viewPortPoint.y + overlay.getHeight() - viewPortSize.height;
        if (overY > 0) {
            desired.y = Math.max(0, desired.y - overY);
        }
    }

    public void setStrict(boolean strict) {
        this.strict = strict;
    }

    public boolean isStrict() {
        return strict;
    }

    /**
     * Returns a positioner that makes the overlay animated as it appears.
     *
     * @param direction the direction the overlay moves in as it animates
     * @return the positioner
     */
    public OverlayPositioner animated(final Direction direction) {
        // The animation ends at getPosition(). The start point puts the overlay just outside the
        // owner, on the side opposite to the direction of movement.
        return new AnimatedOverlayPositioner(this) {
            @Override
            protected Point getStartPoint(JComponent ownerComponent, JComponent overlay) {
                Point desired = OverlayRelativePositioner.this.getPosition(ownerComponent, overlay);

                switch (direction) {
                    // Moving UP starts at the owner's bottom edge and keeps the final x; the other
                    // cases mirror this on their own edge.
                    case UP:
                        return new Point(desired.x, ownerComponent.getHeight());
                    case RIGHT:
                        return new Point(-overlay.getWidth(), desired.y);
                    case DOWN:
                        return new Point(desired.x, -overlay.getHeight());
                    case LEFT:
                        return new Point(ownerComponent.getWidth(), desired.y);
                    default:
                        throw new RuntimeException("Unexpected direction: " + direction);
                }
            }
        };
    }
}
