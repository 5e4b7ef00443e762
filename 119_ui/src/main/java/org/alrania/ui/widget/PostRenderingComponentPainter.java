package org.alrania.ui.widget;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics2D;

/**
 * A post-rendering component painter sets no preferred size and preRendering() returns always false.
 * preRendering() is implemented as finalizing the implementation of
 * {@link ComponentPainter#preRendering(Component, java.awt.Graphics2D)}.
 */
public abstract class PostRenderingComponentPainter implements ComponentPainter {

    @Override
    public Dimension getPreferredSize(Dimension base) {
        // The base size is passed through unchanged, so this painter never alters layout.
        return base;
    }

    @Override
    public final boolean preRendering(Component c, Graphics2D g) {
        // Fixed at false and final; subclasses only paint in postRendering.
        return false;
    }
}
