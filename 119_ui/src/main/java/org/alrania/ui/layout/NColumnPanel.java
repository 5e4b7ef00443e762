/*
 * Lays out items in a fixed number of columns on a GridBagLayout, filling each row left to right
 * and moving to the next row when the current one is full. One shared GridBagConstraints acts as a
 * cursor: gridx and gridy give the next cell, and before each add the per-column Params (insets,
 * weights, anchor, fill) are copied into it, or merged when an item spans several columns. Column
 * settings are read at add time, so they must be set before the items they should affect are
 * added. addRow, add, emptyColumn, newRow and fillWith all move this same cursor.
 */
package org.alrania.ui.layout;

import com.google.common.base.Preconditions;

import java.awt.Color;
import java.awt.Component;
import java.awt.FocusTraversalPolicy;
import java.awt.GridBagConstraints;
import java.awt.Insets;

import javax.swing.Action;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.Border;

import org.alrania.ui.UiProvider;
import org.alrania.ui.canvas.ComponentCanvasFactory;
import org.alrania.ui.widget.button.KongaButton;

public final class NColumnPanel extends GridBagLayoutPanel implements LayoutContainer {

    /**
     * One Params per column; the array length is the column count and bounds every column index
     * passed to the setters.
     */
    private final Params[] params;

    /**
     * Reused for every add; GridBagLayout keeps its own copy of the constraints given with each
     * component, so later changes to gridx, gridwidth or the copied Params do not move components
     * already placed.
     */
    private final GridBagConstraints constraint;

    public NColumnPanel(int columns) {
        this(columns, WEST);
    }

    public NColumnPanel(JPanel panel, int columns) {
        this(panel, columns, WEST);
    }

    /**
     * The shorter constructors arrive here or at the next constructor with 10-pixel horizontal and
     * vertical gaps, and the forms without an anchor pick WEST.
     */
    public NColumnPanel(int columns, Anchor defaultAnchor) {
        this(null, columns, defaultAnchor, 10, 10);
    }

    public NColumnPanel(JPanel panel, int columns, Anchor defaultAnchor) {
        this(panel, columns, defaultAnchor, 10, 10);
    }

    public NColumnPanel(int columns, Anchor defaultAnchor, int horizontalGaps, int verticalGaps) {
        this(null, columns, defaultAnchor, horizontalGaps, verticalGaps);
    }

    /**
     * columns must be at least 1: setHGap writes the last column's right inset, so zero columns
     * fail here with an index error, and a negative count fails when the array is created. The
     * cursor starts at column 0 of row 0.
     */
    public NColumnPanel(JPanel panel, int columns, Anchor defaultAnchor, int horizontalGaps, int verticalGaps) {
        super(panel);
        params = new Params[columns];
        for (int i = 0; i < columns; i++) {
            params[i] = new Params();
            params[i].anchor = defaultAnchor.getSwingCode();
        }
        constraint = new GridBagConstraints();
        constraint.gridx = 0;
        constraint.gridy = 0;
        setHGap(horizontalGaps);
        setVGap(verticalGaps);
    }

    public int getColumnCount() {
        return params.length;
    }

    /**
     * The item count must equal the column count, or Preconditions throws
     * IllegalArgumentException. If the cursor is past column 0, the items go on the next grid row,
     * so a partly filled row keeps empty trailing cells; at column 0 the current row is used.
     * Afterwards gridx equals the column count, so the next add wraps. For example, with 3
     * columns, add(a) then addRow(b, c, d) puts a on row 0 and b, c, d on row 1.
     */
    public NColumnPanel addRow(Object... components) {
        Preconditions.checkArgument(components.length == params.length,
                "Wrong number of items. Expected: " + params.length + ", got: " + components.length);
        if (constraint.gridx > 0) {
            constraint.gridx = 0;
            constraint.gridy++;
        }
        for (Object component : components) {
            params[constraint.gridx].apply(constraint);
            addImpl(component);
            constraint.gridx++;
        }

        return this;
    }

    /**
     * Moves the cursor one cell and adds nothing, since addImpl ignores null, so that cell stays
     * empty.
     */
    public NColumnPanel emptyColumn() {
        return add(null, 1);
    }

    @Override
    public NColumnPanel add(Component component) {
        return add(component, 1);
    }

    @Override
    public NColumnPanel add(UiProvider component) {
        return add(component, 1);
    }

    public NColumnPanel add(Object object) {
        return add(object, 1);
    }

