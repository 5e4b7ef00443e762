/*
 * Lays out a category panel. layoutContainer pins the last child at its preferred size to the
 * right edge of the top row, then flows the other children left to right in the space to its left,
 * starting a new row when one would reach that space. Both size queries share layoutSize, which
 * repeats the same row counting against the container's current width to get a height. The gaps
 * are chosen once, from the look and feel that is active when the layout is built.
 */
package org.alrania.application.ui.window.editor.service;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.LayoutManager;

import javax.swing.UIManager;

import org.alrania.application.ui.look.SupportedLookAndFeel;

/**
 * LayoutManager for the internal {@link CategoryPanel}.
 * 
 * This class works much like a FlowLayout, with one difference: a component
 * that is too large for the available space is wrapped to another row only if
 * there is already a component in the row. The last component is always placed
 * at the right edge.
 */
final class CategoryPanelLayout implements LayoutManager {

    private final int hGap;
    private final int vGap;
    
    public CategoryPanelLayout() {
        // The look and feel is read only here, so switching it later does not change the gaps of
        // an existing layout; an unrecognised class name (null result) falls back to the
        // cross-platform spacing.
        SupportedLookAndFeel lookAndFeel = SupportedLookAndFeel.forClassName(
                UIManager.getLookAndFeel().getClass().getName());
        if (lookAndFeel == null) {
            lookAndFeel = SupportedLookAndFeel.CROSS_PLATFORM;
        }
        // Nimbus gets 1 pixel gaps, the system look and feel 3, and any other 5.
        switch (lookAndFeel) {
        case NIMBUS:
            hGap = 1;
            vGap = 1;
            break;
        case SYSTEM:
            hGap = 3;
            vGap = 3;
            break;
        default:
            hGap = 5;
            vGap = 5;
            break;
        }
    }
    
    /**
     * Names are ignored: every pass reads the children straight from the container, so nothing
     * needs to be tracked on add or remove.
     */
    @Override
    public void addLayoutComponent(String name, Component comp) {
        // Not used
    }

    @Override
    public void removeLayoutComponent(Component comp) {
        // Not used
    }

    @Override
    public Dimension preferredLayoutSize(Container c) {
        // Minimum and preferred size are the same, so the panel is never offered less than its
        // computed height.
        return layoutSize(c);
    }
    
    @Override
    public Dimension minimumLayoutSize(Container c) {
        return layoutSize(c);
    }

    @Override
    public void layoutContainer(Container c) {
        int n = c.getComponentCount();
        if (n == 0) {
            return;
        }
        
        Insets insets = c.getInsets();
        
        // Position the last component, and its size is fixed
        Component last = c.getComponent(n - 1);
        Dimension prefLast = last.getPreferredSize();
        // For example, width 300, right inset 2 and a last child 80 wide give lastX 218; a
        // container narrower than the child makes lastX negative.
        int lastX = c.getWidth() - insets.right - prefLast.width;
        int lastY = insets.top + vGap;
        last.setBounds(lastX, lastY, prefLast.width, prefLast.height);
        
        // Position all the other components, leaving a space for the last one
        int x = insets.left;
        int y = lastY;
        int maxHeight = 0;
        boolean haveRowComponent = false;
        // With lastX 218 and hGap 5, xWrap is 213, so a child at x 150 that is 63 wide reaches 213
        // and wraps, because the test uses >=.
        int xWrap = lastX - hGap;
        for (int i = 0; i < n - 1; ++i) {
            Component comp = c.getComponent(i);
            Dimension pref = comp.getPreferredSize();
            
            // The test uses x before the gap is added, so the hGap that would precede the child is
            // not counted.
            if (x + pref.width >= xWrap) {
                // The component won't fit. If the row already has a component, wrap to a new row.
                if (!haveRowComponent) {
                    // An oversized child in an empty row is placed anyway; y moves down by its own
                    // height with no vGap, and haveRowComponent stays false, so the next child
                    // also starts a fresh row.
                    comp.setBounds(x, y, pref.width, pref.height);
                    y += pref.height;
                    x = insets.left;
                    continue;
                }
                
                // The new row starts the previous row's tallest height plus vGap below the
                // previous row's top.
                y += maxHeight + vGap;
                maxHeight = pref.height;
                x = insets.left;
                comp.setBounds(x, y, pref.width, pref.height);
                x += pref.width;
                haveRowComponent = true;
                continue;
            } else {
                // The gap is inserted only between children that share a row.
                if (haveRowComponent) {
                    x += hGap;
                }
            }

            comp.setBounds(x, y, pref.width, pref.height);
            maxHeight = Math.max(maxHeight, pref.height);
            x += pref.width;
            haveRowComponent = true;
        }
    }
    
    /**
     * Only the height depends on the children; the width is just the insets, and a container with
     * no width yet makes every child count as its own row.
     */
    private Dimension layoutSize(Container c) {
        Insets insets = c.getInsets();
        Dimension size =
                new Dimension(insets.left + insets.right, insets.top + insets.bottom);
        
        int n = c.getComponentCount();
        if (n == 0) {
            return size;
        }
        
        Component last = c.getComponent(n - 1);
        Dimension prefLast = last.getPreferredSize();
        
        int availableWidth =
                c.getWidth() - insets.left - insets.right - prefLast.width - hGap;
        int rowWidth = 0;
        int maxHeight = 0;
        boolean haveRowComponent = false;
        int rowCount = 1;
        int height = 0;
        
        for (int i = 0; i < n - 1; ++i) {
            Component comp = c.getComponent(i);
            Dimension pref = comp.getPreferredSize();
            
            // Width is added before the fit test, and the gap only afterwards when the child fits.
            rowWidth += pref.width;
            if (rowWidth >= availableWidth) {
                ++rowCount;
                if (!haveRowComponent) {
                    height += pref.height;
                    rowWidth = 0;
                    maxHeight = 0;
                } else {
                    height += maxHeight;
                    haveRowComponent = true;
                    rowWidth = pref.width;
                    maxHeight = pref.height;
                }
            } else {
                if (haveRowComponent) {
                    rowWidth += hGap;
                }
                haveRowComponent = true;
                maxHeight = Math.max(maxHeight, pref.height);
            }
        }
        
        // The last row's height is added, plus one vGap per row and one more: rows of 20 and 25
        // with vGap 5 give 20 + 25 + 10 + 5 = 60.
        height += maxHeight + vGap * rowCount + vGap;
        // The result is never shorter than the pinned last child.
        size.height = Math.max(height, prefLast.height);
        return size;
    }
}
