/*
 * Fades a KongaPanel in or out by driving its alpha with a Timing Framework Animator. Each show or
 * hide stops any running animation, resets alpha to 0 and builds a fresh Animator from the current
 * duration, acceleration and deceleration, so setter changes apply from the next call. An optional
 * external TimingTarget is attached to every Animator and gets the same timing events as the
 * panel.
 */
package org.alrania.ui.widget.panel;

import org.jdesktop.animation.timing.Animator;
import org.jdesktop.animation.timing.TimingTarget;
import org.jdesktop.animation.timing.TimingTargetAdapter;

/**
 * Helper class for animating alpha transitions in a panel.
 */
public class KongaPanelAlphaAnimator {
    private final KongaPanel panel;
    private Animator animator;
    /**
     * Duration is in milliseconds. Acceleration and deceleration are fractions of it, and the
     * Animator rejects a pair that sums to more than 1; the defaults sum to 0.6.
     */
    private int duration = 200;
    private float acceleration = 0.2f;
    private float deceleration = 0.4f;

    private final TimingTarget externalTarget;

    public KongaPanelAlphaAnimator(KongaPanel panel) {
        this(panel, null);
    }

    public KongaPanelAlphaAnimator(KongaPanel panel, TimingTarget externalTarget) {
        this.panel = panel;
        this.externalTarget = externalTarget;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public void setAcceleration(float acceleration) {
        this.acceleration = acceleration;
    }

    public void setDeceleration(float deceleration) {
        this.deceleration = deceleration;
    }

    public void stop() {
        if (animator != null) {
            animator.stop();
            // Clearing the field makes a second stop call do nothing.
            animator = null;
        }
    }

    public void show() {
       startImpl(true);
    }

    public void hide() {
        startImpl(false);
    }

    private void startImpl(boolean show) {
        stop();
        panel.setAlpha(0);
        animator = createAnimator(show);
        animator.start();
    }

    private Animator createAnimator(boolean show) {
        TimingTarget panelTarget = show ? new ShowAnimation() : new HideAnimation();
        Animator result = new Animator(duration, panelTarget);

        if (externalTarget != null) {
            result.addTarget(externalTarget);
        }

        result.setAcceleration(acceleration);
        result.setDeceleration(deceleration);
        return result;
    }

    private class ShowAnimation extends TimingTargetAdapter {
        @Override
        public void end() {
            panel.setAlpha(1);
        }

        public void timingEvent(float fraction) {
            panel.setAlpha(fraction);
        }
    }

    private class HideAnimation extends TimingTargetAdapter {
        @Override
        public void begin() {
            panel.setAlpha(1);
        }

        @Override
        public void end() {
            panel.setAlpha(0);
        }

        public void timingEvent(float fraction) {
            // Opacity runs opposite to time here: fraction 0.25 gives alpha 0.75, while
            // ShowAnimation gives 0.25 at the same point.
            panel.setAlpha(1 - fraction);
        }
    }
}
