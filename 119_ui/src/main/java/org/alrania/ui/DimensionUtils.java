package org.alrania.ui;

import java.awt.Dimension;

/**
 * Helpers over java.awt.Dimension. The ensure* methods mutate their argument; the with* methods
 * leave it alone.
 */
public final class DimensionUtils {
    /**
     * Creates a new size from the maximum (both width and height) of the
     * dimensions passed to this method.
     * 
     * @param dimensions the dimensions to compare to each other.
     * @return a new dimension that contains the highest width and height found.
     */
    public static Dimension max(Dimension... dimensions) {
        // Starting at 0 means no arguments give 0x0 and negative sizes are floored, e.g. (3,10)
        // and (7,-2) give (7,10).
        int width = 0;
        int height = 0;
        for (Dimension dimension : dimensions) {
            width = Math.max(width, dimension.width);
            height = Math.max(height, dimension.height);
        }
        return new Dimension(width, height);
    }

    /**
     * Check if this dimension is zero in both width and height.
     */
    public static boolean isEmpty(Dimension d) {
        // Only both zero counts; a 0x5 dimension is not empty.
        return d.width == 0 && d.height == 0;
    }

    /**
     * Change the given d's width if its less than the given minimum.
     */
    public static void ensureMinimumWidth(Dimension d, int minimumWidth) {
        d.width = max(d.width, minimumWidth);
    }

    /**
     * Returns the given dimension with its width set if its less than the given
     * minimum.
     */
    public static Dimension withWidthAtLeast(Dimension d, int minimumWidth) {
        // Returns the same instance when no change is needed, so callers must not assume a copy.
        if (d.width >= minimumWidth) {
            return d;
        } else {
            return new Dimension(minimumWidth, d.height);
        }
    }

    /**
     * Change the given d's height if its less than the given minimum.
     */
    public static void ensureMinimumHeight(Dimension d, int minimumHeight) {
        d.height = max(d.height, minimumHeight);
    }

    /**
     * Returns the given dimension with its height set if its less than the
     * given minimum.
     */
    public static Dimension withHeightAtLeast(Dimension d, int minimumHeight) {
        // Same-instance rule as withWidthAtLeast.
        if (d.height >= minimumHeight) {
            return d;
        } else {
            return new Dimension(d.width, minimumHeight);
        }
    }

    /**
     * Ensure that the given dimension is at least the given minimum
     * width/height.
     */
    public static void ensureMinimumSize(Dimension d, int minimumWidth, int minimumHeight) {
        d.width = max(d.width, minimumWidth);
        d.height = max(d.height, minimumHeight);
    }

    /**
     * Returns the given d if its already at least the given minimum
     * width/height. Else a new dimension
     */
    public static Dimension withMinimumSize(Dimension d, int minimumWidth, int minimumHeight) {
        if (d.width >= minimumWidth && d.height >= minimumHeight) {
            return d;
        } else {
            // Copy first so the caller's dimension is left untouched.
            Dimension trimmed = new Dimension(d);
            ensureMinimumSize(trimmed, minimumWidth, minimumHeight);
            return trimmed;
        }
    }

    private static int max(int x1, int x2) {
        return Math.max(x1, x2);
    }

    private DimensionUtils() {
    }
}
