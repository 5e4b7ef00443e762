/*
 * Holds optional preferred, maximum and minimum sizes in public fields and applies them to a
 * JWindow in two steps. setPreferredSize runs before pack, so the layout uses the requested size;
 * enforceLimits then clamps the packed size. A null field means no preference or no limit.
 */
package org.alrania.ui.widget.window;

import java.awt.Dimension;
import java.util.Comparator;

import javax.swing.JWindow;

/** Helper for applying the preferred, maximum and minimum sizes to windows. */
public class WindowSizeHandler {
    public Dimension preferredSize;
    public Dimension maximumSize;
    public Dimension minimumSize;

    public void setPreferredSize(final JWindow window) {
        if (preferredSize != null) {
            window.setPreferredSize(preferredSize);
        }
    }

    /** Makes sure the size of the window is between max and min size. */
    public void enforceLimits(final JWindow window) {
        // The minimum is applied first and the maximum second, so if the minimum exceeds the
        // maximum, the maximum wins.
        checkMinimumSize(window);
        checkMaximumSize(window);
    }

    private void checkMaximumSize(final JWindow window) {
        if (maximumSize != null) {
            // Natural order: a current dimension greater than the limit is clamped; for example,
            // width 500 with maximum 400 becomes 400.
            applySizeLimit(window, maximumSize, new Comparator<Integer>() {
                @Override
				public int compare(final Integer first, final Integer second) {
                    return first.compareTo(second);
                }
            });
        }
    }

    private void checkMinimumSize(final JWindow window) {
        if (minimumSize != null) {
            // Reversed order: a current dimension smaller than the limit counts as greater. For
            // example, width 100 against minimum 150 compares as 1 and becomes 150.
            applySizeLimit(window, minimumSize, new Comparator<Integer>() {
                @Override
				public int compare(final Integer first, final Integer second) {
                    return -first.compareTo(second);
                }
            });
        }
    }

    private static void applySizeLimit(final JWindow window, final Dimension size,
                                       final Comparator<Integer> comparator) {
        // minSize holds the window's current size. Each dimension is checked on its own, so the
        // width may change while the height stays.
        final Dimension minSize = window.getSize();
        final Dimension newSize = new Dimension(minSize);
        boolean updateSize = false;
        if (comparator.compare(minSize.width, size.width) > 0) {
            newSize.width = size.width;
            updateSize = true;
        }
        if (comparator.compare(minSize.height, size.height) > 0) {
            newSize.height = size.height;
            updateSize = true;
        }
        // setSize is called only when at least one dimension changed.
        if (updateSize) {
            window.setSize(newSize);
        }
    }
}
