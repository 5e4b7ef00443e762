/*
 * Lays out a title panel holding up to three named parts: a labels component, an additional
 * component and a toolbar. The toolbar is placed flush right at its preferred size, the additional
 * component goes to its left, and the labels take whatever width remains on the left. A gap
 * separates neighbouring parts, and every part is centred vertically. The reported sizes add the
 * parts' widths and pad the tallest height above and below.
 */
package org.alrania.application.ui.window.editor;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.LayoutManager;

class GenericEditorTitlePanelLayout implements LayoutManager {

    /**
     * Constraint names that callers must pass when adding a component; addLayoutComponent rejects
     * any other name.
     */
    static final String LABELS = "labels";
    static final String ADDITIONAL = "additional";
    static final String TOOLBAR = "toolbar";

    /**
     * Space left between two neighbouring parts, in pixels.
     */
    private static final int HORIZONTAL_GAP = 30;
    /**
     * Added both above and below the tallest part in the size calculations.
     */
    private static final int VERTICAL_PAD = 2;

    private Component labels;
    private Component additional;
    private Component toolbar;

    @Override
    public void addLayoutComponent(String name, Component comp) {
        if (LABELS.equals(name)) {
            labels = comp;
        }
        else if (ADDITIONAL.equals(name)) {
            additional = comp;
        }
        else if (TOOLBAR.equals(name)) {
            toolbar = comp;
        }
        else {
            throw new IllegalArgumentException(
                    "Invalid name: " + name +
                    ". Must be one of \"" + LABELS + "\", \"" + ADDITIONAL + "\", or \"" + TOOLBAR + "\".");
        }
    }

    /**
     * A component that is not one of the three parts is ignored.
     */
    @Override
    public void removeLayoutComponent(Component comp) {
        if (comp == labels) {
            labels = null;
        }
        else if (comp == additional) {
            additional = null;
        }
        else if (comp == toolbar) {
            toolbar = null;
        }
    }

    @Override
    public void layoutContainer(Container parent) {
        synchronized (parent.getTreeLock()) {
            Insets insets = parent.getInsets();
            int width = parent.getWidth() - insets.left - insets.right;
            int height = parent.getHeight() - insets.top - insets.bottom;

            int sx = insets.left;
            int sy = insets.top;
            // ex is the right edge of the space still free; each part placed from the right moves
            // it further left.
            int ex = width;

            if (toolbar != null) {
                ex = layoutGuaranteedSizeComponent(toolbar, ex, sy, height);
            }

            if (additional != null) {
                if (toolbar != null) {
                    // The gap is only added when something already sits to the right.
                    ex -= HORIZONTAL_GAP;
                }
                ex = layoutGuaranteedSizeComponent(additional, ex, sy, height);
            }

            if (labels != null) {
                if (toolbar != null || additional != null) {
                    ex -= HORIZONTAL_GAP;
                }

                int h = labels.getPreferredSize().height;
                int y = insets.top + (height - h) / 2;
                // The labels start at the left inset and are given ex as their width. For example,
                // with a width of 500 and no insets, a toolbar 80 wide and an additional part 100
                // wide: the toolbar lands at x 420, the additional part at 290, and the labels get
                // a width of 260.
                labels.setBounds(sx, y, ex, h);
            }
        }
    }

    /**
     * Right-aligns the component at x with its preferred size, centres it vertically, and returns
     * its left edge as the new free right edge.
     */
    private static int layoutGuaranteedSizeComponent(Component component, int x, int y, int containerHeight) {
        Dimension ps = component.getPreferredSize();

        x -= ps.width;
        y += (containerHeight - ps.height) / 2;
        component.setBounds(x, y, ps.width, ps.height);

        return x;
    }

    @Override
    public Dimension minimumLayoutSize(Container parent) {
        synchronized(parent.getTreeLock()) {
            return getMinimumSize(labels, additional, toolbar);
        }
    }

    @Override
    public Dimension preferredLayoutSize(Container parent) {
        synchronized(parent.getTreeLock()) {
            return getPreferredSize(parent, labels, additional, toolbar);
        }
    }

    /**
     * Absent parts are skipped, and the gaps are not counted in the width.
     */
    private static Dimension getMinimumSize(Component... comps) {
        int w = 0;
        int h = 0;
        for (Component comp : comps) {
            if (comp == null) {
                continue;
            }

            Dimension ms = comp.getMinimumSize();
            w += ms.width;
            h = Math.max(h, ms.height);
        }

        return new Dimension(w, h + 2 * VERTICAL_PAD);
    }

    private static Dimension getPreferredSize(Container parent, Component... comps) {
        int w = 0;
        int h = 0;
        for (Component comp : comps) {
            if (comp == null) {
                continue;
            }

            Dimension ps = comp.getPreferredSize();
            w += ps.width;
            h = Math.max(h, ps.height);
        }

        return new Dimension(w, h + 2 * VERTICAL_PAD);
    }

}
