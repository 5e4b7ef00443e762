package org.alrania.ui.widget;

import com.google.common.base.Preconditions;
import com.google.common.base.Predicate;
import com.google.common.collect.Lists;

import java.awt.AWTEvent;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.AWTEventListener;
import java.awt.event.MouseEvent;
import java.util.List;

import javax.swing.JWindow;
import javax.swing.SwingUtilities;

import org.alrania.collections.Pair;
import org.alrania.system.ArgCheck;
import org.alrania.system.Disposable;

/**
 * A mouse click listener that listens for mouse clicks on any where outside a specific window,
 * except on a set of specific parts of the screen.
 */
public class OutsideWindowMouseClickListener implements Disposable {

    private final JWindow                               window;
    private final Listener                              listener        = new Listener();
    private final List<Predicate<Pair<Point, Integer>>> safeZones       = Lists.newArrayList();
    /**
     * Never negative, because setPadding enforces that. The value is also handed to every safe
     * zone predicate.
     */
    private int                                         padding         = 10;
    private boolean                                     disposeOnOutsideClick;

    /**
     * Instantiates a new <code>OutsideWindowMouseClickListener</code> instance.
     * <p>
     * Upon construction the intance is automatically registered as a mouse click listener.
     * 
     * @param window
     *            The listened window
     */
    public OutsideWindowMouseClickListener(JWindow window) {
        this.window = Preconditions.checkNotNull(window);
        // Registers with the toolkit for every mouse event in the application, not just this
        // window's. The registration lasts until dispose is called.
        Toolkit.getDefaultToolkit().addAWTEventListener(listener, AWTEvent.MOUSE_EVENT_MASK);
    }

    @Override
    public final void dispose() {
        Toolkit.getDefaultToolkit().removeAWTEventListener(listener);
    }

    /**
     * Registers a predicate that will be used to determine if a mouse click should be interpreted
     * as if it happened inside the window.
     * <p>
     * Several safe zones can be registered, and a mouse click will be interpreted as if it happened
     * inside the window if it is contained in any one of these predicates.
     */
    public final void addSafeZone(Predicate<Pair<Point, Integer>> predicate) {
        safeZones.add(Preconditions.checkNotNull(predicate));
    }

    /**
     * Sets the safe zone padding.
     * <p>
     * If set to zero, the safe zone is exactly the window rectangle, set to some without-zero
     * value, the safe zone rectangle (that is, the rectangle in which a mouse click is interpreted
     * as if it happened inside the window) will include the window rectangle expanded by the given
     * padding in all directions.
     * 
     * @param value
     *            The safe zone padding. Default is 10 pixels
     */
    public final void setPadding(int value) {
        padding = ArgCheck.checkNotNegative(value);
    }

    /**
     * Specifies whether the <code>dispose</code> method should be called upon an
     * outside-window mouse click.
     * 
     * @param disposeOnOutsideClick
     *            Default is <code>false</code>
     */
    public final void setDisposeOnOutsideClick(boolean disposeOnOutsideClick) {
        this.disposeOnOutsideClick = disposeOnOutsideClick;
    }

    /**
     * Called upon an outside-window mouse click.
     * <p>
     * Default implementation does nothing.
     */
    protected void onOutsideClick() {
    }

    private class Listener implements AWTEventListener {

        @Override
        public void eventDispatched(AWTEvent event) {
            if (isInterestingEvent(event)) {
                MouseEvent me = (MouseEvent) event;
                Point p = me.getPoint();
                // Event points are relative to their source component. Converting them to screen
                // coordinates lets them be compared with the window's bounds and handed to safe
                // zone predicates in one coordinate space.
                SwingUtilities.convertPointToScreen(p, me.getComponent());
                if (!isInside(p)) {
                    // The finally block disposes even if onOutsideClick throws.
                    try {
                        onOutsideClick();
                    } finally {
                        if (disposeOnOutsideClick) {
                            // Once disposed, no further events arrive, so the MOUSE_CLICKED that
                            // follows a MOUSE_PRESSED is not reported again.
                            dispose();
                        }
                    }
                }
            }
        }

        private boolean isInside(Point p) {
            return isInsideTokenList(p) || isInsideSafeZone(p);
        }

        private boolean isInsideTokenList(Point p) {
            // getBounds returns a fresh rectangle, so widening it in place leaves the window
            // untouched. Example: bounds (100, 100, 200, 50) with padding 10 become (90, 90, 220,
            // 70).
            Rectangle tc = window.getBounds();
            tc.x -= padding;
            tc.width += (2 * padding);
            tc.y -= padding;
            tc.height += (2 * padding);
            return tc.contains(p);
        }

        private boolean isInsideSafeZone(Point p) {
            for (Predicate<Pair<Point, Integer>> predicate : safeZones) {
                // Each predicate gets the screen point and the current padding. The first one that
                // accepts ends the search.
                if (predicate.apply(Pair.of(p, padding))) {
                    return true;
                }
            }
            return false;
        }

        private boolean isInterestingEvent(AWTEvent event) {
            int id = event.getID();
            // Both ids count, so without disposal one physical click can be reported twice: once
            // on press and once on click.
            return id == MouseEvent.MOUSE_PRESSED || id == MouseEvent.MOUSE_CLICKED;
        }
    }
}
