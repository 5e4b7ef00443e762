/*
 * Supplies a new CircleProgressBar on each get call, with a preferred size that defaults to 75 by
 * 75.
 */
package org.alrania.ui.widget.overlay;

import com.google.common.base.Supplier;

import java.awt.Dimension;

import org.alrania.ui.wait.WaitIndicator;
import org.alrania.ui.widget.CircleProgressBar;

/**
 * Creates instances of {@link CircleProgressBar} as default wait indicators.
 */
public final class DefaultWaitIndicatorFactory implements Supplier<WaitIndicator> {

    private Dimension prefSize = new Dimension(75, 75);

    public void setCircleSize(Dimension size) {
        // Copies the argument, so later changes to the caller's Dimension do not affect bars
        // created afterwards.
        prefSize = new Dimension(size);
    }

    @Override
    public CircleProgressBar get() {
        final CircleProgressBar bar = new CircleProgressBar();
        bar.setPreferredSize(prefSize);
        return bar;
    }
}
