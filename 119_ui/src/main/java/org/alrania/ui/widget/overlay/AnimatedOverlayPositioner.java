/*
 * Moves an overlay in a short animation from a start point, chosen by a subclass, to the point
 * given by a wrapped positioner, and hands positioning to that positioner once the animation ends.
 * The first getPosition call records the start point and starts a 250 ms Animator. Each timing
 * event interpolates toward the current target, moves the overlay and refreshes the container. The
 * "animating" client property is TRUE while the animation runs. Nothing resets started, so an
 * instance animates once.
 */
package org.alrania.ui.widget.overlay;

import java.awt.Point;

import javax.swing.JComponent;

import org.jdesktop.animation.timing.Animator;
import org.jdesktop.animation.timing.TimingTargetAdapter;

public abstract class AnimatedOverlayPositioner implements OverlayPositioner {

    private final OverlayPositioner positionerWhenDone;
    private boolean started;
    private Point startPoint;
    private Point currentPoint;
    private boolean done;

    protected AnimatedOverlayPositioner(OverlayPositioner positionerWhenDone) {
        this.positionerWhenDone = positionerWhenDone;
    }

    @Override
    public Point getPosition(JComponent container, JComponent overlay) {
        if (done) {
            return positionerWhenDone.getPosition(container, overlay);
        } else if (!started) {
            started = true;
            startPoint = getStartPoint(container, overlay);
            currentPoint = startPoint;
            startAnimation(container, overlay);
        }
        // Returns a copy, so a caller cannot change currentPoint, which the animator replaces on
        // every frame.
        return new Point(currentPoint);
    }

    protected abstract Point getStartPoint(JComponent container, JComponent overlay);

    private void startAnimation(JComponent container, JComponent overlay) {

        overlay.putClientProperty("konga.overlay.animating", Boolean.TRUE);

        final Animator animator = new Animator(250, new Worker(container, overlay));
        animator.setAcceleration(0.3f);
        animator.setDeceleration(0.2f);
        animator.start();
    }

    private class Worker extends TimingTargetAdapter {

        private final JComponent container;
        private final JComponent overlay;

        public Worker(JComponent container, JComponent overlay) {
            this.container = container;
            this.overlay = overlay;
        }

        @Override
        public void end() {
            done = true;
            overlay.putClientProperty("konga.overlay.animating", Boolean.FALSE);
        }

        @Override
        public void timingEvent(float fraction) {

            // The target is asked for again on each frame, so the animation follows a container
            // that is resized while it runs.
            final Point endPoint = positionerWhenDone.getPosition(container, overlay);

            // Linear interpolation: with start x 0, target x 200 and fraction 0.5, x is 0 + (int)
            // (0.5 * 200) = 100.
            final int x = startPoint.x + (int) (fraction * (endPoint.x - startPoint.x));
            final int y = startPoint.y + (int) (fraction * (endPoint.y - startPoint.y));

            currentPoint = new Point(x, y);

            overlay.setLocation(currentPoint);

            container.revalidate();
            container.repaint();
        }
    }
}
