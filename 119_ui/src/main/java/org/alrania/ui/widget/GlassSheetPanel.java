/*
 * Paints a translucent shape in a fixed color over the component to shade out what lies beneath
 * it. Subclasses supply the shape and may supply a border alpha; the given color's alpha is the
 * full-strength target. currentAlpha is the shared state: -1 means nothing is drawn. The immediate
 * setter or an animator moving between 0 and the target changes it, and paint reads it on every
 * repaint.
 */
package org.alrania.ui.widget;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.Shape;
import java.awt.geom.RoundRectangle2D;

import javax.swing.JComponent;

import org.jdesktop.animation.timing.Animator;
import org.jdesktop.animation.timing.TimingTargetAdapter;
import org.alrania.ui.util.UiUtils;

/**
 * <p>A panel which is used to "shade out" another component.
 */
public abstract class GlassSheetPanel extends JComponent {

    /**
     * The color is kept as components so a new Color with a varying alpha can be built on each
     * paint.
     */
    private final int red;
    private final int green;
    private final int blue;

    private final int alpha;

    private int currentAlpha;

    public GlassSheetPanel(Color color) {
        red = color.getRed();
        green = color.getGreen();
        blue = color.getBlue();
        alpha = color.getAlpha();

        // -1 makes the sheet start hidden.
        currentAlpha = -1;
    }

    protected final int getCurrentAlpha() {
        return currentAlpha;
    }

    /**
     * Sets whether the glass sheet is visible without any animation.
     */
    public final void setGlassSheetVisible(boolean visible) {
        currentAlpha = visible ? alpha : -1;
        repaint();
    }

    /**
     * Transitions the visibility of the glass sheet with an animation.
     */
    public final void animateGlasSheetVisible(boolean visible) {
        // Skips the animation only at an exact end state; a partly faded sheet matches neither
        // case and starts a new animation.
        if (visible && currentAlpha == alpha) {
            return;
        }
        if (!visible && currentAlpha == -1) {
            return;
        }
        animateTransition(visible);
    }

    private void animateTransition(boolean visible) {
        Animator animator = createAnimator();

        if (visible) {
            animator.addTarget(new TimingTargetAdapter() {
                @Override
                public void timingEvent(float fraction) {
                    // Scales the target by progress, truncating: target 128 at fraction 0.5 gives
                    // 64.
                    currentAlpha = (int) (alpha * fraction);
                    repaint();
                }

                @Override
                public void end() {
                    // Sets the exact target at the end, because truncation at the last fraction
                    // can fall short.
                    currentAlpha = alpha;
                }
            });
        } else {
            // Fading out starts from the current alpha, so a partly shown sheet fades from there.
            // Example: start 100 at fraction 0.25 removes 25, leaving 75.
            final int alphaStart = currentAlpha;
            animator.addTarget(new TimingTargetAdapter() {
                @Override
                public void timingEvent(float fraction) {
                    int removed = (int) (fraction * alphaStart);
                    currentAlpha = alphaStart - removed;
                    repaint();
                }

                @Override
                public void end() {
                    // Ends at -1 rather than 0, so paint skips drawing entirely.
                    currentAlpha = -1;
                }
            });
        }
        animator.start();
    }

    protected Animator createAnimator() {
        // Runs 150 ms with a 25 ms resolution; the acceleration and deceleration fractions ease
        // the start and end. Subclasses can override this to change the timing.
        Animator animator = new Animator(150);
        animator.setResolution(25);
        animator.setAcceleration(0.3f);
        animator.setDeceleration(0.2f);
        return animator;
    }

    @Override
    public void paint(Graphics g) {
        super.paint(g);

        // Negative alpha means hidden: only the normal component painting happens.
        if (currentAlpha < 0) {
            return;
        }

        Graphics2D g2 = (Graphics2D) g;
        Color oldColor = g.getColor();

        // Draw the shaded out background.
        Shape shape = drawGlassSheet(g2);

        // Draw an outer edge.
        int alphaOfBorder = getAlphaOfBorder();
        if (alphaOfBorder > 0) {
            drawGlassSheetBorder(g2, shape, alphaOfBorder);
        }

        g2.setColor(oldColor);
    }

    private Shape drawGlassSheet(Graphics2D g2) {
        g2.setColor(new Color(red, green, blue, currentAlpha));
        Shape shape = getShapeOfGlassSheet();
        g2.fill(shape);
        return shape;
    }

    protected abstract Shape getShapeOfGlassSheet();

    /**
     * The default of -1 disables the border, since paint draws one only for a positive alpha.
     */
    protected int getAlphaOfBorder() {
        return -1;
    }

    private void drawGlassSheetBorder(Graphics2D g2, Shape shape, int alpha) {
        // Draw the border anti-aliased, restoring the previous hints afterwards.

        RenderingHints hints = g2.getRenderingHints();

        UiUtils.makeAntiAliased(g2);

        g2.setColor(new Color(red, green, blue, alpha));

        g2.draw(shape);

        // Restores the hints saved before anti-aliasing, so later painting on this Graphics is
        // unaffected.
        g2.setRenderingHints(hints);
    }

    public static class RoundedRect extends GlassSheetPanel {

        /**
         * Margin (in pixels) where the shaded out background is to be drawn.
         */
        private final int margin;

        /**
         * Roundness (in pixels).
         */
        private final int roundness;

        public RoundedRect(Color color, int margin, int roundness) {
            super(color);
            this.margin = margin;
            this.roundness = roundness;
        }

        @Override
        protected final Shape getShapeOfGlassSheet() {
            // Insets the shape by margin on every side, and the extra -1 keeps the stroked right
            // and bottom edges inside the component. Example: width 100 and margin 5 give x 5 and
            // width 89, ending at 94.
            return new RoundRectangle2D.Double(margin,
                                               margin,
                                               getWidth() - 2 * margin - 1,
                                               getHeight() - 2 * margin - 1,
                                               roundness,
                                               roundness);
        }
    }
}
