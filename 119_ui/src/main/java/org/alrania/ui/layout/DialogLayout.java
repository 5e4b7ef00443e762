/*
 * A LayoutManager that keeps no per-component state. Every size and position is recomputed from
 * the children by their index: even indexes are labels and odd ones are their fields. Preferred
 * and minimum size share one computation that differs only in which child size it asks for, while
 * layoutContainer always uses preferred sizes. Both hold the AWT tree lock while reading the
 * children.
 */
package org.alrania.ui.layout;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.LayoutManager;

/**
 * Lays out the children of a container in two columns, in pairs: the first child of each pair
 * (the label) goes in the left column, the second (the component) in the right one. The left
 * column is as wide as the widest label; the right column takes the rest of the width. Each row
 * is as high as the higher of its two children.
 */
public class DialogLayout implements LayoutManager {

    /**
     * hgap separates the two columns. vgap goes only between rows, never above the first or below
     * the last.
     */
    private final int hgap;
    private final int vgap;

    public DialogLayout() {
        this(5, 5);
    }

    public DialogLayout(int hgap, int vgap) {
        this.hgap = hgap;
        this.vgap = vgap;
    }

    @Override
    public void addLayoutComponent(String name, Component comp) {
        // Nothing to do: the layout works on the container's children in order.
    }

    @Override
    public void removeLayoutComponent(Component comp) {
        // Nothing to do.
    }

    @Override
    public Dimension preferredLayoutSize(Container parent) {
        return layoutSize(parent, true);
    }

    @Override
    public Dimension minimumLayoutSize(Container parent) {
        return layoutSize(parent, false);
    }

    /**
     * Example with both gaps 5 and no insets: pairs 40x20 with 100x25 and 60x18 with 80x30 give
     * width 60+5+100=165 and height 25+30+5=60.
     */
    private Dimension layoutSize(Container parent, boolean preferred) {
        synchronized (parent.getTreeLock()) {
            int labelWidth = 0;
            int fieldWidth = 0;
            int height = 0;
            int rows = 0;
            int count = parent.getComponentCount();
            for (int i = 0; i < count; i += 2) {
                Dimension label = size(parent.getComponent(i), preferred);
                // With an odd count the last label has no field; it still makes a row of its own
                // height.
                Dimension field = i + 1 < count ? size(parent.getComponent(i + 1), preferred) : new Dimension();
                labelWidth = Math.max(labelWidth, label.width);
                fieldWidth = Math.max(fieldWidth, field.width);
                height += Math.max(label.height, field.height);
                ++rows;
            }
            Insets insets = parent.getInsets();
            // Math.max keeps an empty container, which has zero rows, from subtracting a gap.
            return new Dimension(insets.left + insets.right + labelWidth + hgap + fieldWidth,
                    insets.top + insets.bottom + height + Math.max(0, rows - 1) * vgap);
        }
    }

    private static Dimension size(Component c, boolean preferred) {
        // Invisible children count as 0x0 but keep their index, so hiding one never changes which
        // children are paired.
        if (!c.isVisible()) {
            return new Dimension();
        }
        return preferred ? c.getPreferredSize() : c.getMinimumSize();
    }

    @Override
    public void layoutContainer(Container parent) {
        synchronized (parent.getTreeLock()) {
            Insets insets = parent.getInsets();
            int count = parent.getComponentCount();
            int labelWidth = 0;
            for (int i = 0; i < count; i += 2) {
                // Labels get their preferred width even when the container is smaller than
                // preferred; only the field column shrinks.
                labelWidth = Math.max(labelWidth, size(parent.getComponent(i), true).width);
            }
            int x = insets.left;
            int y = insets.top;
            int fieldX = x + labelWidth + hgap;
            // Fields reach the right inset. max(0, …) keeps the width from going negative when the
            // container is narrower than the label column.
            int fieldWidth = Math.max(0, parent.getWidth() - insets.right - fieldX);
            for (int i = 0; i < count; i += 2) {
                Component label = parent.getComponent(i);
                Component field = i + 1 < count ? parent.getComponent(i + 1) : null;
                Dimension labelSize = size(label, true);
                Dimension fieldSize = field == null ? new Dimension() : size(field, true);
                int rowHeight = Math.max(labelSize.height, fieldSize.height);
                // Each child keeps its preferred height and is centred in its row. Integer
                // division puts an odd leftover pixel below it: a 20-high label in a 25-high row
                // starts 2 down, with 3 below.
                label.setBounds(x, y + (rowHeight - labelSize.height) / 2, labelWidth, labelSize.height);
                if (field != null) {
                    // Every field is stretched to the full width of the field column, not to its
                    // preferred width.
                    field.setBounds(fieldX, y + (rowHeight - fieldSize.height) / 2, fieldWidth, fieldSize.height);
                }
                // The gap added after the last row falls past the bottom and is never used.
                y += rowHeight + vgap;
            }
        }
    }
}
