/*
 * Wraps one JPanel whose layout is always a GridBagLayout and gives subclasses protected add
 * overloads that place strings, actions, icons, components, providers and nested panels of the
 * same kind under caller-supplied GridBagConstraints. The Anchor and Fill enums, also exposed as
 * constants, carry the GridBagConstraints codes that subclasses copy into their constraints. The
 * public methods are fluent setters on the panel that return this, so subclasses such as
 * NColumnPanel override them with a cast to keep their own return type. A focus request walks the
 * component tree depth-first to find the first component worth focusing.
 */
package org.alrania.ui.layout;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.FocusTraversalPolicy;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.Border;

import org.alrania.ui.Empty;
import org.alrania.ui.UiCanvas;
import org.alrania.ui.UiProvider;
import org.alrania.ui.canvas.ContainerCanvas;
import org.alrania.ui.util.UiUtils;
import org.alrania.ui.widget.ComponentPainter;
import org.alrania.ui.widget.panel.InvisiblePanel;
import org.alrania.ui.widget.panel.KongaPanel;

/**
 * Base class for wrappers around {@link JPanel}s having a
 * {@link GridBagLayout}.
 * 
 * 
 */
public abstract class GridBagLayoutPanel extends AbstractLayoutBuilder implements UiProvider {

    /**
     * Typed wrapper for the GridBagConstraints anchor codes; getSwingCode is package-private, so
     * only builders in this package read the raw int.
     */
    public static enum Anchor {
        NORTHWEST(GridBagConstraints.NORTHWEST), NORTH(GridBagConstraints.NORTH), NORTHEAST(GridBagConstraints.NORTHEAST), EAST(
                GridBagConstraints.EAST), SOUTHEAST(GridBagConstraints.SOUTHEAST), SOUTH(GridBagConstraints.SOUTH), SOUTHWEST(
                GridBagConstraints.SOUTHWEST), WEST(GridBagConstraints.WEST), CENTER(GridBagConstraints.CENTER);

        private final int swingCode;

        private Anchor(int swingCode) {
            this.swingCode = swingCode;
        }

        int getSwingCode() {
            return swingCode;
        }
    }

    /**
     * Typed wrapper for the GridBagConstraints fill codes, read the same way as Anchor.
     */
    public static enum Fill {
        NONE(GridBagConstraints.NONE), HORIZONTAL(GridBagConstraints.HORIZONTAL), VERTICAL(GridBagConstraints.VERTICAL), BOTH(
                GridBagConstraints.BOTH);

        private final int swingCode;

        private Fill(int swingCode) {
            this.swingCode = swingCode;
        }

        int getSwingCode() {
            return swingCode;
        }
    }

    /**
     * Anchor direction for northwest
     */
    public static final Anchor NORTHWEST = Anchor.NORTHWEST;

    /**
     * Anchor direction for north
     */
    public static final Anchor NORTH = Anchor.NORTH;

    /**
     * Anchor direction for northeast
     */
    public static final Anchor NORTHEAST = Anchor.NORTHEAST;

    /**
     * Anchor direction for east
     */
    public static final Anchor EAST = Anchor.EAST;

    /**
     * Anchor direction for southeast
     */
    public static final Anchor SOUTHEAST = Anchor.SOUTHEAST;

    /**
     * Anchor direction for south
     */
    public static final Anchor SOUTH = Anchor.SOUTH;

    /**
     * Anchor direction for southwest
     */
    public static final Anchor SOUTHWEST = Anchor.SOUTHWEST;

    /**
     * Anchor direction for west
     */
    public static final Anchor WEST = Anchor.WEST;

    /**
     * Anchor direction for center
     */
    public static final Anchor CENTER = Anchor.CENTER;

    /**
     * Fill direction for not filling. This is the default.
     */
    public static final Fill NONE = Fill.NONE;

    /**
     * Fill direction for filling horizontally only.
     */
    public static final Fill HORIZONTAL = Fill.HORIZONTAL;

    /**
     * Fill direction for filling vertically only.
     */
    public static final Fill VERTICAL = Fill.VERTICAL;

    /**
     * Fill direction for filling both horizontally and vertically.
     */
    public static final Fill BOTH = Fill.BOTH;

    private final JPanel panel;

    /**
     * A null panel is replaced by a new KongaPanel built with a GridBagLayout; a panel that is
     * passed in keeps its identity but has its layout replaced by a fresh GridBagLayout.
     */
    protected GridBagLayoutPanel(JPanel panel) {
        if (panel != null) {
            this.panel = panel;
            this.panel.setLayout(new GridBagLayout());
        } else {
            this.panel = new KongaPanel(new GridBagLayout());
        }
    }

    /** {@inheritDoc} */
    @Override
    public final JPanel container() {
        return panel;
    }

    public GridBagLayoutPanel withBorder(Border border) {
        panel.setBorder(border);
        return this;
    }

    /**
     * Goes through withBorder, so a subclass that overrides withBorder also sees borders set this
     * way.
     */
    public GridBagLayoutPanel withEmptyBorder(int pixels) {
        return withBorder(Empty.border(pixels));
    }

    public GridBagLayoutPanel nonOpaque() {
        setOpaque(false, false);
        return this;
    }

    public GridBagLayoutPanel deeplyNonOpaque() {
        setOpaque(false, true);
        return this;
    }

    /**
     * With recursively set, the flag goes through UiUtils.setOpaqueRecursivelySkipDefaults for the
     * panel and its descendants; otherwise only the panel itself changes. nonOpaque and
     * deeplyNonOpaque are the two false cases of this method.
     */
    public GridBagLayoutPanel setOpaque(boolean opaque, boolean recursively) {
        if (recursively) {
            UiUtils.setOpaqueRecursivelySkipDefaults(panel, opaque);
        } else {
            panel.setOpaque(opaque);
        }
        return this;
    }

