/*
 * Static factories for blank Swing borders, insets and icons that take up space but draw nothing.
 */
package org.alrania.ui;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Insets;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.border.Border;

public final class Empty {
    /**
     * Shared instance handed out for every request whose width and height are both zero or less.
     */
    private static final Icon EMPTY_INFINITESIMAL_ICON = new EmptyIcon(0, 0);

    public static Border border() {
        return BorderFactory.createEmptyBorder();
    }

    public static Border border(int inset) {
        return border(inset, inset, inset, inset);
    }

    public static Border border(Insets insets) {
        // Reorders the Insets fields into the top, left, bottom, right argument order.
        return border(insets.top, insets.left, insets.bottom, insets.right);
    }

    public static Border border(int top, int left, int bottom, int right) {
        return BorderFactory.createEmptyBorder(top, left, bottom, right);
    }

    public static Icon icon(Dimension size) {
        return icon(size.width, size.height);
    }

    public static Icon icon(int width, int height) {
        // A new icon is made when either side is positive, so icon(5, 0) gives a 5-wide icon while
        // icon(0, 0) or icon(-1, 0) returns the shared one.
        return width > 0 || height > 0 ? new EmptyIcon(width, height) : EMPTY_INFINITESIMAL_ICON;
    }

    public static Insets insets() {
        // A fresh object each call, since Insets fields are public and can be changed by whoever
        // receives it.
        return new Insets(0, 0, 0, 0);
    }

    public static Icon iconOfSameSize(Icon icon) {
        return icon(icon.getIconWidth(), icon.getIconHeight());
    }

    private static class EmptyIcon implements Icon {
        private final int width;
        private final int height;

        public EmptyIcon(int width, int height) {
            this.width = width;
            this.height = height;
        }

        public int getIconHeight() {
            return height;
        }

        public int getIconWidth() {
            return width;
        }

        public void paintIcon(Component c, Graphics g, int x, int y) {
        }
    }

    private Empty() {
    }
}
