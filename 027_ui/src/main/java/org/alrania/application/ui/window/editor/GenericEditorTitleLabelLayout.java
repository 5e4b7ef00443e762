/*
 * Lays out a container's children left to right, aligned to the bottom edge. Each child gets its
 * preferred height and as much of its preferred width as is left. The minimum and preferred sizes
 * are the sums of the children's widths and the largest child height.
 */
package org.alrania.application.ui.window.editor;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.LayoutManager;

// Lays out the components in a single row; what doesn't fit is cut off.
class GenericEditorTitleLabelLayout implements LayoutManager {

    @Override
    public void addLayoutComponent(String name, Component comp) {}

    @Override
    public void layoutContainer(Container parent) {
        synchronized (parent.getTreeLock()) {
            Insets insets = parent.getInsets();
            int width = parent.getWidth() - insets.left - insets.right;
            int height = parent.getHeight() - insets.top - insets.bottom;

            // For example, with no insets, a width of 100 and two children 60 wide, the first
            // child gets 60 and the second gets min(60, 40) = 40.
            int x = insets.left;

            for (Component comp : parent.getComponents()) {
                Dimension ps = comp.getPreferredSize();
                // Bottom-aligned: the child's bottom edge sits on the inner bottom edge.
                int y = insets.top + height - ps.height;
                int sx = Math.min(ps.width, width - x);
                comp.setBounds(x, y, sx, ps.height);
                x += sx;
                if (x > width) {
                    break;
                }
            }
        }
    }

    @Override
    public void removeLayoutComponent(Component comp) {}

    @Override
    public Dimension minimumLayoutSize(Container parent) {
        // Same sum-and-max rule as preferredLayoutSize, but using each child's minimum size.
        synchronized(parent.getTreeLock()) {
            int w = 0;
            int h = 0;
            for (Component comp : parent.getComponents()) {
                Dimension ps = comp.getMinimumSize();
                w += ps.width;
                h = Math.max(h, ps.height);
            }
            return new Dimension(w,  h);
        }
    }

    @Override
    public Dimension preferredLayoutSize(Container parent) {
        synchronized(parent.getTreeLock()) {
            int w = 0;
            int h = 0;
            for (Component comp : parent.getComponents()) {
                Dimension ps = comp.getPreferredSize();
                w += ps.width;
                h = Math.max(h, ps.height);
            }
            return new Dimension(w,  h);
        }
    }

}