    /**
     * Wrapping is lazy: a full row moves the cursor to the next row only when the next item
     * arrives. The span must fit in what is left of the row, or IllegalArgumentException is
     * thrown; it never wraps to make room. With 3 columns and gridx 2, a width of 2 fails because
     * only 1 column is left, while at gridx 3 the cursor first moves to column 0 of the next row
     * and a width of 3 fits.
     */
    public NColumnPanel add(Object object, int width) {
        if (width <= 0) {
            throw new IllegalArgumentException("width must be >= 1");
        }
        if (constraint.gridx >= params.length) {
            constraint.gridx = 0;
            constraint.gridy++;
        }
        if (width > params.length - constraint.gridx) {
            throw new IllegalArgumentException("width exceeds number of available columns");
        }
        if (width == 1) {
            params[constraint.gridx].apply(constraint);
        } else {
            // A spanning item takes constraints merged from every column it covers, for example
            // columns 1 and 2 of a 4-column panel.
            Params[] p = new Params[width];
            for (int i = constraint.gridx; i < constraint.gridx + width; i++) {
                p[i - constraint.gridx] = params[i];
            }
            Params.combine(p).apply(constraint);
        }
        constraint.gridwidth = width;
        addImpl(object);
        // gridwidth goes back to 1 so the next single-cell add, including the cells of addRow,
        // which never sets it, does not inherit the span.
        constraint.gridwidth = 1;
        constraint.gridx += width;
        return this;
    }

    /**
     * Forces a row break even when the current row is not full. After a full row it gives the same
     * placement as the automatic wrap, since gridx is already 0 when the next add checks it.
     */
    public NColumnPanel newRow() {
        constraint.gridx = 0;
        constraint.gridy++;
        constraint.gridwidth = 1;
        return this;
    }

    /**
     * Stricter than the inherited add(Object, GridBagConstraints): strings become plain JLabels,
     * actions become KongaButtons, providers draw through a grid-bag canvas built on the shared
     * constraint, and any other non-null type, an Icon included, throws IllegalArgumentException.
     * Null is ignored.
     */
    private void addImpl(Object object) {
        if (object instanceof Component) {
            add((Component) object, constraint);
        } else if (object instanceof UiProvider) {
            ((UiProvider) object).decorate(ComponentCanvasFactory.gridBag(container(), constraint));
        } else if (object instanceof String) {
            add(new JLabel((String) object), constraint);
        } else if (object instanceof Action) {
            add(new KongaButton((Action) object), constraint);
        } else if (object != null) {
            throw new IllegalArgumentException("I do not know how to add objects of type "
                    + object.getClass().getName());
        }
    }

    @Override
    public NColumnPanel withBorder(Border border) {
        return (NColumnPanel) super.withBorder(border);
    }

    @Override
    public NColumnPanel withEmptyBorder(int pixels) {
        return (NColumnPanel) super.withEmptyBorder(pixels);
    }

    @Override
    public NColumnPanel withBackground(Color background) {
        return (NColumnPanel) super.withBackground(background);
    }

    /**
     * Sets the bottom inset of every column, so the gap also appears under the last row.
     */
    public NColumnPanel setVGap(int gap) {
        for (Params p : params) {
            p.insets.bottom = gap;
        }
        return this;
    }

    /**
     * Sets the right inset of every column except the last, which gets 0 so no gap trails the
     * final column; this replaces values set by setHGaps.
     */
    public NColumnPanel setHGap(int gap) {
        for (int i = 0; i < params.length - 1; i++) {
            params[i].insets.right = gap;
        }
        params[params.length - 1].insets.right = 0;
        return this;
    }

    /**
     * Sets right insets from column 0 onward; fewer gaps than columns leave the rest unchanged,
     * and more gaps than columns throw ArrayIndexOutOfBoundsException. Unlike setHGap, the last
     * column is not forced to 0.
     */
    public NColumnPanel setHGaps(int... gaps) {
        for (int i = 0; i < gaps.length; i++) {
            params[i].insets.right = gaps[i];
        }
        return this;
    }

    public NColumnPanel setInsets(int top, int left, int bottom, int right) {
        return setInsets(new Insets(top, left, bottom, right));
    }

    /**
     * This also replaces the gaps set by setHGap and setVGap, since they live in the same insets.
     */
    public NColumnPanel setInsets(Insets insets) {
        for (Params p : params) {
            // Every column receives its own copy of the Insets, so later in-place edits to one
            // column's insets stay with that column.
            p.insets = (Insets) insets.clone();
        }
        return this;
    }

    public NColumnPanel setInsets(int column, int top, int left, int bottom, int right) {
        return setInsets(column, new Insets(top, left, bottom, right));
    }

    public NColumnPanel setInsets(int column, Insets insets) {
        // A null Insets resets the column's margins to all zero.
        params[column].insets = insets != null ? insets : new Insets(0, 0, 0, 0);
        return this;
    }

    public NColumnPanel setWeights(int column, double weightx, double weighty) {
        Params p = params[column];
        p.weightx = weightx;
        p.weighty = weighty;
        return this;
    }

    /**
     * Values apply from column 0 onward; missing values leave later columns unchanged, and extra
     * values beyond the column count throw. setYWeights, setFills and setAnchors follow the same
     * rule.
     */
    public NColumnPanel setXWeights(double... weights) {
        for (int i = 0; i < weights.length; i++) {
            params[i].weightx = weights[i];
        }
        return this;
    }