    /**
     * Uses UiUtils.setEnabledRecursively rather than the panel's own setEnabled, since disabling a
     * Swing container alone leaves its children usable.
     */
    public final GridBagLayoutPanel setEnabled(boolean newValue) {
        UiUtils.setEnabledRecursively(panel, newValue);
        return this;
    }

    public final GridBagLayoutPanel setFocusCycleRoot(boolean focusCycleRoot) {
        panel.setFocusCycleRoot(focusCycleRoot);
        return this;
    }

    /**
     * Only a KongaPanel can take a painter; for any other panel given to the constructor the call
     * does nothing and still returns this.
     */
    public final GridBagLayoutPanel setPainter(ComponentPainter painter) {
        if (panel instanceof KongaPanel) {
            ((KongaPanel) panel).setPainter(painter);
        }
        return this;
    }

    /**
     * Adds the wrapped panel, not this builder, to the given container under that container's own
     * layout constraint, such as a BorderLayout position.
     */
    public final void addToParent(Container container, Object constraintsSpecifier) {
        container.add(panel, constraintsSpecifier);
    }

    /**
     * The order of checks matters: components, strings, actions and icons are converted by the
     * inherited for* helpers, a nested GridBagLayoutPanel has its panel added directly, and any
     * other non-null value, including a UiProvider that is not a GridBagLayoutPanel, goes through
     * forObject. A null value adds nothing.
     */
    protected final void add(Object object, GridBagConstraints constraints) {
        if (object instanceof Component) {
            add(forComponent((Component) object), constraints);
        } else if (object instanceof String) {
            add(forString((String) object), constraints);
        } else if (object instanceof Action) {
            add(forAction((Action) object), constraints);
        } else if (object instanceof Icon) {
            add(forIcon((Icon) object), constraints);
        } else if (object instanceof GridBagLayoutPanel) {
            add((GridBagLayoutPanel) object, constraints);
        } else if (object != null) {
            add(forObject(object), constraints);
        }
    }

    /**
     * Check boxes are wrapped by InvisiblePanel.of before being added; every other component goes
     * straight into the panel with the given constraints.
     */
    protected final void add(Component component, GridBagConstraints constraints) {
        Component f = component instanceof JCheckBox ? InvisiblePanel.of(component) : component;
        panel.add(f, constraints);
    }

    /**
     * The provider places its own UI into this panel under the given constraints, through
     * ContainerCanvas.
     */
    protected final void add(UiProvider builder, GridBagConstraints constraints) {
        ContainerCanvas.decorate(builder, panel, constraints);
    }

    /**
     * Reads the other builder's private panel field, which is allowed because both are the same
     * class; the nested panel is added directly, without going through decorate.
     */
    protected final void add(GridBagLayoutPanel layoutPanel, GridBagConstraints constraints) {
        panel.add(layoutPanel.panel, constraints);
    }

    /** {@inheritDoc} */
    @Override
    public final void decorate(UiCanvas canvas) {
        canvas.display(panel);
    }

    /** {@inheritDoc} */
    @Override
    public final void requestFocus() {
        // If the walk finds no suitable component, focus is left where it was.
        traverseAndSetFocus(panel);
    }

    /**
     * Depth-first in child order: the first component that passes isFocusable gets
     * requestFocusInWindow and the search stops; any other container, JPanels included, is
     * searched inside. Returning true lets every level of the recursion stop at once. For example,
     * with children [JLabel, JPanel containing a JTextField], the label is skipped, the panel is
     * entered and the text field gets focus.
     */
    private boolean traverseAndSetFocus(Container c) {
        Component[] components = c.getComponents();
        if (components.length > 0) {
            for (Component comp : components) {
                if (isFocusable(comp)) {
                    comp.requestFocusInWindow();
                    return true;
                } else if (comp instanceof Container) {
                    if (traverseAndSetFocus((Container) comp)) {
                        return true;
                    }
                }
            }
        }

        return false;
    }

    /**
     * JLabels and JPanels are rejected even when focusable, so labels never take focus and panels
     * are searched for a field inside instead.
     */
    private boolean isFocusable(Component comp) {
        return comp.isFocusable() && !(comp instanceof JLabel) && !(comp instanceof JPanel);
    }

    /**
     * Refresh runs after removal so the emptied panel is laid out and shown again.
     */
    public final GridBagLayoutPanel removeAll() {
        panel.removeAll();
        refresh();
        return this;
    }

    public final GridBagLayoutPanel refresh() {
        UiUtils.revalidate(panel);
        return this;
    }

    public GridBagLayoutPanel withBackground(Color background) {
        panel.setBackground(background);
        return this;
    }

    public final GridBagLayoutPanel setAlignmentX(float newValue) {
        panel.setAlignmentX(newValue);
        return this;
    }

    public final GridBagLayoutPanel setAlignmentY(float newValue) {
        panel.setAlignmentY(newValue);
        return this;
    }

    public GridBagLayoutPanel withFocusTraversalPolicy(FocusTraversalPolicy policy) {
        panel.setFocusTraversalPolicy(policy);
        return this;
    }

    /**
     * Same effect as setFocusCycleRoot(true), but not final, so subclasses can narrow the return
     * type.
     */
    public GridBagLayoutPanel asFocusCycleRoot() {
        panel.setFocusCycleRoot(true);
        return this;
    }

    /**
     * Counts only the direct children of the panel.
     */
    public final boolean isEmpty() {
        return panel.getComponentCount() == 0;
    }
}
