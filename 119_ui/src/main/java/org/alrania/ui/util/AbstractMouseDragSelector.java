package org.alrania.ui.util;

import com.google.common.base.Preconditions;

import java.awt.Color;
import java.awt.Container;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionListener;

import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.border.Border;

/**
 * Helps with the strategy of dragging and dropping a rectangle on top of the
 * specified parent component.
 * 
 * <p>
 * Usage: simply extend this abstract class, provide a constructor where you
 * pass in the component that will host the graphical selection object, and
 * implement the abstract methods.
 */
public abstract class AbstractMouseDragSelector extends MouseAdapter implements MouseMotionListener {
    private final Container parent;

    /** The mouse down + drag target area */
    private final JPanel draggedArea;

    /** Tracked internally from mouse events */
    private boolean controlDown;

    /** Tracked internally from mouse events */
    private boolean shiftDown;

    /** The point where mouse was first pressed */
    private Point startPoint;

    private Point currentPoint;

    /** Denotes that selection is in progress */
    private boolean dragging;

    /** Self-explanatory */
    private boolean enabled;

    /** onInitialize() needs to be called for the first drag only */
    private boolean initialized;

    /**
     * Listeners are attached here through setEnabled, so events can reach this instance as soon as
     * it is built.
     */
    public AbstractMouseDragSelector(Container parent) {
        Preconditions.checkNotNull(parent, "parent");
        this.parent = parent;

        draggedArea = new JPanel();
        draggedArea.setBorder(BorderFactory.createLineBorder(new Color(0x31, 0x6a, 0xc5)));
        draggedArea.setBackground(new Color(103, 108, 243, 50)); // light-violet

        dragging = false;

        // enabled starts out false, so this call passes the guard and registers the listeners.
        setEnabled(true);
    }

    public final void setEnabled(boolean enabled) {
        // This guard keeps the listeners from being added twice, or removed when they were never
        // added.
        if (enabled == this.enabled) {
            return;
        }

        if (enabled) {
            parent.addMouseListener(this);
            parent.addMouseMotionListener(this);
        }
        else {
            parent.removeMouseListener(this);
            parent.removeMouseMotionListener(this);
        }
        this.enabled = enabled;
    }

    // return true if drag should be started
    protected abstract boolean allowDragging();

    // do what needs to be done while dragging
    protected abstract void onDragging();

    protected void onMousePressed() {
    }

    // do what needs to be done when dragging stops
    protected abstract void onStopDrag();

    // when user starts the first drag on this component,
    // perform any initialization necessary
    protected abstract void onInitialize();

    public final boolean isControlDown() {
        return controlDown;
    }

    public final boolean isShiftDown() {
        return shiftDown;
    }

    public final Point getStartPoint() {
        return startPoint;
    }

    public final boolean isDragging() {
        return dragging;
    }

    public final Rectangle getDraggingArea() {
        return draggedArea.getBounds();
    }

    public final void setDraggingAreaBackground(Color background) {
        draggedArea.setBackground(background);
    }

    public final void setDraggingAreaBorder(Border border) {
        draggedArea.setBorder(border);
    }

    public final Point getCurrentPoint() {
        return currentPoint;
    }

    @Override
    public final void mousePressed(MouseEvent e) {
        startPoint = new Point(e.getX(), e.getY());
        currentPoint = startPoint;
        controlDown = e.isControlDown();
        shiftDown = e.isShiftDown();
        // Reset on every press, so onInitialize runs once for each press-and-drag gesture, not
        // once per instance.
        initialized = false;

        onMousePressed();
    }

    @Override
    public final void mouseMoved(MouseEvent e) {
    }

    @Override
    public final void mouseClicked(MouseEvent e) {
        currentPoint = new Point(e.getX(), e.getY());

        // if dbl click, drag is cancelled
        if (e.getClickCount() > 1) {
            dragging = false;
        }
    }

    @Override
    public final void mouseReleased(MouseEvent e) {
        currentPoint = new Point(e.getX(), e.getY());

        if (!dragging) {
            return;
        }

        // The panel is removed but keeps its last bounds, so getDraggingArea still reports the
        // final rectangle inside onStopDrag.
        parent.remove(draggedArea);
        draggedArea.setVisible(false);
        parent.repaint();
        dragging = false;
        onStopDrag();

        initialized = false;
    }

    @Override
    public final void mouseDragged(MouseEvent e) {
        int x = e.getX();
        int y = e.getY();

        currentPoint = new Point(x, y);

        if (!dragging) {
            // Asked on each drag event until it returns true. Until then no rectangle is shown.
            if (!allowDragging())
                return;
            
            if (!initialized) {
                onInitialize();
                initialized = true;
            }

            draggedArea.setVisible(true);
            parent.add(draggedArea);

            dragging = true;
        }

        int originX = startPoint.x;
        int originY = startPoint.y;

        // Normalises the rectangle so width and height are never negative, whatever the drag
        // direction. Example: start (50, 40) and pointer (20, 70) give x=20, y=40, width 30,
        // height 30. Coordinates are in the parent's space because the listeners sit on the
        // parent.
        draggedArea.setBounds(Math.min(x, originX), Math.min(y, originY), Math.abs(originX - x), Math.abs(originY
                - y));

        /// force redraw to prevent drawing artifacts
        parent.repaint();

        onDragging();
    }
}