    public NColumnPanel setYWeights(double... weights) {
        for (int i = 0; i < weights.length; i++) {
            params[i].weighty = weights[i];
        }
        return this;
    }

    public NColumnPanel setFill(int column, Fill fill) {
        params[column].fill = fill.getSwingCode();
        return this;
    }

    public NColumnPanel setFills(Fill... fills) {
        for (int i = 0; i < fills.length; i++) {
            params[i].fill = fills[i].getSwingCode();
        }
        return this;
    }

    public NColumnPanel setAnchors(Anchor... anchors) {
        for (int i = 0; i < anchors.length; i++) {
            params[i].anchor = anchors[i].getSwingCode();
        }
        return this;
    }

    /**
     * Replaces every column's anchor, including the default chosen in the constructor.
     */
    public NColumnPanel setAnchor(Anchor anchor) {
        for (Params p : params) {
            p.anchor = anchor.getSwingCode();
        }
        return this;
    }

    public NColumnPanel setAnchor(int column, Anchor anchor) {
        params[column].anchor = anchor.getSwingCode();
        return this;
    }

    @Override
    public NColumnPanel asFocusCycleRoot() {
        return (NColumnPanel) super.asFocusCycleRoot();
    }

    @Override
    public NColumnPanel withFocusTraversalPolicy(FocusTraversalPolicy policy) {
        return (NColumnPanel) super.withFocusTraversalPolicy(policy);
    }

    @Override
    public NColumnPanel setOpaque(boolean opaque, boolean recursively) {
        return (NColumnPanel) super.setOpaque(opaque, recursively);
    }

    public NColumnPanel fillWith(Object object) {
        // NOTE: changes state!
        int columns = getColumnCount();
        // Splits the width evenly, sets fill BOTH and weighty 1 on every column, then adds the
        // object across the whole row. With 4 columns each weightx is 0.25; combine takes the
        // largest, so the item gets weightx 0.25 and weighty 1. The new fill and weights stay on
        // the columns for later adds.
        double weight = 1.0 / columns;
        for (int i = 0; i < columns; i++) {
            setFill(i, BOTH);
            setWeights(i, weight, 1);
        }
        return add(object, columns);
    }

    /**
     * Per-column settings copied into the shared constraint before each add; apply sets anchor,
     * insets, weights and fill but leaves gridx, gridy and gridwidth alone.
     */
    private static class Params {

        public Insets insets;
        public double weightx;
        public double weighty;
        public int anchor;
        public int fill;

        public Params() {
            insets = new Insets(0, 0, 0, 0);
        }

        public void apply(GridBagConstraints c) {
            c.anchor = anchor;
            c.insets = insets;
            c.weightx = weightx;
            c.weighty = weighty;
            c.fill = fill;
        }

        /**
         * Merges the columns an item spans: weights and the top and bottom insets take the largest
         * value, while the anchor comes from the first column. Fill starts at 0,
         * GridBagConstraints.NONE, and only grows: any BOTH gives BOTH, a single direction
         * replaces NONE, and HORIZONTAL together with VERTICAL gives BOTH. For example, NONE,
         * HORIZONTAL, VERTICAL combine to BOTH, and NONE, HORIZONTAL to HORIZONTAL. At least one
         * element is needed, since p[0] is read.
         */
        public static Params combine(Params... p) {
            Params result = new Params();
            double weightx = 0;
            double weighty = 0;
            int top = 0;
            int bottom = 0;
            int fill = 0;
            for (Params i : p) {
                if (i.insets.top > top) {
                    top = i.insets.top;
                }
                if (i.insets.bottom > bottom) {
                    bottom = i.insets.bottom;
                }
                if (i.weightx > weightx) {
                    weightx = i.weightx;
                }
                if (i.weighty > weighty) {
                    weighty = i.weighty;
                }
                if (i.fill == BOTH.getSwingCode()) {
                    fill = i.fill;
                } else if (i.fill != NONE.getSwingCode()) {
                    if (fill == NONE.getSwingCode()) {
                        fill = i.fill;
                    } else {
                        if (fill == HORIZONTAL.getSwingCode()) {
                            if (i.fill == VERTICAL.getSwingCode()) {
                                fill = BOTH.getSwingCode();
                            }
                        } else if (fill == VERTICAL.getSwingCode()) {
                            if (i.fill == HORIZONTAL.getSwingCode()) {
                                fill = BOTH.getSwingCode();
                            }
                        }
                    }
                }
            }
            result.weightx = weightx;
            result.weighty = weighty;
            result.fill = fill;
            // The left and right insets come from the outer edges of the span, so the gaps of the
            // inner columns do not push the item in.
            result.insets = new Insets(top, p[0].insets.left, bottom, p[p.length - 1].insets.right);
            result.anchor = p[0].anchor;
            return result;
        }
    }
}
