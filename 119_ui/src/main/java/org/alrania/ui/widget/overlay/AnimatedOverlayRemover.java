/*
 * Slides an overlay from its current location to a fixed end point over 150 ms, then removes it
 * from the container and calls the done hook, which subclasses may override.
 */
package org.alrania.ui.widget.overlay;

import java.awt.Point;

import javax.swing.JComponent;

import org.jdesktop.animation.timing.Animator;
import org.jdesktop.animation.timing.TimingTargetAdapter;
import org.alrania.ui.util.UiUtils;

/**
 * Animates the removal of an overlay from an overlay container.
 */
public class AnimatedOverlayRemover {

    private final OverlayContainer container;
    private final JComponent overlay;
    private final Point endPoint;

    public AnimatedOverlayRemover(OverlayContainer container, JComponent overlay, Point endPoint) {
        this.container = container;
        this.overlay = overlay;
        this.endPoint = endPoint;
    }

    public void start() {

        final Animator animator = new Animator(150, new Worker());
        animator.setAcceleration(0.2f);
        animator.setDeceleration(0.3f);
        animator.start();
    }

    /**
     * Called after the overlay has been removed; override it to run follow-up work.
     */
    protected void done() {
        // default does nothing
    }

    private class Worker extends TimingTargetAdapter {

        private Point startPoint;

        @Override
        public void begin() {
            // The start point is read when the animation begins, not when this object is built, so
            // it reflects where the overlay is at that moment.
            startPoint = overlay.getLocation();
        }

        @Override
        public void end() {
            // Removal comes before done(), so the hook runs with the overlay already gone from the
            // container.
            container.removeOverlay(overlay);
            done();
        }

        @Override
        public void timingEvent(float fraction) {

            // If the overlay was removed some other way during the animation, later frames do
            // nothing instead of moving a detached component.
            if (overlay.getParent() == null) {
                // overlay already removed
                return;
            }

            final int x = startPoint.x + (int) (fraction * (endPoint.x - startPoint.x));
            final int y = startPoint.y + (int) (fraction * (endPoint.y - startPoint.y));
            overlay.setLocation(new Point(x, y));
            UiUtils.revalidate(overlay);
        }
    }
}
