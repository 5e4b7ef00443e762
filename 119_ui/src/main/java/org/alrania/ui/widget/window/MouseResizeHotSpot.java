/*
 * Splits a component's area into eight resize zones, four corners and four edges. Each zone is 16
 * pixels thick and centred on the border, so it reaches 8 pixels outside it. Each constant holds
 * its zone, its resize cursor and a way to build the MouseResizeStrategy for its direction.
 * getHotSpot converts a mouse location to the component's coordinates and returns the first
 * constant, in declaration order, whose zone contains it, or null.
 */
package org.alrania.ui.widget.window;

import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.MouseEvent;

import javax.swing.SwingUtilities;

public enum MouseResizeHotSpot {

    /**
     * Corners come before edges, so a point in both a corner zone and an edge zone resolves to the
     * corner. Example: for a 400 by 300 component, the point (395, 295) lies in this zone (392,
     * 292, 16, 16) and also in SOUTH_EDGE's (0, 292, 400, 16). The getHotSpot loop reaches this
     * constant first.
     */
    SOUTHEAST_CORNER(Cursor.SE_RESIZE_CURSOR) {
        protected Rectangle getBounds(final Component c) {
            final Dimension size = c.getSize();
            return new Rectangle(size.width - 8, size.height - 8, 16, 16);
        }

        @Override
        protected MouseResizeStrategy createStrategy(Window window) {
            return new SouthEastResizeStrategy(window);
        }
    },

    SOUTHWEST_CORNER(Cursor.SW_RESIZE_CURSOR) {
        protected Rectangle getBounds(final Component c) {
            final Dimension size = c.getSize();
            return new Rectangle(-8, size.height - 8, 16, 16);
        }

        @Override
        protected MouseResizeStrategy createStrategy(Window window) {
            return new SouthWestResizeStrategy(window);
        }
    },

    NORTHEAST_CORNER(Cursor.NE_RESIZE_CURSOR) {
        protected Rectangle getBounds(final Component c) {
            final Dimension size = c.getSize();
            return new Rectangle(size.width - 8, -8, 16, 16);
        }

        @Override
        protected MouseResizeStrategy createStrategy(Window window) {
            return new NorthEastResizeStrategy(window);
        }
    },

    /**
     * The only zone that does not depend on the component's size, because it sits on the origin.
     */
    NORTHWEST_CORNER(Cursor.NW_RESIZE_CURSOR) {
        protected Rectangle getBounds(final Component c) {
            return new Rectangle(-8, -8, 16, 16);
        }

        @Override
        protected MouseResizeStrategy createStrategy(Window window) {
            return new NorthWestResizeStrategy(window);
        }
    },

    /**
     * Edge zones run the component's full length and so partly overlap the corner zones, which win
     * because they are declared earlier.
     */
    SOUTH_EDGE(Cursor.S_RESIZE_CURSOR) {
        protected Rectangle getBounds(final Component c) {
            final Dimension size = c.getSize();
            return new Rectangle(0, size.height - 8, size.width, 16);
        }

        @Override
        protected MouseResizeStrategy createStrategy(Window window) {
            return new SouthEdgeResizeStrategy(window);
        }
    },

    EAST_EDGE(Cursor.E_RESIZE_CURSOR) {
        protected Rectangle getBounds(final Component c) {
            final Dimension size = c.getSize();
            return new Rectangle(size.width - 8, 0, 16, size.height);
        }

        @Override
        protected MouseResizeStrategy createStrategy(Window window) {
            return new EastEdgeResizeStrategy(window);
        }
    },

    WEST_EDGE(Cursor.W_RESIZE_CURSOR) {
        protected Rectangle getBounds(final Component c) {
            final Dimension size = c.getSize();
            return new Rectangle(-8, 0, 16, size.height);
        }

        @Override
        protected MouseResizeStrategy createStrategy(Window window) {
            return new WestEdgeResizeStrategy(window);
        }
    },

    NORTH_EDGE(Cursor.N_RESIZE_CURSOR) {
        protected Rectangle getBounds(final Component c) {
            final Dimension size = c.getSize();
            return new Rectangle(0, -8, size.width, 16);
        }

        @Override
        protected MouseResizeStrategy createStrategy(Window window) {
            return new NorthEdgeResizeStrategy(window);
        }
    };

    /**
     * Predefined AWT cursor for this direction, fetched once for each constant.
     */
    private final Cursor cursor;

    private MouseResizeHotSpot(final int cursorType) {
        cursor = Cursor.getPredefinedCursor(cursorType);
    }

    public static MouseResizeHotSpot getHotSpot(final Window w, final MouseEvent e) {
        return getHotSpot(w, getPoint(w, e));
    }

    /**
     * point must be relative to w's top-left corner. The loop follows declaration order, and null
     * means the point lies in no zone.
     */
    public static MouseResizeHotSpot getHotSpot(final Window w, final Point point) {
        for (final MouseResizeHotSpot hotSpot : values()) {
            if (hotSpot.isActive(w, point)) {
                return hotSpot;
            }
        }
        return null;
    }

    /**
     * Converts the event into c's coordinate space, then applies the same test as the overload
     * below.
     */
    public final boolean isActive(final Component c, final MouseEvent e) {
        return isActive(c, getPoint(c, e));
    }

    public final boolean isActive(final Component c,
                                  final Point point) {
        // Rectangle.contains includes only the top and left borders, so for a 400-wide component
        // the SOUTHEAST_CORNER zone covers x from 392 to 407.
        return getBounds(c).contains(point);
    }

    /**
     * Zone in c's own coordinates, with (0, 0) at its top-left corner; negative offsets reach
     * outside c.
     */
    protected abstract Rectangle getBounds(Component c);

    /**
     * Called by MouseResizeStrategyFactory to build the strategy that moves the matching window
     * edges.
     */
    protected abstract MouseResizeStrategy createStrategy(Window window);

    public final Cursor getCursor() {
        return cursor;
    }

    // Returns the event's location in the coordinate space of the given component
    private static Point getPoint(final Component c, final MouseEvent e) {
        // convertMouseEvent builds a new event, so e itself is left unchanged.
        final Component source = e.getComponent();
        final MouseEvent converted = SwingUtilities.convertMouseEvent(source, e, c);
        return converted.getPoint();
    }
}
